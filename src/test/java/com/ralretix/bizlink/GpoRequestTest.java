/*
 * Walks from a terminal row to the GPO request form and checks both a submitted request and a
 * refused one. The helpers open the chosen terminal's supply view, press its request button and
 * set the expiration date through the date dialog. A sent request must come back as a Pending row
 * in the reloaded supply list. Leaving that screen must not leave supply showing for the next
 * terminal.
 */
package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralretix.bizlink.Models.SupplyItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GpoRequestTest {

    /** The GPO request screen of the terminal at this position of Acme Fuels' list. */
    static RequestGPOActivity requestScreen(ListView terminals, int terminalPosition) {
        // The tap lands 40 pixels in from the row's right edge; the screen it opens is switched to
        // supply before the left action-bar button leads to the form.
        TerminalsTest.tap(terminals, terminalPosition, terminals.getWidth() - 40);
        PricesSupplyListActivity supply = AppDriver.next(PricesSupplyListActivity.class);
        PricesSupplyTest.showSupply(supply);
        supply.findViewById(R.id.imagebtn_actionbar_leftButton2).performClick();
        return AppDriver.next(RequestGPOActivity.class);
    }

    static void pickDate(RequestGPOActivity request) {
        request.findViewById(R.id.btn_gpo_expiration).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 0 means January; both tests set a date before submitting.
        picker.updateDate(2027, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's queued callbacks so the chosen date reaches the form before the next
        // click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestIsSentAndShowsAsAPendingGpoRequestRow() {
        // Tulsa (T103), where only A1031, Gasoline branded, is eligible.
        ListView terminals = TerminalsTest.terminalList(TerminalsTest.acmeTerminals());
        RequestGPOActivity request = requestScreen(terminals, 3);
        Spinner products = request.findViewById(R.id.spinner_gpo_product);
        // Only one product is eligible at this terminal, so the spinner holds a single entry.
        assertEquals(1, products.getAdapter().getCount());
        assertEquals("Gasoline - Branded", products.getAdapter().getItem(0));
        // The phone field arrives already filled in from the user's data.
        assertEquals("555-0101", ((EditText) request.findViewById(R.id.editText_gpo_phone)).getText().toString());
        ((EditText) request.findViewById(R.id.editText_gpo_amount)).setText("2500");
        ((EditText) request.findViewById(R.id.editText_gpo_comments)).setText("Café deliveries");
        pickDate(request);
        request.findViewById(R.id.btn_gpo_submit).performClick();
        // The confirmation arrives asynchronously, so the wait checks both that a dialog exists
        // and that it carries the submission text rather than an older message.
        AppDriver.waitFor("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Your GPO request has been submitted".equals(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Confirming returns to the supply screen, which reloads with the new request row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        PricesSupplyListActivity supply = AppDriver.next(PricesSupplyListActivity.class);
        AppDriver.waitFor("the reloaded supply", () -> PricesSupplyTest.supplyRows(supply).contains("ACME BR/Gasoline/GPO Request"));
        SupplyItems row = PricesSupplyTest.supplyRow(supply, "ACME BR/Gasoline/GPO Request");
        assertEquals("Pending", row.getStatus());
        // The 2500 typed in comes back grouped with a thousands separator as 2,500.
        assertEquals("2,500", row.getRequestedAmount());

        // Back to the list: the next terminal opens on its prices again.
        supply.findViewById(R.id.btn_actionbar_back).performClick();
        TerminalsTest.tap(terminals, 4, terminals.getWidth() - 40);
        PricesSupplyListActivity wichita = AppDriver.next(PricesSupplyListActivity.class);
        // The next terminal's fresh screen uses the prices adapter with six rows, so the supply
        // view chosen before the request was not carried over.
        assertTrue(PricesSupplyTest.mainList(wichita).getAdapter() instanceof PricesListAdapter);
        assertEquals(6, PricesSupplyTest.mainList(wichita).getAdapter().getCount());
    }

    @Test
    public void emptyAmountIsRefusedAndNothingSent() {
        RequestGPOActivity request = requestScreen(TerminalsTest.terminalList(TerminalsTest.acmeTerminals()), 4);
        pickDate(request);
        // No amount was entered, so the click shows a local validation message at once.
        request.findViewById(R.id.btn_gpo_submit).performClick();
        assertEquals("Please enter a valid requested amount",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The condition is already true, so the wait passes immediately; the line after it checks
        // that the refusal started no screen.
        AppDriver.waitFor("nothing", () -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
