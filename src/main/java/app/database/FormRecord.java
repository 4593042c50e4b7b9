package app.database;

public class FormRecord {

    private String id;
    private String prefix;
    private String amount;
    private String description;
    private String reference;
    private String date;
    private String note;
    private String status;
    private String title;

    public String getId() { return id; }
    public String getPrefix() { return prefix; }
    public String getAmount() { return amount; }
    public String getDescription() { return description; }
    public String getReference() { return reference; }
    public String getNote() {
        return note;
    }
    public String getStatus() {
        return status;
    }
    public String getTitle() {
        return title;
    }
    public String getDate() { return date; }

    public void setId(String id) {
        this.id = id;
    }
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public void setDescription(String desc) { this.description = desc; }
    public void setReference(String str) { this.reference = str; }
    public void setDate(String str) { this.date = str; }
    public void setNote(String note) { this.note = note; }
    public void setStatus(String str) {this.status = str; }
    public void setTitle(String title) {
        this.title = title;
    }

}
