/*
 * Covers the info sheet opened from the action bar's left button, where each entry must start the
 * right screen with the expected extras. The contact and feedback entries instead hand off to the
 * phone dialer and a mail chooser. A carrier-supply user gets a shorter tour and no preferences
 * entry, and that tour's Next, Previous and Finish buttons are stepped through to the end. A
 * single-customer user lands on the terminal screen, whose sheet opens the bundled company video.
 */
package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoMenuTest {

    /** Opens the screen's info sheet and taps one of its entries. */
    static Dialog tapEntry(Activity screen, int entry) {
        screen.findViewById(R.id.imagebtn_actionbar_leftButton2).performClick();
        // The sheet is the latest dialog shown, so it must be read right after the click, before
        // anything else opens a dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(entry).performClick();
        return sheet;
    }

    @Test
    public void entriesOfTheCustomerScreenOpenTheirScreens() {
        CustomersListView customers = AppDriver.logIn("jdoe", "secret1", CustomersListView.class);
        tapEntry(customers, R.id.postTour);
        // The full tour carries 19 images, while the carrier tour below has 17.
        assertEquals(19, AppDriver.nextIntent(MainViewPagerActivity.class).getIntArrayExtra("Image").length);
        tapEntry(customers, R.id.postCompany);
        assertEquals(0, AppDriver.nextIntent(MainVideoActivity.class).getIntExtra("index", -1));
        tapEntry(customers, R.id.postAbtBizlink);
        AppDriver.nextIntent(MainAboutBizlink.class);
        tapEntry(customers, R.id.postTermsCondition);
        // Terms and privacy open the same web view screen, told apart only by the index extra, 6
        // and 7.
        assertEquals(6, AppDriver.nextIntent(MainWebViewActivity.class).getIntExtra("index", -1));
        tapEntry(customers, R.id.postPrivacy);
        assertEquals(7, AppDriver.nextIntent(MainWebViewActivity.class).getIntExtra("index", -1));
        tapEntry(customers, R.id.postPreferences);
        AppDriver.nextIntent(MainPreferencesList.class);

        tapEntry(customers, R.id.postFeedback);
        // Feedback goes through a chooser whose wrapped intent is the mail send.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());

        tapEntry(customers, R.id.postContactUS);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call 800-555-0100?", shadowOf(confirm).getMessage().toString());
        // Confirming the call prompt requests CALL_PHONE instead of calling straight away.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(customers).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not answer the request by itself, so the test grants the permission and
        // delivers the result with the screen's request code. Only after that is the call intent
        // started.
        customers.onRequestPermissionsResult(CustomersListView.MY_PERMISSIONS_REQUEST_CALL_PHONE,
                new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI holds the number with its dashes removed.
        assertEquals("tel:8005550100", call.getDataString());

        Dialog sheet = tapEntry(customers, R.id.postTvCancel);
        // Cancel dismisses the sheet it belongs to.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void carrierSupplyUsersGetAShorterTourAndNoPreferences() {
        CustomersListView customers = AppDriver.logIn("carrier", "secret4", CustomersListView.class);
        Dialog sheet = tapEntry(customers, R.id.postTour);
        // The preferences entry is hidden for this user while the sheet is still showing.
        assertEquals(View.GONE, sheet.findViewById(R.id.postPreferences).getVisibility());
        Intent tour = AppDriver.nextIntent(MainViewPagerActivity.class);
        assertEquals(17, tour.getIntArrayExtra("Image").length);

        MainViewPagerActivity pager = Robolectric.buildActivity(MainViewPagerActivity.class, tour).setup().get();
        Button next = pager.findViewById(R.id.btn_next);
        assertFalse(pager.findViewById(R.id.btn_previous).isEnabled());
        // With 17 pages at indexes 0 to 16, sixteen Next clicks reach the last page, where the
        // button reads Finish and Previous is enabled. Previous then steps back to 15, and the
        // label returns to Next.
        for (int i = 0; i < 16; i++) {
            next.performClick();
        }
        assertEquals("Finish", next.getText().toString());
        assertTrue(pager.findViewById(R.id.btn_previous).isEnabled());
        pager.findViewById(R.id.btn_previous).performClick();
        assertEquals("Next", next.getText().toString());
        // The first click moves forward to 16 again, and the second, now on Finish, closes the
        // tour.
        next.performClick();
        next.performClick();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void terminalScreenSheetOfASingleCustomerUserOpensTheCompanyVideo() {
        TerminalsListActivity terminals = AppDriver.logIn("asmith", "secret2", TerminalsListActivity.class);
        tapEntry(terminals, R.id.postCompany);
        MainVideoActivity video = AppDriver.next(MainVideoActivity.class);
        String clip = shadowOf((VideoView) video.findViewById(R.id.videoView_main)).getVideoURIString();
        // The video is loaded from the raw resource through its package-qualified resource URI.
        assertEquals("android.resource://com.ralretix.bizlink/" + R.raw.company_video, clip);
    }
}
