/*
 * A plain mutable record of one payment voucher: date, time, payer, payee and the payee's id,
 * amount, purpose, method and currency. Each is a String with no parsing or checks, so dates and
 * amounts stay in whatever text form they were set in.
 */
package model;

public class PaymentVoucherRecord {

    private String id;
    private String date;
    private String time;
    private String paidBy;
    private String paidTo;
    /**
     * Holds the payee's record id, kept next to the payee's name text in paidTo.
     */
    private String paidToId;
    /**
     * Kept as text; sums and formatting need it parsed first.
     */
    private String amount;
    private String paidFor;
    private String paidMethod;
    private String currency;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getPaidBy() { return paidBy; }
    public void setPaidBy(String paidBy) { this.paidBy = paidBy; }
    public String getPaidTo() { return paidTo; }
    public void setPaidTo(String paidTo) { this.paidTo = paidTo; }
    public String getPaidToId() { return paidToId; }
    public void setPaidToId(String paidToId) { this.paidToId = paidToId; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getPaidFor() { return paidFor; }
    public void setPaidFor(String paidFor) { this.paidFor = paidFor; }
    public String getPaidMethod() { return paidMethod; }
    public void setPaidMethod(String paidMethod) { this.paidMethod = paidMethod; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
}
