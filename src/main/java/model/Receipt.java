/*
 * A plain mutable record of one cash receipt in which every field except the signature is a
 * String, so amounts, dates and times are kept as text. The purpose is read and written through
 * getFor and setFor, because for is a reserved word and cannot name a field.
 */
package model;

public class Receipt {

    private String id;
    private String payer;
    private String fromId;
    private String by;
    private String purpose;
    private String amount;
    private String paymentMethod;
    private String date;
    private String time;
    private String currency;
    /**
     * A String rather than a boolean; the values it takes are chosen by whoever sets it.
     */
    private String voidStatus;
    /**
     * Signature image bytes, stored and returned by reference and never copied.
     */
    private byte[] signature;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPayer() { return payer; }
    public void setPayer(String payer) { this.payer = payer; }
    public void setFromId(String fromId) { this.fromId = fromId; }
    public String getBy() { return by; }
    public void setBy(String by) { this.by = by; }
    public String getFor() { return purpose; }
    public void setFor(String purpose) { this.purpose = purpose; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getPaymentMethod() { return paymentMethod; }
    public void setPaymentMethod(String paymentMethod) { this.paymentMethod = paymentMethod; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getVoidStatus() { return voidStatus; }
    public void setVoidStatus(String voidStatus) { this.voidStatus = voidStatus; }
    public byte[] getSignature() { return signature; }
    public void setSignature(byte[] signature) { this.signature = signature; }
}
