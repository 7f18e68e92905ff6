/*
 * Drives the prices-and-supply screen through the real login and terminal flow under Robolectric
 * and checks what it shows. The static helpers reach the screen by logging in, opening the first
 * customer and tapping a terminal row near its right edge. They also find the main list, the
 * sliding filter list and the filter button's image, and later tests build on them instead of
 * starting the activity bare. The tests cover price rows and their change colours, the brand and
 * supply-type filters, pull to refresh with a refused reload, switching segments, the order and
 * fields of supply rows, refresh-date zones, and the filter screen and its pager.
 */
package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ralretix.bizlink.Models.SupplyItems;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric runner gives an Android environment whose main looper runs only when idled, so
 * helpers wait or idle before they read laid-out views.
 */
@RunWith(RobolectricTestRunner.class)
public class PricesSupplyTest {

    /** Logs in as jdoe and opens the prices of Wichita (T101) for Acme Fuels. */
    static PricesSupplyListActivity wichitaPrices() {
        // Position 4 is the row whose terminal location is Wichita, as
        // tapOnARowLoadsThatTerminalsPrices asserts on the same list.
        return terminalPrices(4);
    }

    static PricesSupplyListActivity terminalPrices(int terminalPosition) {
        ListView terminals = TerminalsTest.terminalList(TerminalsTest.acmeTerminals());
        // The tap lands 40 pixels in from the right edge, where an unswiped row opens its prices;
        // a tap at x = 20 toggles the favourite star instead, as
        // starKeepsAFavouriteFirstUnderAHeading shows.
        TerminalsTest.tap(terminals, terminalPosition, terminals.getWidth() - 40);
        return AppDriver.next(PricesSupplyListActivity.class);
    }

    static ListView mainList(PricesSupplyListActivity screen) {
        return screen.findViewById(R.id.listview_PricesSupply);
    }

    static ListView filterList(PricesSupplyListActivity screen) {
        // The filter rows belong to the sliding menu under android.R.id.list and are laid out only
        // after the menu opens, so callers open it first; the wait keeps getChildAt from returning
        // null.
        ListView filters = screen.findViewById(android.R.id.list);
        AppDriver.waitFor("filter rows", () -> filters.getChildCount() > 0);
        return filters;
    }

    static void showSupply(PricesSupplyListActivity screen) {
        screen.findViewById(R.id.btn_supply).performClick();
        // Waiting on the adapter type as well as the count matters, because the price adapter left
        // from before already has rows and would pass a count check alone.
        AppDriver.waitFor("supply rows", () -> mainList(screen).getAdapter() instanceof SupplyListAdapter
                && mainList(screen).getAdapter().getCount() > 0);
    }

    static int imageOf(PricesSupplyListActivity screen, int id) {
        // The shadow reports the resource id the drawable was created from, so a test can compare
        // the button's image with an R.drawable value.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pricesShowWithColouredChanges() {
        PricesSupplyListActivity prices = wichitaPrices();
        ListView list = mainList(prices);
        // Six price rows are the whole unfiltered list for this terminal; later tests return to
        // this count after a filter is cleared.
        assertEquals(6, list.getAdapter().getCount());
        // At least two rows must be laid out because rows 0 and 1 are both read below.
        AppDriver.waitFor("price rows", () -> list.getChildCount() > 1);
        View rise = list.getChildAt(0);
        assertEquals("Regular Unleaded", ((TextView) rise.findViewById(R.id.row1)).getText().toString());
        assertEquals("Brand A", ((TextView) rise.findViewById(R.id.row2)).getText().toString());
        TextView change = rise.findViewById(R.id.pricechange);
        // A price that went up shows a leading " + ", and its change cell carries a different
        // background colour from the falling row checked next.
        assertTrue(change.getText().toString().startsWith(" + "));
        assertEquals(0xFF6D0000, ((ColorDrawable) change.getBackground()).getColor());
        TextView fall = list.getChildAt(1).findViewById(R.id.pricechange);
        assertEquals(0xFF0A8A1B, ((ColorDrawable) fall.getBackground()).getColor());
        assertEquals("Prices at Wichita", ((TextView) prices.findViewById(R.id.text_LocationAt)).getText().toString());
    }

    @Test
    public void brandFilterShowsOnlyThatBrandOnceTheMenuCloses() {
        PricesSupplyListActivity prices = wichitaPrices();
        prices.findViewById(R.id.btn_applyFilter).performClick();
        assertTrue(prices.getSlidingMenu().isMenuShowing());
        ListView filters = filterList(prices);
        // Three brand rows are offered; clicking position 1 checks Brand B.
        assertEquals(3, filters.getAdapter().getCount());
        AppDriver.clickItem(filters, 1);
        assertEquals("Brand B", ((TextView) filters.getChildAt(1).findViewById(R.id.text_filter_name)).getText().toString());

        prices.findViewById(R.id.btn_applyFilter).performClick();
        assertFalse(prices.getSlidingMenu().isMenuShowing());
        ListAdapter rows = mainList(prices).getAdapter();
        // With Brand B checked, two of the six rows remain.
        assertEquals(2, rows.getCount());
        // The button's image switches to filterorange while a filter is active.
        assertEquals(R.drawable.filterorange, imageOf(prices, R.id.btn_applyFilter));

        // Unchecked again, Brand B stays unchecked when the menu's rows are bound anew.
        prices.findViewById(R.id.btn_applyFilter).performClick();
        ListView again = filterList(prices);
        // Reopening rebinds the filter rows, so the wait holds until all three are laid out and
        // row 1's check image shows as selected, proving the choice survived.
        AppDriver.waitFor("the checked row", () -> again.getChildCount() == 3 && again.getChildAt(1).findViewById(R.id.image_filter_check).isSelected());
        AppDriver.clickItem(again, 1);
        ((BaseAdapter) again.getAdapter()).notifyDataSetChanged();
        // notifyDataSetChanged plus an idle forces the rows to be bound again, so the assert
        // checks the adapter's stored state, not only the view that was clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.getChildAt(1).findViewById(R.id.image_filter_check).isSelected());
        prices.findViewById(R.id.btn_applyFilter).performClick();
        // Closing the menu with nothing checked restores all six rows.
        assertEquals(6, mainList(prices).getAdapter().getCount());
    }

    @Test
    public void pullToRefreshReloadsThePrices() throws Exception {
        PricesSupplyListActivity prices = wichitaPrices();
        SwipeRefreshLayout refresh = prices.findViewById(R.id.layout_pullToRefreshMain);
        // The adapter is cleared first so the count of six below can only come from the adapter
        // the reload sets.
        mainList(prices).setAdapter(null);
        pull(refresh);
        // The refresh listener sets isPullToRefresh, marking this load as a pull.
        assertTrue(prices.isPullToRefresh);
        AppDriver.waitFor("the reload", () -> !refresh.isRefreshing());
        assertEquals(6, mainList(prices).getAdapter().getCount());
        // The reload rewrites the shared TerminalsListActivity.pricingList, so its stored date is
        // read from there in the numeric-month form.
        assertEquals("12 16 2026  12:30PM", TerminalsTest.priceDate(TerminalsListActivity.pricingList, "Regular Unleaded", "Brand B"));

        // A refused reload ends the spinner and the touch lock, and says so.
        MainActivity.passWord = "changed";
        pull(refresh);
        AppDriver.waitFor("the error", () -> "An error occurred during the request. Please try again".equals(TerminalsTest.latestMessage()));
        AppDriver.waitFor("the end of the reload", () -> !refresh.isRefreshing());
        // Masking with FLAG_NOT_TOUCHABLE gives 0 only when the window's flag bit is cleared
        // again.
        assertEquals(0, prices.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** What a pull down on the list does: the spinner shows and the screen's listener is told. */
    static void pull(SwipeRefreshLayout refresh) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // reflection reads it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing does not call the listener, so the spinner is turned on here and onRefresh
        // is invoked by hand.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /**
     * Each supply row becomes "consignee group/product group/refresh period" in adapter order, so
     * one assert checks both content and order; the cast holds only once showSupply has set the
     * supply adapter.
     */
    static List<String> supplyRows(PricesSupplyListActivity screen) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = mainList(screen).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            SupplyItems item = (SupplyItems) adapter.getItem(i);
            rows.add(item.getConsigneeGroupName() + "/" + item.getGroupName() + "/" + item.getRefreshPeriod());
        }
        return rows;
    }

    static SupplyItems supplyRow(PricesSupplyListActivity screen, String row) {
        // indexOf finds the first row with this key, so a duplicate key returns the earlier row.
        return (SupplyItems) mainList(screen).getAdapter().getItem(supplyRows(screen).indexOf(row));
    }

    @Test
    public void segmentsSwitchBetweenPricesAndSupply() {
        PricesSupplyListActivity screen = wichitaPrices();
        showSupply(screen);
        assertEquals("Supply at Wichita", ((TextView) screen.findViewById(R.id.text_LocationAt)).getText().toString());
        // The static flag records that the supply segment is the one pressed.
        assertTrue(MainSharedDelegate.isSupply_pressed());
        screen.findViewById(R.id.btn_price).performClick();
        // The wait is on the adapter type because the supply adapter also has rows.
        AppDriver.waitFor("price rows", () -> mainList(screen).getAdapter() instanceof PricesListAdapter);
        assertEquals(6, mainList(screen).getAdapter().getCount());
        assertEquals("Prices at Wichita", ((TextView) screen.findViewById(R.id.text_LocationAt)).getText().toString());
    }

    @Test
    public void allocationsBecomeSortedRowsWithGpoRowsAndUbRackLast() {
        PricesSupplyListActivity screen = wichitaPrices();
        showSupply(screen);
        // Consignee groups and product groups come in alphabetical order; the ZZ prefix puts the
        // rack group after the others, while refresh periods within a product keep their own
        // non-alphabetical order.
        assertEquals(java.util.Arrays.asList(
                "ACME BR/Diesel/Daily", "ACME BR/Diesel/GPO Request", "ACME BR/Diesel/Tri Monthly",
                "ACME BR/Gasoline/Daily", "ACME BR/Gasoline/Weekly", "ACME BR/Gasoline/Monthly", "ACME BR/Gasoline/GPO",
                "ACME BR/Premium/Weekly", "ACME BR/Premium/Custom",
                "ACME UB/Gasoline/Daily", "ACME UB/Gasoline/Monthly",
                "ZZACME UB RACK/Diesel/Daily"), supplyRows(screen));
        // Each kind of row carries its own fields: a GPO request its status and requested amount,
        // a GPO its remaining amount and expiry, a plain period its remaining amount and refresh
        // date, with comma-grouped amounts and a zone abbreviation.
        SupplyItems request = supplyRow(screen, "ACME BR/Diesel/GPO Request");
        assertEquals("Approved", request.getStatus());
        assertEquals("5,000", request.getRequestedAmount());
        SupplyItems gpo = supplyRow(screen, "ACME BR/Gasoline/GPO");
        assertEquals("9,000", gpo.getGpoRemainingAmount());
        assertEquals("01/09/2027 23:59 CDT", gpo.getExpirationDateTime());
        SupplyItems daily = supplyRow(screen, "ACME BR/Gasoline/Daily");
        assertEquals("7,500", daily.getAllocationRemainingAmount());
        assertEquals("12/18/2026 00:00 CDT", daily.getRefreshDate());
    }

    /**
     * The product group is always Diesel; the refresh period and text pick which kind of row the
     * adapter draws.
     */
    static SupplyItems supplyItem(String consigneeGroupName, String refreshPeriod, String text) {
        SupplyItems item = new SupplyItems();
        item.setConsigneeGroupName(consigneeGroupName);
        item.setGroupName("Diesel");
        item.setRefreshPeriod(refreshPeriod);
        item.setText(text);
        return item;
    }

    static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void supplyRowsOfEveryKindShowTheirOwnFieldsInARecycledView() {
        SupplyItems request = supplyItem("ACME BR", "GPO Request", "GPO Request");
        request.setStatus("Pending");
        SupplyItems gpo = supplyItem("B", "GPO", "GPO");
        gpo.setAllowedAmount("4,000");
        SupplyItems plain = supplyItem("ACME", null, "Available");
        plain.setAllocationRemainingAmount("1,200");
        List<SupplyItems> items = java.util.Arrays.asList(request, gpo, plain);
        // The adapter is built straight from the application context with a plain FrameLayout
        // parent, so no activity or server is needed.
        SupplyListAdapter adapter = new SupplyListAdapter(RuntimeEnvironment.getApplication(), R.layout.supply_list_row, items);
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View row = adapter.getView(0, null, parent);
        // A GPO request row titles its first detail line "Status".
        assertEquals("Status", label(row, R.id.startdate_title));
        // Passing the previous row back as convertView reuses it, so each later assert also proves
        // that fields from the earlier kind were overwritten.
        row = adapter.getView(1, row, parent);
        // The consignee group name shows in productname_title.
        assertEquals("B", label(row, R.id.productname_title));
        assertEquals("Start Date", label(row, R.id.startdate_title));
        assertEquals("Override Volume", label(row, R.id.overridevolume_title));
        assertEquals("4,000", label(row, R.id.overridevolume_text));
        row = adapter.getView(2, row, parent);
        assertEquals("ACME", label(row, R.id.productname_title));
        assertEquals("1,200", label(row, R.id.remaining_text));
        // A row with a null refresh period hides its whole start-date line.
        assertEquals(View.GONE, row.findViewById(R.id.layout_startdate_line).getVisibility());
    }

    @Test
    public void refreshDatesFollowTheTerminalsZoneAndDaylightSaving() {
        ListView terminals = TerminalsTest.terminalList(TerminalsTest.acmeTerminals());
        // Row 1 is tapped the same way as Wichita, here opening the terminal the test names
        // denver.
        TerminalsTest.tap(terminals, 1, terminals.getWidth() - 40);
        PricesSupplyListActivity denver = AppDriver.next(PricesSupplyListActivity.class);
        showSupply(denver);
        // Daylight saving: a summer date is shown at the summer offset, UTC-6.
        assertEquals("04/01/2027 00:00 MDT", supplyRow(denver, "ACME UB/Gasoline/Tri Monthly").getRefreshDate());
        assertEquals("12/18/2026 00:00 MDT", supplyRow(denver, "ACME UB/Gasoline/Daily").getRefreshDate());

        TerminalsTest.tap(terminals, 2, terminals.getWidth() - 40);
        PricesSupplyListActivity phoenix = AppDriver.next(PricesSupplyListActivity.class);
        showSupply(phoenix);
        assertEquals("01/01/2027 00:00 MST", supplyRow(phoenix, "ACME BR/Gasoline/Monthly").getRefreshDate());
    }

    @Test
    public void supplyTypeFilterKeepsOneType() throws Exception {
        PricesSupplyListActivity screen = wichitaPrices();
        showSupply(screen);
        screen.findViewById(R.id.btn_applyFilter).performClick();
        ListView filters = filterList(screen);
        // The supply filter also has three rows, laid out only once the wait passes.
        assertEquals(3, filters.getAdapter().getCount());
        AppDriver.waitFor("filter rows", () -> filters.getChildCount() == 3);
        assertEquals("Unbranded", ((TextView) filters.getChildAt(1).findViewById(R.id.text_filter_name)).getText().toString());
        AppDriver.clickItem(filters, 1);
        screen.findViewById(R.id.btn_applyFilter).performClick();
        // Choosing Unbranded keeps just the two UB rows.
        assertEquals(java.util.Arrays.asList("ACME UB/Gasoline/Daily", "ACME UB/Gasoline/Monthly"), supplyRows(screen));
        assertEquals(R.drawable.filterorange, imageOf(screen, R.id.btn_applyFilter));

        // A refresh reloads supply and keeps the chosen type.
        SwipeRefreshLayout refresh = screen.findViewById(R.id.layout_pullToRefreshMain);
        mainList(screen).setAdapter(null);
        pull(refresh);
        AppDriver.waitFor("the reload", () -> !refresh.isRefreshing() && mainList(screen).getAdapter() != null);
        assertEquals(java.util.Arrays.asList("ACME UB/Gasoline/Daily", "ACME UB/Gasoline/Monthly"), supplyRows(screen));
    }

    @Test
    public void filterSlidingScreenShowsTheGivenPriceRowsWithTheFilterListBehind() {
        // Opening the prices first fills TerminalsListActivity.pricingList, which the intent
        // passes under "list".
        wichitaPrices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PricesSupplyFilterSlidingScreen.class)
                .putExtra("list", TerminalsListActivity.pricingList);
        PricesSupplyFilterSlidingScreen screen = Robolectric.buildActivity(PricesSupplyFilterSlidingScreen.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, ((ListView) screen.findViewById(R.id.listview_PricesSupply)).getAdapter().getCount());
        // toggle opens the menu so its filter rows get laid out.
        screen.toggle();
        ListView filters = screen.findViewById(android.R.id.list);
        AppDriver.waitFor("filter rows", () -> filters.getChildCount() > 0);
        assertEquals(3, filters.getAdapter().getCount());
    }

    @Test
    public void pagerAdapterOfTheFilterScreenStartsWithThreeFilterPages() {
        PricesSupplyListActivity prices = wichitaPrices();
        ViewPager pager = new ViewPager(prices);
        // The pager needs an id and a place in the content view, since fragment pages are added
        // into their container by id.
        pager.setId(View.generateViewId());
        ((ViewGroup) prices.findViewById(android.R.id.content)).addView(pager);
        // BasePagerAdapter is an inner class of the activity, so it is created through the prices
        // instance; the assert below shows it sets itself on the pager.
        prices.new BasePagerAdapter(prices.getSupportFragmentManager(), pager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getAdapter().getCount());
        // Children appear only once the idle has let the fragment pages be created.
        assertTrue(pager.getChildCount() > 0);
    }
}
