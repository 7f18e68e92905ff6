/*
 * Drives the terminal list reached after logging in and opening the first customer, and checks
 * what taps, swipes, stars and search do to it. The helpers send real touch events at a row's
 * vertical middle, read rows from the adapter rather than from views, pull a date from the price
 * list of HashMap rows passed between screens, and read the message of the latest alert dialog.
 * The tests cover opening prices by tap and by adapter click, refused and offline requests,
 * favourites under a heading, search, and a swiped row opening its alerts.
 */
package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralretix.bizlink.Models.TerminalModel;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TerminalsTest {

    /** Logs in as jdoe and opens the terminals of customer 10001, Acme Fuels. */
    static TerminalsListActivity acmeTerminals() {
        CustomersListView customers = AppDriver.logIn("jdoe", "secret1", CustomersListView.class);
        // Position 0 is the first customer row.
        AppDriver.clickItem((ListView) customers.findViewById(R.id.list), 0);
        return AppDriver.next(TerminalsListActivity.class);
    }

    static ListView terminalList(TerminalsListActivity terminals) {
        ListView list = terminals.findViewById(R.id.list_terminal_main_swipe);
        // The wait keeps callers from reading children before the list is laid out.
        AppDriver.waitFor("terminal rows", () -> list.getChildCount() > 0);
        return list;
    }

    static String location(ListView list, int position) {
        // Reading the adapter item instead of a view works for rows off screen and for the heading
        // rows too.
        return ((TerminalModel) list.getAdapter().getItem(position)).getTerminalLocation();
    }

    /** Taps a row of the terminal list at x, as a finger does. */
    static void tap(ListView list, int position, float x) {
        // getChildAt indexes only visible children, so the adapter position is shifted by the
        // first visible one; the row must be on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        // The idle runs the click handling the touch events posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same instant, and the event is recycled to the pool once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The date shown for the row of this product and brand in a price list. */
    @SuppressWarnings("unchecked")
    static String priceDate(Object prices, String product, String brand) {
        // The price list holds HashMap rows keyed productName, brand and date; the first match
        // wins and null means no such row.
        for (HashMap<String, String> row : (List<HashMap<String, String>>) prices) {
            if (product.equals(row.get("productName")) && brand.equals(row.get("brand"))) {
                return row.get("date");
            }
        }
        return null;
    }

    static String latestMessage() {
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Before any dialog has been shown there is none to read, so this gives null.
        return shown == null ? null : shadowOf(shown).getMessage().toString();
    }

    @Test
    public void tapOnARowLoadsThatTerminalsPrices() {
        ListView list = terminalList(acmeTerminals());
        assertEquals("Amarillo", location(list, 0));
        assertEquals("Wichita", location(list, 4));
        // Twenty pixels in from the right edge opens the row's prices.
        tap(list, 4, list.getWidth() - 20);
        Intent prices = AppDriver.nextIntent(PricesSupplyListActivity.class);
        // The tapped location is kept in the static selectedFromList.
        assertEquals("Wichita", TerminalsListActivity.selectedFromList);
        assertEquals(6, ((java.util.List<?>) prices.getSerializableExtra("list")).size());
        // Effective at 12:30 in the server's 24-hour time, which is half past noon.
        assertEquals("Dec  16 2026  12:30PM", priceDate(prices.getSerializableExtra("list"), "Regular Unleaded", "Brand B"));
    }

    @Test
    public void failedOrOfflineTapStaysOnTheListWithItsError() {
        TerminalsListActivity terminals = acmeTerminals();
        ListView list = terminalList(terminals);
        tap(list, 4, list.getWidth() - 20);
        AppDriver.nextIntent(PricesSupplyListActivity.class);

        // The next terminal's prices are refused: the error shows, not Wichita's prices again.
        MainActivity.passWord = "changed";
        tap(list, 0, list.getWidth() - 20);
        AppDriver.waitFor("the error", () -> "An error occurred during the request. Please try again".equals(latestMessage()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ConnectivityManager network = (ConnectivityManager) terminals.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app counts as offline and shows its message without a
        // request.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(list, 0, list.getWidth() - 20);
        assertEquals("Please check internet connection and try again", latestMessage());
        // The progress layout is hidden again after the offline refusal.
        assertEquals(View.GONE, terminals.findViewById(R.id.progressDialogLayout).getVisibility());
    }

    @Test
    public void rowClickThroughTheAdapterLoadsPricesButNoFailedSupply() {
        ListView list = terminalList(acmeTerminals());
        // Clicking the front row view goes through the adapter's own click listener rather than
        // the list's touch handling.
        list.getChildAt(4).findViewById(R.id.layout_terminal_front_row).performClick();
        Intent prices = AppDriver.nextIntent(PricesSupplyListActivity.class);
        assertEquals("12 16 2026  12:30PM", priceDate(prices.getSerializableExtra("list"), "Regular Unleaded", "Brand B"));

        // With price no longer the default choice and the password changed, the click ends in the
        // error and starts no activity.
        MainSharedDelegate.setPriceSelectedAsDefault(false);
        MainActivity.passWord = "changed";
        list.getChildAt(4).findViewById(R.id.layout_terminal_front_row).performClick();
        AppDriver.waitFor("the error", () -> "An error occurred during the request. Please try again".equals(latestMessage()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void starKeepsAFavouriteFirstUnderAHeading() {
        TerminalsListActivity terminals = acmeTerminals();
        ListView list = terminalList(terminals);
        // A tap at x = 20 hits row 3's star.
        tap(list, 3, 20);
        assertEquals("Favorites", location(list, 0));
        assertEquals("Tulsa", location(list, 1));
        assertEquals("", location(list, 2));
        // A starred terminal moves under a "Favorites" heading, followed by a row with an empty
        // location that separates it from the rest, which start with Amarillo.
        assertEquals("Amarillo", location(list, 3));
        // Seven rows are the five terminals plus the heading and the separator.
        assertEquals(7, list.getAdapter().getCount());
        String kept = terminals.getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE)
                .getString("shared_preference_fav_terminal", "");
        // The star is kept in shared preferences under the terminal's code.
        assertTrue(kept.contains("T103"));

        AppDriver.waitFor("the rebuilt rows", () -> list.getChildCount() == 7);
        // Unstarring the only favourite drops the heading and separator, leaving five rows.
        tap(list, 1, 20);
        assertEquals("Amarillo", location(list, 0));
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void searchFiltersTheTerminals() {
        TerminalsListActivity terminals = acmeTerminals();
        ListView list = terminalList(terminals);
        ((EditText) terminals.findViewById(R.id.editText_terminal_list_search)).setText("den");
        // The filter is applied later, so the count is waited on.
        AppDriver.waitFor("the filter", () -> list.getAdapter().getCount() == 1);
        assertEquals("Denver", location(list, 0));
    }

    @Test
    public void swipedRowShowsItsAlertsNewestFirst() {
        ListView list = terminalList(acmeTerminals());
        View row = list.getChildAt(4);
        View front = row.findViewById(R.id.layout_terminal_front_row);
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger moves 200 pixels left in two steps before lifting, which slides the row's
        // front aside.
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 250, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        // Half a second of looper time lets the slide animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(front.getTranslationX() < 0);

        // With the front slid aside, the same right-edge tap opens the alerts instead of the
        // prices.
        tap(list, 4, list.getWidth() - 20);
        Intent alerts = AppDriver.nextIntent(MessagesDetailView.class);
        assertEquals("Wichita", alerts.getStringExtra("TerminalName"));
        String text = alerts.getStringExtra("MessageDesc");
        int newest = text.indexOf("12/17/2026");
        // The later of the two dates comes first in the text.
        assertTrue(newest >= 0 && newest < text.indexOf("12/14/2026"));
        // The detail screen is built from the intent to show it starts with these extras.
        Robolectric.buildActivity(MessagesDetailView.class, alerts).setup();
    }
}
