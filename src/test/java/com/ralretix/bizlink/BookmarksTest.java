/*
 * Tests saving, listing, reopening and deleting bookmarks of Wichita's price list filtered to
 * Brand B. brandBPrices builds that screen, save and addBookmark store rows, storedBookmarks
 * counts the rows in the SQLite table directly, and savedBookmarks opens the bookmark screen once
 * the expected rows are drawn. The tests also depend on static state other screens set, such as
 * BizlinkPricing.filterList, the MainSharedDelegate flags and MainActivity.passWord.
 */
package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /** Wichita's prices filtered to Brand B through the sliding menu. */
    static PricesSupplyListActivity brandBPrices() {
        PricesSupplyListActivity prices = PricesSupplyTest.wichitaPrices();
        // The filter button toggles the sliding menu: the first click opens it, the tap picks row
        // 1, the Brand B row, and the second click closes it and applies the choice.
        prices.findViewById(R.id.btn_applyFilter).performClick();
        AppDriver.clickItem(PricesSupplyTest.filterList(prices), 1);
        prices.findViewById(R.id.btn_applyFilter).performClick();
        return prices;
    }

    /** Saves a bookmark through the screen's (hidden) save button and its name dialog. */
    static String save(PricesSupplyListActivity prices, String name) {
        prices.findViewById(R.id.btn_createBookmark).performClick();
        // The name field is the first child of the dialog's view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        // If no newer dialog replaced the name dialog, the save went through silently, so an empty
        // string means success; otherwise the newer dialog's message is the refusal.
        return answer == dialog ? "" : shadowOf(answer).getMessage().toString();
    }

    static int storedBookmarks(Context context) {
        // Opens the app's bookmark database by name, so the count is what was really stored;
        // closing it in finally holds even when the query throws.
        SQLiteDatabase db = context.openOrCreateDatabase("bookmarkDatabaseTest", Context.MODE_PRIVATE, null);
        try {
            return (int) android.database.DatabaseUtils.queryNumEntries(db, "BIZLINK_BOOKMARK");
        } finally {
            db.close();
        }
    }

    @Test
    public void savingRefusesEmptyAndDuplicateNames() {
        PricesSupplyListActivity prices = brandBPrices();
        // A name of spaces only is refused like an empty one, and the duplicate check ignores
        // case, since home is refused after Home; the count stays 1 both times.
        assertEquals("Please enter a valid Bookmark Name", save(prices, "  "));
        assertEquals("", save(prices, "Home"));
        assertEquals(1, storedBookmarks(prices));
        assertEquals("The Bookmark Name already exists. Please enter different name.", save(prices, "home"));
        assertEquals(1, storedBookmarks(prices));
    }

    static BookmarkActivity savedBookmarks(PricesSupplyListActivity prices, int count) {
        prices.findViewById(R.id.imagebtn_actionbar_leftButton2).performClick();
        BookmarkActivity bookmarks = AppDriver.next(BookmarkActivity.class);
        ListView rows = bookmarks.findViewById(R.id.listbookmark);
        // The rows are filled asynchronously, so the test waits for exactly count drawn rows.
        AppDriver.waitFor("the bookmark rows", () -> rows.getChildCount() == count);
        return bookmarks;
    }

    @Test
    public void savedBookmarkListsOpensWithItsFilterAndDeletes() {
        PricesSupplyListActivity prices = brandBPrices();
        prices.addBookmark("Brand B at Wichita");
        BookmarkActivity bookmarks = savedBookmarks(prices, 1);
        ListView rows = bookmarks.findViewById(R.id.listbookmark);
        assertEquals("Brand B at Wichita", ((TextView) rows.getChildAt(0).findViewById(R.id.bookmarkName)).getText().toString());
        assertEquals("Wichita", ((TextView) rows.getChildAt(0).findViewById(R.id.locationName)).getText().toString());
        assertEquals("Filters:1", ((TextView) rows.getChildAt(0).findViewById(R.id.filter)).getText().toString());
        // Drawing the rows again adds nothing to the filters, one per bookmark.
        ((android.widget.BaseAdapter) rows.getAdapter()).notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BizlinkPricing.filterList.size());

        // With Supply as the default screen, the bookmark's filter menu still lists its brands.
        MainSharedDelegate.setPriceSelectedAsDefault(false);
        MainSharedDelegate.setPrice_pressed(false);
        MainSharedDelegate.setSupply_pressed(true);
        AppDriver.clickItem(rows, 0);
        PricesSupplyListActivity opened = AppDriver.next(PricesSupplyListActivity.class);
        assertEquals("Prices at Wichita", ((TextView) opened.findViewById(R.id.text_LocationAt)).getText().toString());
        assertEquals(2, PricesSupplyTest.mainList(opened).getAdapter().getCount());
        assertEquals(R.drawable.filterorange, PricesSupplyTest.imageOf(opened, R.id.btn_applyFilter));
        assertEquals("Dec 16 2026  12:30PM", TerminalsTest.priceDate(BookmarkActivity.pricingList, "Regular Unleaded", "Brand B"));
        opened.findViewById(R.id.btn_applyFilter).performClick();
        ListView filters = PricesSupplyTest.filterList(opened);
        // Three menu rows with Brand B checked show the bookmark's filter was restored into the
        // menu as well as into the list.
        AppDriver.waitFor("the brand rows", () -> filters.getChildCount() == 3);
        assertEquals("Brand B", ((TextView) filters.getChildAt(1).findViewById(R.id.text_filter_name)).getText().toString());
        assertTrue(filters.getChildAt(1).findViewById(R.id.image_filter_check).isSelected());
        opened.findViewById(R.id.btn_applyFilter).performClick();

        opened.onBackPressed();
        BookmarkActivity again = AppDriver.next(BookmarkActivity.class);
        ListView list = again.findViewById(R.id.listbookmark);
        AppDriver.waitFor("the bookmark row", () -> list.getChildCount() == 1);
        // In this confirmation dialog the negative button deletes, so afterwards both the adapter
        // and the table are empty.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, storedBookmarks(again));

        again.onBackPressed();
        Intent back = AppDriver.nextIntent(PricesSupplyListActivity.class);
        // Back from the bookmarks starts the price screen with FLAG_ACTIVITY_CLEAR_TOP, so an
        // instance already in the task is reused with the activities above it cleared.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void deletingABookmarkLeavesTheOthersWithTheirOwnFilters() {
        PricesSupplyListActivity prices = brandBPrices();
        prices.addBookmark("Brand B");
        // Tapping Brand B again unselects it, so the second bookmark is stored with no brand
        // filter.
        prices.findViewById(R.id.btn_applyFilter).performClick();
        AppDriver.clickItem(PricesSupplyTest.filterList(prices), 1);
        prices.findViewById(R.id.btn_applyFilter).performClick();
        prices.addBookmark("Every brand");
        BookmarkActivity bookmarks = savedBookmarks(prices, 2);
        ListView rows = bookmarks.findViewById(R.id.listbookmark);

        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the Brand B bookmark is deleted, row 0 is the unfiltered one; six rows instead of
        // two show it kept its own filters.
        AppDriver.clickItem(rows, 0);
        PricesSupplyListActivity opened = AppDriver.next(PricesSupplyListActivity.class);
        assertEquals(6, PricesSupplyTest.mainList(opened).getAdapter().getCount());
    }

    @Test
    public void timeoutGuardWatchesEachLoadButNoneThatEnded() throws Exception {
        PricesSupplyListActivity prices = brandBPrices();
        prices.addBookmark("Brand B at Wichita");
        BookmarkActivity bookmarks = savedBookmarks(prices, 1);
        MainActivity.passWord = "changed";
        AppDriver.clickItem((ListView) bookmarks.findViewById(R.id.listbookmark), 0);
        String error = "An error occurred during the request. Please try again";
        AppDriver.waitFor("the error", () -> error.equals(TerminalsTest.latestMessage()));
        // The guards here fire after 50 ms instead of two minutes.
        bookmarks.setupHUDTimeout(50);
        // The load already ended with its error, so a guard started after it must leave that
        // message: 300 ms is well past 50 ms.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(error, TerminalsTest.latestMessage());

        // A fresh TimeConsumingTask is a load still running, so the guard set after it fires and
        // shows the timeout message.
        bookmarks.new TimeConsumingTask().execute();
        bookmarks.setupHUDTimeout(50);
        AppDriver.waitFor("the timeout", () -> "Server response timed out. Please try again.".equals(TerminalsTest.latestMessage()));
    }

    @Test
    public void filtersOfEachGroupOfAStoredBookmarkStayApart() {
        TerminalsListActivity terminals = TerminalsTest.acmeTerminals();
        SQLiteDatabase db = terminals.openOrCreateDatabase("bookmarkDatabaseTest", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PricesSupplyListActivity.tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " bname VARCHAR(20), userid VARCHAR(20), cid VARCHAR(20), cname VARCHAR(20), locid VARCHAR(20),"
                + " locname VARCHAR(20), filters VARCHAR(500), loctype VARCHAR(20));");
        // The filters JSON holds two groups, each mapping a row index to a brand name.
        db.execSQL("INSERT INTO " + PricesSupplyListActivity.tableName
                + " (bname, userid, cid, cname, locid, locname, filters, loctype) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {"Two groups", "jdoe", "10001", "customer", "T101", "Wichita",
                        "{\"a\":{\"0\":\"Brand A\"},\"b\":{\"1\":\"Brand B\"}}", "TERMINAL"});
        db.close();
        terminals.retrieveDataFromSQLite();
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<Integer, String>> filters = (ArrayList<HashMap<Integer, String>>)
                AppDriver.nextIntent(BookmarkActivity.class).getSerializableExtra("filterlist");
        // Group one holds only index 0 and group two only index 1, so no brand leaked from one
        // group's map into the other's.
        assertEquals("Brand A", filters.get(0).get(0));
        assertNull(filters.get(0).get(1));
        assertEquals("Brand B", filters.get(1).get(1));
    }
}
