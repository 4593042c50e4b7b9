/*
 * Robolectric tests that drive the payment voucher screens end to end: the voucher list, the
 * add/view form and the HTML print page. Each test seeds data by filling and saving the form
 * through saveVoucher, then checks what the list, a reopened form, the share chooser and the print
 * WebView show. The assertions expect no vouchers at the start of each test, so the first saved
 * voucher is number 1. Screen and database helpers come from the static Screens import.
 */
package com.dalvitix.cashreceiptplus;

import static com.dalvitix.cashreceiptplus.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import model.CompanyDetails;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

    /**
     * Day, abbreviated month and year, upper-cased so it matches how the form and list print the
     * voucher date. It is computed once when the class loads.
     */
    static final String TODAY = new SimpleDateFormat("dd-MMM-yyyy").format(new Date()).toUpperCase();

    @Before
    public void currency() {
        // Runs before every test, so the amounts read as "USD ...". A test that wants another
        // currency sets it again afterwards, as the new-voucher test does with EUR.
        setting("Currency", "USD");
    }

    /** Fills a new voucher form (method: Cheque, time 09:30) and saves it. */
    static AddPaymentVoucherActivity saveVoucher(String payTo, String amount, String purpose) {
        AddPaymentVoucherActivity form = open(AddPaymentVoucherActivity.class);
        type(form, R.id.etPayTo, payTo);
        type(form, R.id.etAmount, amount);
        type(form, R.id.etFor, purpose);
        type(form, R.id.etPaidBy, "Ann");
        type(form, R.id.etTime, "09:30");
        // Index 1 is the entry that the view test later reads back as "Cheque".
        form.paymentMethodSpinner.setSelection(1);
        click(form, R.id.btnSave);
        return form;
    }

    @Test
    public void listShowsVouchersWithTotalSearchRefreshAndAdd() throws Exception {
        // The controller is kept so the test can pause and resume the screen, which makes the list
        // reload vouchers saved from other forms.
        ActivityController<ListAllPaymentVoucher> screen = Robolectric.buildActivity(ListAllPaymentVoucher.class).setup();
        ListAllPaymentVoucher list = screen.get();
        idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.todo_list_empty_view).getVisibility());

        saveVoucher("Bob", "12345.67", "Rent");
        saveVoucher("Carol", "1234567.89", "Paint");
        // Without this pause and resume cycle the list would still show the empty state from
        // before the two saves.
        screen.pause().resume();
        idle();
        assertEquals(View.GONE, list.findViewById(R.id.todo_list_empty_view).getVisibility());
        assertEquals("1", row(list, 0, R.id.txtID));
        assertEquals("Bob", row(list, 0, R.id.txtPaidTo));
        assertEquals("USD 12345.67", row(list, 0, R.id.txtAmount));
        assertEquals("USD 1234567.89", row(list, 1, R.id.txtAmount));
        assertEquals(TODAY, row(list, 0, R.id.txtDate));
        assertEquals("Rent", row(list, 0, R.id.txtFor));
        // The total is the sum of the rows, 12345.67 + 1234567.89 = 1246913.56. Unlike the row
        // amounts, it has no currency prefix.
        assertEquals("1246913.56", text(list, R.id.txtTotalReceieved));

        // Only Carol matches "Car", and the total follows the filtered rows, so it drops to
        // 1234567.89.
        list.searchView.setQuery("Car", true);
        idle();
        assertEquals(1, list(list).getAdapter().getItemCount());
        assertEquals("1234567.89", text(list, R.id.txtTotalReceieved));

        saveVoucher("Dan", "1", "Tea");
        // After the pull, all three vouchers are listed even though "Car" was last searched, and
        // the refresh indicator is off again.
        pull(list);
        assertEquals(3, list(list).getAdapter().getItemCount());
        assertFalse(list.swipeRefresh.isRefreshing());
        saveVoucher("Eve", "2", "Ink");
        menu(list, R.id.refresh);
        assertEquals(4, list(list).getAdapter().getItemCount());
        // The earlier total plus Dan's 1 and Eve's 2: 1246913.56 + 3 = 1246916.56.
        assertEquals("1246916.56", text(list, R.id.txtTotalReceieved));

        click(list, R.id.fab1);
        assertEquals(AddPaymentVoucherActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void listMenuOpensEachScreen() {
        // Menu ids and expected screens line up by position: Settings, backup, add voucher, cash
        // receipts and vendors.
        menuOpens(open(ListAllPaymentVoucher.class), R.id.Feedback,
                new int[] {R.id.Settings, R.id.BackupRestore, R.id.mnuAddPaymentVoucher, R.id.mnuManageCashReceipt, R.id.mnuManageVendors},
                SettingsActivity.class, BackupRestoreActivity.class, AddPaymentVoucherActivity.class,
                ListAllActivity.class, ListAllCustomerActivity.class);
    }

    @Test
    public void newVoucherStartsFromTheSettingsPicksACustomerAndSaves() {
        setting("DefaultByName", "Ann");
        // Both settings are written after the @Before method runs, so EUR replaces USD for this
        // form.
        setting("Currency", "EUR");
        AddPaymentVoucherActivity form = open(AddPaymentVoucherActivity.class);
        assertEquals(TODAY, text(form, R.id.etDate));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(form, R.id.etTime));
        assertEquals("EUR", text(form, R.id.etCurrency));
        assertEquals("Ann", text(form, R.id.etPaidBy));

        click(form, R.id.btnSelectCustomer);
        Intent pick = next(form);
        assertEquals(ListAllSelectCustomerActivity.class.getName(), pick.getComponent().getClassName());
        // Simulates the customer picker returning with request code 2. The name goes into the
        // pay-to field and the id into the hidden paid-to id field.
        shadowOf(form).receiveResult(pick, 2, new Intent().putExtra("cid", "4").putExtra("cname", "Dora"));
        assertEquals("Dora", text(form, R.id.etPayTo));
        assertEquals("4", text(form, R.id.etPaidToID));

        click(form, R.id.btnSave);
        // Checks run in the order amount, purpose, paid-by, and each failing check stops the save.
        assertEquals("Please enter amount?", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etAmount, "3");
        // Paid-by was prefilled from the default name, so it is cleared to reach the third check.
        type(form, R.id.etPaidBy, "");
        click(form, R.id.btnSave);
        assertEquals("Please enter for what?", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etFor, "Keys");
        click(form, R.id.btnSave);
        assertEquals("Please enter Paid by", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db().getAllPaymentVouchers().size());

        type(form, R.id.etPaidBy, "Ann");
        // A lone decimal point does not count as an amount.
        type(form, R.id.etAmount, ".");
        click(form, R.id.btnSave);
        assertEquals("Please enter amount?", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etAmount, "3");
        click(form, R.id.btnSave);
        assertEquals("Payment Voucher has been saved.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db().getAllPaymentVouchers().size());
        // After a successful save, the form locks its fields and hides Save.
        assertFalse(form.findViewById(R.id.etPayTo).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void everySavedValueComesBackInTheListViewAndPrintPage() {
        CompanyDetails company = db().getCompanyDetails();
        company.setCompanyName("Acme");
        company.setContact("555");
        db().updateCompanyDetails(company);
        // The amount is stored with one decimal place but displayed with two, so 1234567.8 comes
        // back as 1234567.80.
        saveVoucher("Bob", "1234567.8", "Rent");

        ListAllPaymentVoucher list = open(ListAllPaymentVoucher.class);
        assertEquals("Bob", row(list, 0, R.id.txtPaidTo));
        assertEquals("USD 1234567.80", row(list, 0, R.id.txtAmount));
        assertEquals(TODAY, row(list, 0, R.id.txtDate));
        assertEquals("Rent", row(list, 0, R.id.txtFor));

        tapRow(list, 0);
        // Tapping a row opens the same form class, in view mode with its fields disabled.
        AddPaymentVoucherActivity view = follow(list, AddPaymentVoucherActivity.class);
        assertEquals("1", text(view, R.id.etSerial));
        assertEquals("Bob", text(view, R.id.etPayTo));
        assertEquals("Ann", text(view, R.id.etPaidBy));
        assertEquals("1234567.80", text(view, R.id.etAmount));
        assertEquals(TODAY, text(view, R.id.etDate));
        assertEquals("09:30", text(view, R.id.etTime));
        assertEquals("Rent", text(view, R.id.etFor));
        assertEquals("USD", text(view, R.id.etCurrency));
        assertEquals("Cheque", view.paymentMethodSpinner.getSelectedItem());
        assertFalse(view.findViewById(R.id.etAmount).isEnabled());
        assertEquals("Acme", text(view, R.id.txtCompanyName));
        assertEquals("Contact: 555", text(view, R.id.txtContactNumber));
        // No company address was set, so the address line is hidden, while the contact line gets a
        // "Contact: " prefix.
        assertEquals(View.GONE, view.findViewById(R.id.txtAddress).getVisibility());

        // Opens the print page for voucher "1" and reads the HTML it passed to
        // loadDataWithBaseURL.
        String html = shadowOf((WebView) open(PrintHtmlPaymentVoucherActivity.class, "id", "1")
                .findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        for (String part : new String[] {"<b>Acme</b>", "Contact: 555", "Payment Voucher", "No: 1", "Date: " + TODAY,
                "Paid to <b>Bob</b> amount of <b>USD 1234567.80</b> for Payment of <b>Rent</b> on " + TODAY + " at 09:30",
                "Method of Payment: <b>Cheque</b>", "Paid by: <b>Ann"}) {
            // The fragment is passed as the failure message, so a failure names the missing piece.
            assertTrue(part, html.contains(part));
        }
    }

    @Test
    public void voucherNumberComesFromTheVouchersAndIsTheStoredOneAfterSave() {
        saveVoucher("Bob", "2", "Rent");
        AddPaymentVoucherActivity dropped = saveVoucher("Carol", "3", "Paint");
        click(dropped, R.id.btnCancel);
        // Cancelling a saved voucher and confirming deletes it. That leaves only Bob, and the next
        // new form proposes 2.
        confirm();
        assertEquals("2", text(open(AddPaymentVoucherActivity.class), R.id.etSerial));
        AddPaymentVoucherActivity form = saveVoucher("Dan", "1", "Tea");
        // The form showed 2 before saving but now shows 3, the id the database assigned. Storage
        // does not reuse the deleted number.
        assertEquals("3", text(form, R.id.etSerial));
        click(form, R.id.btnShare);
        // Option 0 is the text share. The chooser wraps the real intent in EXTRA_INTENT, whose
        // subject and reference carry the stored number.
        choose(0);
        Intent sms = next(form).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Cash Receipt 3", sms.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).endsWith("(Ref: 3)"));
    }

    @Test
    public void deleteRemovesTheVoucherShownOrJustSaved() {
        saveVoucher("Bob", "12.5", "Rent");
        // The form opened by id in view mode; Cancel there deletes the shown voucher and closes
        // the screen.
        AddPaymentVoucherActivity view = open(AddPaymentVoucherActivity.class, "id", "1");
        click(view, R.id.btnCancel);
        confirm();
        assertTrue(view.isFinishing());
        assertEquals(0, db().getAllPaymentVouchers().size());

        saveVoucher("Carol", "7", "Paint");
        AddPaymentVoucherActivity saved = saveVoucher("Dan", "1", "Tea");
        // Cancel on a form that has just saved deletes only that voucher (Dan), leaving Carol.
        click(saved, R.id.btnCancel);
        confirm();
        assertEquals(1, db().getAllPaymentVouchers().size());
        assertEquals("Carol", db().getAllPaymentVouchers().get(0).getPaidTo());
    }

    @Test
    @Config(shadows = HostStandIns.PrintService.class)
    public void shareSendsTextImageAndOpensThePrintPageOfTheSavedVoucher() {
        AddPaymentVoucherActivity unsaved = open(AddPaymentVoucherActivity.class);
        click(unsaved, R.id.btnShare);
        choose(2);
        // Option 2 opens the print page. For an unsaved voucher that page loads no HTML at all.
        PrintHtmlPaymentVoucherActivity empty = follow(unsaved, PrintHtmlPaymentVoucherActivity.class);
        assertNull(shadowOf((WebView) empty.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
        // Print is still pressed with nothing loaded.
        click(empty, R.id.btnPrint);

        saveVoucher("Bob", "2", "Rent");
        AddPaymentVoucherActivity form = saveVoucher("Carol", "12.5", "Paint");
        click(form, R.id.btnShare);
        choose(0);
        Intent sms = next(form).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sms.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Cash Receipt "));
        // Saved as 12.5, the amount reads USD 12.50; the method comes from saveVoucher's spinner
        // choice.
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).startsWith("Paid in Cheque to Carol the amount of USD 12.50 for Paint"));

        click(form, R.id.btnShare);
        choose(1);
        // The image share first asks for storage permission, and the system dialog it raises is
        // consumed on the next line.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        next(form); // the system's permission dialog
        grantStorage(form);
        // The permission result is delivered by hand with request code 1 once storage is granted.
        // Only then does the JPEG share chooser appear.
        form.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("image/jpeg", ((Intent) next(form).getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        click(form, R.id.btnShare);
        choose(2);
        PrintHtmlPaymentVoucherActivity print = follow(form, PrintHtmlPaymentVoucherActivity.class);
        assertTrue(shadowOf((WebView) print.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("Paid to <b>Carol</b>"));
        click(print, R.id.btnPrint);
        // Reads the last recorded job, which is the name the print page gave this job.
        assertEquals("Cash Receipt Plus Print Test", HostStandIns.PrintService.jobs.get(HostStandIns.PrintService.jobs.size() - 1));
    }
}
