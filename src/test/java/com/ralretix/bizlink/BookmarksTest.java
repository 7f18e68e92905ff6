package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /** Wichita's prices filtered to Brand B through the sliding menu. */
    static PricesSupplyListActivity brandBPrices() {
        PricesSupplyListActivity prices = PricesSupplyTest.wichitaPrices();
        prices.findViewById(R.id.btn_applyFilter).performClick();
        AppDriver.clickItem(PricesSupplyTest.filterList(prices), 1);
        prices.findViewById(R.id.btn_applyFilter).performClick();
        return prices;
    }

    /** Saves a bookmark through the screen's (hidden) save button and its name dialog. */
    static String save(PricesSupplyListActivity prices, String name) {
        prices.findViewById(R.id.btn_createBookmark).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        return answer == dialog ? "" : shadowOf(answer).getMessage().toString();
    }

    static int storedBookmarks(Context context) {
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
        assertEquals("Please enter a valid Bookmark Name", save(prices, "  "));
        assertEquals("", save(prices, "Home"));
        assertEquals(1, storedBookmarks(prices));
        assertEquals("The Bookmark Name already exists. Please enter different name.", save(prices, "home"));
        assertEquals(1, storedBookmarks(prices));
    }

    @Test
    public void savedBookmarkListsOpensWithItsFilterAndDeletes() {
        PricesSupplyListActivity prices = brandBPrices();
        prices.addBookmark("Brand B at Wichita");
        prices.findViewById(R.id.imagebtn_actionbar_leftButton2).performClick();
        BookmarkActivity bookmarks = AppDriver.next(BookmarkActivity.class);
        ListView rows = bookmarks.findViewById(R.id.listbookmark);
        AppDriver.waitFor("the bookmark row", () -> rows.getChildCount() == 1);
        assertEquals("Brand B at Wichita", ((TextView) rows.getChildAt(0).findViewById(R.id.bookmarkName)).getText().toString());
        assertEquals("Wichita", ((TextView) rows.getChildAt(0).findViewById(R.id.locationName)).getText().toString());
        assertEquals("Filters:1", ((TextView) rows.getChildAt(0).findViewById(R.id.filter)).getText().toString());

        AppDriver.clickItem(rows, 0);
        PricesSupplyListActivity opened = AppDriver.next(PricesSupplyListActivity.class);
        assertEquals("Prices at Wichita", ((TextView) opened.findViewById(R.id.text_LocationAt)).getText().toString());
        assertEquals(2, PricesSupplyTest.mainList(opened).getAdapter().getCount());
        assertEquals(R.drawable.filterorange, PricesSupplyTest.imageOf(opened, R.id.btn_applyFilter));

        opened.onBackPressed();
        BookmarkActivity again = AppDriver.next(BookmarkActivity.class);
        ListView list = again.findViewById(R.id.listbookmark);
        AppDriver.waitFor("the bookmark row", () -> list.getChildCount() == 1);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, storedBookmarks(again));

        again.onBackPressed();
        Intent back = AppDriver.nextIntent(PricesSupplyListActivity.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
