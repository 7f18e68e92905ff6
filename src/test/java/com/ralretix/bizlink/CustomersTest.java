/*
 * Drives the customer list screen under Robolectric through two scenarios: a multi-customer user
 * picks the first row and lands on that customer's terminal list, and an internal user types into
 * the search bar. The search test feeds text one character at a time so that each length threshold
 * is crossed on its own. After every step it waits on the list adapter's count, because results
 * arrive asynchronously.
 */
package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralretix.bizlink.Models.CustomerModel;
import com.ralretix.bizlink.Models.TerminalModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    @Test
    public void pickingACustomerOpensItsTerminals() {
        CustomersListView customers = AppDriver.logIn("jdoe", "secret1", CustomersListView.class);
        // Row 0 is the customer whose number the shared delegate must hold once the terminal
        // screen opens, and that terminal list must then carry five rows.
        AppDriver.clickItem((ListView) customers.findViewById(R.id.list), 0);
        TerminalsListActivity terminals = AppDriver.next(TerminalsListActivity.class);
        assertEquals("10001", MainSharedDelegate.getCustomerNo());
        ListAdapter rows = ((ListView) terminals.findViewById(R.id.list_terminal_main_swipe)).getAdapter();
        assertEquals(5, rows.getCount());
        assertEquals("Amarillo", ((TerminalModel) rows.getItem(0)).getTerminalLocation());

        // A later request that hangs still meets the timeout guard (here after 50 ms, not 2 minutes).
        customers.new TimeConsumingTask().execute("Retrieving Data...");
        // The task is started first and the guard shortened second; the wait passes only once the
        // timeout text is the latest message shown.
        customers.setupHUDTimeout(50);
        AppDriver.waitFor("the timeout", () -> "Server response timed out. Please try again.".equals(TerminalsTest.latestMessage()));
    }

    @Test
    public void internalUsersSearchAtFiveDigitsOrThreeLettersAndFilterPastThat() {
        CustomersListView customers = AppDriver.logIn("kinternal", "secret3", CustomersListView.class);
        assertEquals(View.VISIBLE, customers.findViewById(R.id.layout_customer_list_searchbar).getVisibility());
        EditText search = customers.findViewById(R.id.editText_customer_list_search);
        ListView list = customers.findViewById(R.id.list);
        // Internal users start with an empty list, and rows appear only from a search.
        assertEquals(0, list.getAdapter().getCount());

        type(search, "ac");
        AppDriver.waitFor("no search below three letters", () -> list.getAdapter().getCount() == 0);
        // Worked thresholds: "ac" (2 letters) sends nothing, and "acm" (3 letters) brings two
        // matches from the server. Typing on to "acme fuels w" narrows those two to one without a
        // new search, leaving customer 10007 first in the static list.
        type(search, "m");
        AppDriver.waitFor("the search for acm", () -> list.getAdapter().getCount() == 2);
        type(search, "e fuels w");
        AppDriver.waitFor("the local filter", () -> list.getAdapter().getCount() == 1);
        assertEquals("10007", ((CustomerModel) CustomersListView.customerList.get(0)).getCustomerNumber());

        search.setText("");
        AppDriver.waitFor("an empty list", () -> list.getAdapter().getCount() == 0);
        // Numbers follow the same rule: "1000" (4 digits) stays empty and "10005" (5 digits) finds
        // one customer.
        type(search, "1000");
        AppDriver.waitFor("no search below five digits", () -> list.getAdapter().getCount() == 0);
        type(search, "5");
        AppDriver.waitFor("the search for 10005", () -> list.getAdapter().getCount() == 1);
        // Eleven digits are past int; they filter to nothing.
        type(search, "123456");
        AppDriver.waitFor("no customer 10005123456", () -> list.getAdapter().getCount() == 0);
    }

    /** Types one character at a time, as a keyboard does. */
    private static void type(EditText field, String text) {
        // Appending per character raises one text-change event per keystroke, whereas a single
        // setText would jump straight past the three-letter and five-digit thresholds.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }
}
