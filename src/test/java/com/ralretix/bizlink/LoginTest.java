/*
 * Exercises the login screen and where a successful login leads. A multi-customer user sees the
 * customer list with pricing and supply rights, while a single-customer user skips straight to
 * that customer's terminals. Refusals are checked for an empty password, a wrong password and an
 * unavailable user, and none may start a new screen. Further tests cover the logo carousel, the
 * request task's latch, and the terms document, whose mail hand-off must expose the PDF through a
 * content URI with read permission granted.
 */
package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void goodLoginShowsTheUsersCustomers() {
        CustomersListView customers = AppDriver.logIn("jdoe", "secret1", CustomersListView.class);
        ListView list = customers.findViewById(R.id.list);
        // The adapter count is known at once, but child views exist only after layout, hence the
        // wait before reading the first row.
        assertEquals(3, list.getAdapter().getCount());
        AppDriver.waitFor("rows", () -> list.getChildCount() == 3);
        TextView name = list.getChildAt(0).findViewById(R.id.text_customerName);
        assertEquals("Acme Fuels", name.getText().toString());
        assertTrue(MainSharedDelegate.isHasPricing() && MainSharedDelegate.isHasSupply());
        // More than one customer came back, so the customer screen was shown rather than skipped.
        assertFalse(MainSharedDelegate.isHasSkippedCustomerScreen());
    }

    @Test
    public void requestTaskCountsDownTheLatchItWasGiven() throws Exception {
        AppDriver.logIn("jdoe", "secret1", CustomersListView.class);
        CountDownLatch done = new CountDownLatch(1);
        // The task takes a relative request path, the latch, the HTTP method and no body. It runs
        // on the thread pool so the test thread can block on the latch.
        new validateDataAsyncTask("UserCompanies?userid=jdoe", done, "GET", null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // await returns false if the count has not reached zero within 30 seconds, which fails the
        // test.
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void singleCustomerSkipsToItsTerminals() {
        TerminalsListActivity terminals = AppDriver.logIn("asmith", "secret2", TerminalsListActivity.class);
        assertTrue(MainSharedDelegate.isHasSkippedCustomerScreen());
        // With exactly one customer, that customer's number is set before the terminal screen
        // opens.
        assertEquals("10004", MainSharedDelegate.getCustomerNo());
        ListView list = terminals.findViewById(R.id.list_terminal_main_swipe);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        BizlinkPricing login = AppDriver.loginScreen();
        AppDriver.typeAndLogIn(login, "jdoe", "");
        // An empty field is caught before any request goes out, so the message is there
        // immediately.
        assertEquals("Please enter your user name and password", messageOf(ShadowAlertDialog.getLatestAlertDialog()));

        AppDriver.typeAndLogIn(login, "jdoe", "wrong");
        // A wrong password needs a server round trip, so the wait checks that the dialog is
        // showing with the refusal text.
        AppDriver.waitFor("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && messageOf(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Invalid user name or password"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unavailableUserSeesTheAvailabilityMessage() {
        BizlinkPricing login = AppDriver.loginScreen();
        AppDriver.typeAndLogIn(login, "blocked", "secret5");
        AppDriver.waitFor("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Only a non-empty message is required, since its wording comes from the server.
        assertTrue(messageOf(ShadowAlertDialog.getLatestAlertDialog()).length() > 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void carouselLogoOpensItsWebPage() {
        BizlinkPricing login = AppDriver.loginScreen();
        ViewPager pager = login.findViewById(R.id.viewpager_apps);
        // The pager starts in the middle of its 400 pages so it can scroll either way, and page
        // 200 lights the first of four indicators.
        assertEquals(200, pager.getCurrentItem());
        assertEquals(R.id.radiobutton_1, ((RadioGroup) login.findViewById(R.id.radiogroup_pagerid)).getCheckedRadioButtonId());

        pager.setCurrentItem(201);
        AppDriver.waitFor("page 201", () -> pager.getCurrentItem() == 201);
        // The indicators follow the page modulo 4: 200 gives the first, 201 the second and 399 the
        // fourth.
        assertEquals(R.id.radiobutton_2, ((RadioGroup) login.findViewById(R.id.radiogroup_pagerid)).getCheckedRadioButtonId());
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // which is how this page's view is found.
        View page = login.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":201").getView();
        page.findViewById(R.id.image_apps_detail).performClick();
        Intent web = AppDriver.nextIntent(MainWebViewActivity.class);
        // Page 201's logo opens the web view with index 1.
        assertEquals(1, web.getIntExtra("index", -1));
        // Building the activity from the captured intent checks that it starts with the extra it
        // was given.
        Robolectric.buildActivity(MainWebViewActivity.class, web).setup();

        // The last of the 400 pages has no next one to scale.
        pager.setCurrentItem(399, false);
        AppDriver.waitFor("page 399", () -> pager.getCurrentItem() == 399);
        assertEquals(R.id.radiobutton_4, ((RadioGroup) login.findViewById(R.id.radiogroup_pagerid)).getCheckedRadioButtonId());
    }

    @Test
    public void infoSheetOpensTheTermsDocument() {
        BizlinkPricing login = AppDriver.loginScreen();
        login.findViewById(R.id.imagebtn_actionbar_leftButton2).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.preTermsCondition).performClick();
        Intent terms = AppDriver.nextIntent(MainPDFActivity.class);
        // Built from the captured intent so that its title and mail button can be checked.
        MainPDFActivity pdf = Robolectric.buildActivity(MainPDFActivity.class, terms).setup().get();
        assertEquals("Terms and Conditions", ((TextView) pdf.findViewById(R.id.text_actionbar_heading)).getText().toString());
        pdf.findViewById(R.id.btn_actionbar_mail).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", mail.getType());
        // The mail app gets a content link it may read, not a file link to private storage.
        Uri document = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", document.getScheme());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the content URI for a display name and a non-zero size shows that the provider
        // actually serves the file.
        try (Cursor file = pdf.getContentResolver().query(document, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("Acme Terms and Conditions.pdf", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertTrue(file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }

        login.findViewById(R.id.text_login_forgot).performClick();
        // Forgot password opens the same web view screen with index 4.
        assertEquals(4, AppDriver.nextIntent(MainWebViewActivity.class).getIntExtra("index", -1));
    }

    private static String messageOf(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
