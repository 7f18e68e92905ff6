/*
 * Covers the message list reached from the info sheet: the unread count on the badge and sheet
 * entry, date headings with message rows newest first, and opening a message to mark it read. The
 * count must also refresh on return. Two further tests check that a reopened message screen still
 * logs out when idle and that the list reports a missing network. A row counts as unread from its
 * bold font together with a visible blue dot.
 */
package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** Logs in as jdoe, waits for the unread badge and opens the info sheet. */
    static Dialog infoSheet(CustomersListView customers) {
        // Only taps the info button and returns the newest dialog, which is the sheet just opened.
        customers.findViewById(R.id.imagebtn_actionbar_leftButton2).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean unread(View row) {
        TextView message = row.findViewById(R.id.text_messages_list_message);
        Typeface face = message.getTypeface();
        // A row is unread only when both marks agree: bold type and a visible dot.
        return face != null && face.getStyle() == Typeface.BOLD
                && row.findViewById(R.id.image_messages_list_bluecircle).getVisibility() == View.VISIBLE;
    }

    @Test
    public void messagesAreGroupedByDateNewestFirstAndOpen() {
        CustomersListView customers = AppDriver.logIn("jdoe", "secret1", CustomersListView.class);
        TextView badge = customers.findViewById(R.id.badge_notification_1);
        AppDriver.waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        TextView entry = infoSheet(customers).findViewById(R.id.postMessages);
        assertEquals("2 Unread Messages", entry.getText().toString());
        entry.performClick();

        MessagesIndexTable table = AppDriver.next(MessagesIndexTable.class);
        ListView list = table.findViewById(R.id.list_Messages);
        // Nine rows in all, with date headings counted as rows.
        assertEquals(9, list.getAdapter().getCount());
        AppDriver.waitFor("message rows", () -> list.getChildCount() >= 4);
        assertEquals("12/16/2026", text(list.getChildAt(0), R.id.text_messages_list_heading));
        // A heading row hides the message part of its layout.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.layout_messages_list).getVisibility());
        assertEquals("Price update", text(list.getChildAt(1), R.id.text_messages_list_message));
        // The first message under the newest heading is already read, and the second is not.
        assertTrue(!unread(list.getChildAt(1)));
        assertEquals("Holiday terminal hours", text(list.getChildAt(2), R.id.text_messages_list_message));
        assertTrue(unread(list.getChildAt(2)));
        assertEquals("12/10/2026", text(list.getChildAt(3), R.id.text_messages_list_heading));

        AppDriver.clickItem(list, 2);
        Intent open = AppDriver.nextIntent(MessagesDetailView.class);
        String description = open.getStringExtra("MessageDesc");
        // The detail text joins the message's date, subject and body.
        assertTrue(description.contains("12/16/2026") && description.contains("Holiday terminal hours")
                && description.contains("Terminals close at 2 PM"));
        // Opening the message marks its row read in the list.
        AppDriver.waitFor("the row marked read", () -> !unread(list.getChildAt(2)));
        MessagesDetailView detail = Robolectric.buildActivity(MessagesDetailView.class, open).setup().get();
        detail.onBackPressed();
        assertTrue(detail.isFinishing());

        // Setting the count to -1 first means the wait below passes only once a fresh count of 2
        // has been written.
        CustomersListView.unreadMessages_temp = -1;
        table.onBackPressed();
        AppDriver.waitFor("the refreshed count and the return", () -> table.isFinishing());
        AppDriver.waitFor("the refreshed count", () -> CustomersListView.unreadMessages_temp == 2);
    }

    @Test
    public void messageOpenedAgainStillLogsOutWhenIdle() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessagesDetailView.class)
                .putExtra("MessageDesc", "Subject: Holiday terminal hours");
        // The first screen is closed before the same intent opens a second one, whose idle timer
        // must still work.
        Robolectric.buildActivity(MessagesDetailView.class, open).setup().get().onBackPressed();
        MessagesDetailView again = Robolectric.buildActivity(MessagesDetailView.class, open).setup().get();
        // The idle timer, after 50 ms here instead of ten minutes.
        again.setupLongTimeout(50);
        LogoutTest.assertBackAtLogin();
    }

    @Test
    public void offlineMessageListSaysSo() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        // As after an earlier list screen has stopped.
        MessagesIndexTable.active = false;
        Robolectric.buildActivity(MessagesIndexTable.class).setup();
        // The offline message is raised as the screen starts, without any tap.
        assertEquals("Please check internet connection and try again", TerminalsTest.latestMessage());
    }
}
