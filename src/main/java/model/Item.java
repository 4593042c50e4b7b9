/*
 * A plain mutable catalogue item with no checks; the unit price is text, so "4.75" stays as typed
 * and any arithmetic needs parsing by the caller.
 */
package model;

public class Item {

    private String id;
    private String itemName;
    private String itemDesc;
    private String unitPrice;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public String getItemDesc() { return itemDesc; }
    public void setItemDesc(String itemDesc) { this.itemDesc = itemDesc; }
    public String getUnitPrice() { return unitPrice; }
    public void setUnitPrice(String unitPrice) { this.unitPrice = unitPrice; }
}
