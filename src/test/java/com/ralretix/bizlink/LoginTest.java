package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void goodLoginShowsTheUsersCustomers() {
        CustomersListView customers = AppDriver.logIn("jdoe", "secret1", CustomersListView.class);
        ListView list = customers.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        AppDriver.waitFor("rows", () -> list.getChildCount() == 3);
        TextView name = list.getChildAt(0).findViewById(R.id.text_customerName);
        assertEquals("Acme Fuels", name.getText().toString());
        assertTrue(MainSharedDelegate.isHasPricing() && MainSharedDelegate.isHasSupply());
    }
}
