/*
 * Robolectric tests of the fee invoice screen. Each test builds invoices with fee() and starts
 * FeeDetails through start(), passing the list and the chosen invoice id as extras. It then checks
 * the views the screen fills. The tests cover picking one invoice out of several, particulars
 * given as a JSON array and shown as RecyclerView rows, particulars that cannot be read, and the
 * status text and colour.
 */
package com.ralrefen.kg;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fee.fee_model;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.SchoolTestCase;

public class FeeDetailsTest extends SchoolTestCase {

    /**
     * Builds a fully filled invoice whose particulars string is a JSON array of two items. Only
     * the id and status vary between calls, so a test changes any other field after the call.
     */
    private static fee_model fee(String invoice_id, String status) {
        fee_model fee = new fee_model();
        fee.invoice_id = invoice_id;
        fee.receipt = "Ravi Student";
        fee.start_date = "2024-06-01";
        fee.amount = "1180.00";
        fee.adjustments = "0.00";
        fee.payments_details = "Bank transfer";
        fee.amount_payable = "1180.00";
        fee.duedate = "2024-06-30";
        fee.last_payment_date = "2024-06-10";
        fee.status = status;
        fee.subtotal = "1100.00";
        fee.discount = "20.00";
        fee.tax = "100.00";
        fee.currency = "INR";
        fee.particulars = "[{\"name\":\"Tuition\",\"description\":\"Term 1\",\"unit_price\":\"1000.00\","
                + "\"discount\":\"20.00\",\"amount\":\"1080.00\",\"tax\":\"100.00\"},{\"name\":\"Bus\","
                + "\"description\":\"Route 4\",\"unit_price\":\"100.00\",\"discount\":\"0.00\",\"amount\":\"100.00\",\"tax\":\"0.00\"}]";
        return fee;
    }

    /**
     * Puts the fees as an ArrayList under "array" and the wanted id under "invoice_id", then runs
     * the activity through its start-up lifecycle with setup().
     */
    private FeeDetails start(String invoice_id, fee_model... fees) {
        ArrayList<fee_model> list = new ArrayList<>(java.util.Arrays.asList(fees));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeeDetails.class);
        intent.putExtra("array", list).putExtra("invoice_id", invoice_id);
        return Robolectric.buildActivity(FeeDetails.class, intent).setup().get();
    }

    @Test
    public void showsTheChosenInvoiceAndItsParticulars() {
        // The first invoice differs in both id and recipient. The recipient check therefore proves
        // that the screen picked the entry matching "INV-2" and did not just take the first one.
        fee_model other = fee("INV-1", "Unpaid");
        other.receipt = "Someone else";
        FeeDetails activity = start("INV-2", other, fee("INV-2", "Paid"));
        View screen = activity.getWindow().getDecorView();
        assertEquals("INV-2", text(screen, R.id.invoice_id));
        assertEquals("Ravi Student", text(screen, R.id.recipient));
        assertEquals("2024-06-30", text(screen, R.id.due_date));
        assertEquals("Bank transfer", text(screen, R.id.payment_details));
        assertEquals("1180.00", text(screen, R.id.total));
        // Each total label appends the fee's currency in brackets: "Total" and "INR" give
        // "Total(INR)".
        assertEquals("Total(INR)", text(screen, R.id.total_view));
        assertEquals("Subtotal(INR)", text(screen, R.id.subtotal_view));
        assertEquals("Tax(INR)", text(screen, R.id.tax_view));
        assertEquals("Discount(INR)", text(screen, R.id.discount_view));

        RecyclerView particulars = (RecyclerView) activity.findViewById(R.id.fee_particulars);
        // The two JSON objects give two rows. Row 1 is the second object, so its values are the
        // Bus entry's.
        assertEquals(2, particulars.getAdapter().getItemCount());
        View row = row(particulars, 1);
        assertEquals("Bus", text(row, R.id.particular_name));
        assertEquals("Route 4", text(row, R.id.particular_description));
        assertEquals("100.00", text(row, R.id.particular_unit_price));
        assertEquals("0.00", text(row, R.id.particular_discount));
        assertEquals("100.00", text(row, R.id.particular_amount));
        assertEquals("0.00", text(row, R.id.particular_tax));
    }

    /** Particulars that are not a JSON array leave the list empty under the invoice. */
    @Test
    public void unreadableParticularsShowTheInvoiceWithNoRows() {
        fee_model fee = fee("INV-3", "Paid");
        // A plain word is not a JSON array, yet the header still fills and the activity starts
        // with zero particular rows.
        fee.particulars = "Tuition";
        FeeDetails activity = start("INV-3", fee);
        assertEquals("INV-3", text(activity.getWindow().getDecorView(), R.id.invoice_id));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.fee_particulars)).getAdapter().getItemCount());
    }

    /** Paid, Unpaid and Cancelled each have their text and colour; any other status keeps the layout's. */
    @Test
    public void statusColours() {
        // Each pair is the status sent and the text expected. The unknown status is expected to
        // leave the status view empty.
        String[][] cases = {{"Paid", "Paid"}, {"Unpaid", "Unpaid"}, {"Cancelled", "Cancelled"}, {"Overdue", ""}};
        // -1 marks the case with no colour resource; there the expected colour is the default of a
        // fresh TextView.
        int[] colours = {R.color.bg_login, R.color.red, R.color.cancelled_color, -1};
        for (int i = 0; i < cases.length; i++) {
            FeeDetails activity = start("INV-9", fee("INV-9", cases[i][0]));
            TextView status = (TextView) activity.findViewById(R.id.status);
            assertEquals(cases[i][1], status.getText().toString());
            // A new TextView in the same activity gives the theme's default text colour to compare
            // against.
            int layout = new TextView(activity).getCurrentTextColor();
            assertEquals(colours[i] < 0 ? layout : activity.getResources().getColor(colours[i]), status.getCurrentTextColor());
        }
    }
}
