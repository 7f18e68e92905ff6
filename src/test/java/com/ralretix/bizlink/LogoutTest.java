/*
 * Checks that logging out from the customer or terminal screen asks for confirmation first.
 * Confirming, the idle timer and coming back after ten minutes away must each return to the login
 * screen. The shared check expects a login intent carrying CLEAR_TOP and a login screen whose
 * password field starts empty. Time away is simulated by writing a back-dated timestamp into the
 * app's preferences while the screen is stopped.
 */
package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    static void answer(int button) {
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Every logout path in these tests goes through this same prompt.
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(button).performClick();
        // Runs the work the click queued, so any started screen is recorded before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertBackAtLogin() {
        Intent login = AppDriver.nextIntent(BizlinkPricing.class);
        // CLEAR_TOP drops the screens above login from the back stack.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        BizlinkPricing screen = Robolectric.buildActivity(BizlinkPricing.class, login).setup().get();
        // The login screen is built from that intent to confirm it opens with no password filled
        // in.
        assertEquals("", ((EditText) screen.findViewById(R.id.editText_login_password)).getText().toString());
    }

    @Test
    public void logoutAsksFirstAndReturnsToTheLoginScreen() {
        CustomersListView customers = AppDriver.logIn("jdoe", "secret1", CustomersListView.class);
        customers.findViewById(R.id.btn_actionbar_back).performClick();
        // Declining leaves the user where they were, with no screen started.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The back key raises the same prompt as the action-bar back button.
        customers.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertBackAtLogin();
    }

    @Test
    public void terminalScreenLogoutClearsThePassword() {
        TerminalsListActivity terminals = AppDriver.logIn("asmith", "secret2", TerminalsListActivity.class);
        terminals.findViewById(R.id.btn_actionbar_back).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertBackAtLogin();
        assertEquals("", MainActivity.passWord);
    }

    @Test
    public void dismissedLogoutPromptLeavesTheIdleLogoutOn() {
        TerminalsListActivity terminals = AppDriver.logIn("asmith", "secret2", TerminalsListActivity.class);
        terminals.onBackPressed();
        // Cancelling the prompt, unlike answering No, must leave the idle timer running.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle timer, after 50 ms here instead of ten minutes.
        terminals.setupLongTimeout(50);
        assertBackAtLogin();
    }

    @Test
    public void returningAfterTenMinutesAwayLogsOut() {
        AppDriver.typeAndLogIn(AppDriver.loginScreen(), "jdoe", "secret1");
        ActivityController<CustomersListView> customers =
                Robolectric.buildActivity(CustomersListView.class, AppDriver.nextIntent(CustomersListView.class)).setup();

        // Nine minutes back-dated stays logged in and ten logs out, so the limit is reached at ten
        // minutes.
        awayFor(customers, 9);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        awayFor(customers, 10);
        assertBackAtLogin();
    }

    /** Stops the screen, as when the user leaves the app, and brings it back minutes later. */
    private static void awayFor(ActivityController<CustomersListView> screen, int minutes) {
        screen.pause().stop();
        screen.get().getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putLong("LAST_RECORDED_TIME", System.currentTimeMillis() - minutes * 60000L).commit();
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
