/*
 * Checks the preference screen's two options, prices and supply, shown as checkmarks on the list
 * rows. Choosing supply moves the checkmark and saves false under the prices-default key in the
 * app's preferences. After that, a terminal tap opens the supply list first instead of prices.
 */
package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    static boolean checked(ListView options, int position) {
        // The checkmark's selected state marks the chosen option.
        return options.getChildAt(position).findViewById(R.id.image_preference_check).isSelected();
    }

    @Test
    public void choosingSupplyIsKeptAndDecidesWhatATerminalTapLoads() {
        CustomersListView customers = AppDriver.logIn("jdoe", "secret1", CustomersListView.class);
        InfoMenuTest.tapEntry(customers, R.id.postPreferences);
        MainPreferencesList preferences = AppDriver.next(MainPreferencesList.class);
        ListView options = preferences.findViewById(R.id.list_preferences);
        AppDriver.waitFor("both options", () -> options.getChildCount() == 2);
        // Prices is the default choice.
        assertTrue(checked(options, 0));
        assertFalse(checked(options, 1));

        AppDriver.clickItem(options, 1);
        assertFalse(checked(options, 0));
        assertTrue(checked(options, 1));
        // The fallback is true, so only a stored false passes this check.
        assertFalse(preferences.getSharedPreferences("BIZ_LINK_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean(BizlinkPricing.BIZLINK_ISPRICES_DEFAULT, true));

        // The next login keeps the choice, and a terminal tap then loads supply.
        ListView terminals = TerminalsTest.terminalList(TerminalsTest.acmeTerminals());
        assertFalse(MainSharedDelegate.isPriceSelectedAsDefault());
        TerminalsTest.tap(terminals, 4, terminals.getWidth() - 40);
        PricesSupplyListActivity supply = AppDriver.next(PricesSupplyListActivity.class);
        // Supply loads asynchronously, and the adapter type shows which view was opened.
        AppDriver.waitFor("supply rows", () -> PricesSupplyTest.mainList(supply).getAdapter() instanceof SupplyListAdapter);
        List<String> rows = PricesSupplyTest.supplyRows(supply);
        assertEquals("ACME BR/Diesel/Daily", rows.get(0));
    }
}
