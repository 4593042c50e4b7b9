/*
 * Holds one payment form's values (payer, payee, amount, currency, purpose, method, date, time and
 * id) as plain strings, each with a getter and a setter; nothing here validates or converts them.
 */
package app.database;

public class FormRecord {

    private String paidTo;
    /**
     * The amount is kept as text, so any parsing or numeric formatting is up to the code that
     * reads it.
     */
    private String amount;
    private String id;
    private String paidBy;
    private String currency;
    /**
     * Date and time are separate strings, and no format is enforced for either.
     */
    private String time;
    private String paidFor;
    private String date;
    private String paidMethod;

    public String getPaidTo() { return paidTo; }
    public String getAmount() { return amount; }
    public String getId() { return id; }
    public String getPaidBy() { return paidBy; }
    public String getCurrency() { return currency; }
    public String getPaidFor() {
        return paidFor;
    }
    public String getDate() {
        return date;
    }
    public String getPaidMethod() {
        return paidMethod;
    }
    public String getTime() { return time; }

    public void setPaidTo(String paidTo) {
        this.paidTo = paidTo;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setPaidBy(String paidBy) { this.paidBy = paidBy; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setTime(String time) { this.time = time; }
    public void setPaidFor(String paidFor) { this.paidFor = paidFor; }
    public void setDate(String date) {this.date = date; }
    public void setPaidMethod(String paidMethod) {
        this.paidMethod = paidMethod;
    }

}
