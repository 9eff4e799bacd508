package fee;

import java.io.Serializable;

/**
 * One invoice of a student's fees, handed to FeeDetails inside the "array" extra. particulars is
 * the JSON array text of the invoice's particulars.
 */
public class fee_model implements Serializable {

    public String invoice_id, receipt, start_date, amount, adjustments, payments_details, amount_payable,
            duedate, last_payment_date, status, subtotal, discount, tax, currency, particulars;
}
