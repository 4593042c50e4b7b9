/*
 * A plain mutable holder for a company's profile: its name, contact person, address, tax id,
 * email, contact, website, WhatsApp number, and two images held as raw bytes. Every field starts
 * null and has a getter and setter that do no checks.
 */
package model;

public class CompanyDetails {

    private String companyName;
    private String personName;
    private String address;
    private String taxId;
    private String email;
    private String contact;
    /**
     * The arrays for logo and signature are stored and returned by reference, so later changes to
     * the passed array show through the getters.
     */
    private byte[] logo;
    private byte[] signature;
    private String website;
    private String whatsappNumber;

    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }
    public String getPersonName() { return personName; }
    public void setPersonName(String personName) { this.personName = personName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getTaxId() { return taxId; }
    public void setTaxId(String taxId) { this.taxId = taxId; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getContact() { return contact; }
    public void setContact(String contact) { this.contact = contact; }
    public byte[] getLogo() { return logo; }
    public void setLogo(byte[] logo) { this.logo = logo; }
    public byte[] getSignature() { return signature; }
    public void setSignature(byte[] signature) { this.signature = signature; }
    public String getWebsite() { return website; }
    public void setWebsite(String website) { this.website = website; }
    public String getWhatsappNumber() { return whatsappNumber; }
    public void setWhatsappNumber(String whatsappNumber) { this.whatsappNumber = whatsappNumber; }
}
