/*
 * Holds one fee line's values, set one by one through its setters and read by particulars_adapter
 * into a row's six text views.
 */
package fee;

/**
 * One particular (fee line) of an invoice.
 */
public class fee_particulars_model {

    /**
     * Money values stay as the strings given, so nothing here adds them up or checks the amount
     * against unit price, discount and tax.
     */
    private String name, discription, unit_price, discount, amount, tax;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getdiscription() {
        return discription;
    }

    public void setdiscription(String discription) {
        this.discription = discription;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }
}
