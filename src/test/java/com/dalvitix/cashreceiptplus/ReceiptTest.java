/*
 * Robolectric tests that use the receipt screens as a user would: they save receipts through the
 * edit form, then check the list, view mode, HTML print page, sharing, printing and the SMS screen
 * against the database and preferences. Most tests save with saveReceipt and recover the new id
 * with savedId, which reads the view-mode intent the form starts after saving, so the two calls
 * run in that order, once per save. The print tests enable the HostStandIns shadows through
 * @Config so that printing and PDF writing work on the host.
 */
package com.dalvitix.cashreceiptplus;

import static com.dalvitix.cashreceiptplus.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.SearchView;

import model.CompanyDetails;
import model.Receipt;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {

    /** Fills a new receipt form and saves it; returns the form. */
    static EditReceiptActivity saveReceipt(String from, String amount, String purpose) {
        EditReceiptActivity form = open(EditReceiptActivity.class);
        type(form, R.id.etFrom, from);
        type(form, R.id.etAmount, amount);
        type(form, R.id.etFor, purpose);
        // Payer, amount, purpose and receiver are all filled so the form's required-field checks
        // let the save go through.
        type(form, R.id.etBy, "Ann");
        click(form, R.id.btnSave);
        return form;
    }

    static String savedId(EditReceiptActivity form) {
        // Taking the intent removes it from the activity's queue, so a second call on the same
        // form sees a later intent or null.
        Intent view = next(form);
        assertEquals(EditReceiptActivity.class.getName(), view.getComponent().getClassName());
        // After a save, the form starts itself again in view mode and passes the new receipt's id
        // as the "id" extra.
        return view.getStringExtra("id");
    }

    static void search(SearchView searchView, String query) {
        // Passing true submits the query, which fires the submit listener as well as the text
        // listener. idle then runs any work that filtering posted before the test reads counts.
        searchView.setQuery(query, true);
        idle();
    }

    @Test
    public void listShowsReceiptsNewestFirstWithTotalSearchAndVoid() {
        // The receipts are saved one after the other, so the second is the newer one.
        savedId(saveReceipt("Bob", "12345.67", "Rent"));
        String second = savedId(saveReceipt("Carol", "1234567.89", "Paint"));
        ActivityController<ListAllActivity> screen = Robolectric.buildActivity(ListAllActivity.class).setup();
        ListAllActivity list = screen.get();
        idle();

        assertEquals(View.GONE, list.findViewById(R.id.todo_list_empty_view).getVisibility());
        // Position 0 holds the later receipt, which shows the list is sorted newest first.
        assertEquals(second, row(list, 0, R.id.txtID));
        assertEquals("Carol", row(list, 0, R.id.txtFrom));
        // List amounts are the currency code, a space, then the amount as stored with two
        // decimals.
        assertEquals("USD 12345.67", row(list, 1, R.id.txtAmount));
        assertEquals("USD 1234567.89", row(list, 0, R.id.txtAmount));
        assertEquals("Rent", row(list, 1, R.id.txtFor));
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), row(list, 1, R.id.txtDate));
        // The total is the sum of both amounts, 12345.67 + 1234567.89 = 1246913.56, with no
        // currency prefix and no digit grouping.
        assertEquals("1246913.56", text(list, R.id.txtTotalReceieved));

        // "Car" matches only Carol's receipt, so one row remains and the total drops to its
        // amount.
        search(list.searchView, "Car");
        assertEquals(1, list(list).getAdapter().getItemCount());
        assertEquals("1234567.89", text(list, R.id.txtTotalReceieved));
        // Today's day and month match both receipts because both were saved today, so the full
        // total comes back.
        search(list.searchView, new SimpleDateFormat("dd-MMM").format(new Date()));
        assertEquals(2, list(list).getAdapter().getItemCount());
        assertEquals("1246913.56", text(list, R.id.txtTotalReceieved));

        // The receipt object carries only the id, so voidReceipt is expected to find the stored
        // receipt by id alone.
        Receipt voided = new Receipt();
        voided.setId(second);
        db().voidReceipt(voided);
        // The list is expected to reload from the database on resume; without the pause and resume
        // the void mark would not appear.
        screen.pause().resume();
        idle();
        // The voided receipt is the newer one, so its marker shows at position 0 and stays hidden
        // at position 1.
        assertEquals(View.VISIBLE, list(list).getLayoutManager().findViewByPosition(0).findViewById(R.id.txtVoid).getVisibility());
        assertEquals(View.GONE, list(list).getLayoutManager().findViewByPosition(1).findViewById(R.id.txtVoid).getVisibility());

        click(list, R.id.fab1);
        Intent add = next(list);
        assertEquals(EditReceiptActivity.class.getName(), add.getComponent().getClassName());
        // The add button opens an empty form, with no id extra.
        assertNull(add.getStringExtra("id"));
    }

    @Test
    public void listMenuOpensEachScreen() {
        // Each menu item opens the screen at the same index in the class list; the feedback item
        // is checked last.
        menuOpens(open(ListAllActivity.class), R.id.Feedback,
                new int[] {R.id.Settings, R.id.BackupRestore, R.id.mnuManagePaymentVoucher, R.id.mnuManageVendors, R.id.mnuHome},
                SettingsActivity.class, BackupRestoreActivity.class, ListAllPaymentVoucher.class,
                ListAllCustomerActivity.class, MainTilesActivity.class);
    }

    @Test
    public void cardOpensTheReceiptInViewModeAndItsAmountKeepsEveryDigit() {
        // 1234567.8 checks that a seven-digit amount with one decimal keeps every digit and is
        // padded to two decimals.
        String id = savedId(saveReceipt("Bob", "1234567.8", "Rent"));
        ListAllActivity list = open(ListAllActivity.class);
        tapRow(list, 0);
        EditReceiptActivity view = follow(list, EditReceiptActivity.class);
        assertEquals(id, text(view, R.id.etSerial));
        assertEquals("Bob", text(view, R.id.etFrom));
        assertEquals("1234567.80", text(view, R.id.etAmount));
        // The print page puts the amount before the currency code, the reverse of the list's
        // order.
        assertTrue(page(open(PrintHtmlActivity.class, "id", id)).contains("amount of <b>1234567.80 USD</b>"));
    }

    @Test
    public void newReceiptStartsFromTheSettingsAndSavesIntoTheList() {
        // Preferences are written before the form opens because the form reads them when it
        // starts.
        setting("DefaultByName", "Ann");
        setting("Currency", "EUR");
        setting("ChkSignReceipt", "1"); // and no signature stored
        EditReceiptActivity form = open(EditReceiptActivity.class);
        // The default date is today's date in dd-MMM-yyyy, upper-cased, so the month abbreviation
        // is in capitals.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()).toUpperCase(), text(form, R.id.etDate));
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(form, R.id.etTime));
        // No receipt exists yet, so the next serial is 1.
        assertEquals("1", text(form, R.id.etSerial));
        assertEquals("EUR", text(form, R.id.etCurrency));
        assertEquals("EUR", form.currencySpinner.getSelectedItem());
        assertEquals("Ann", text(form, R.id.etBy));
        // The symbol label shows the code EUR because no symbol preference was set.
        assertEquals("EUR", text(form, R.id.txtCurrencySymbol));

        type(form, R.id.etAmount, "3");
        type(form, R.id.etFor, "Keys");
        // The SMS preview is rebuilt from the typed fields, and the amount appears exactly as
        // typed ("3", not "3.00").
        assertTrue(text(form, R.id.etSMS).contains("the amount of EUR 3 for Keys"));

        click(form, R.id.btnSelectCustomer);
        Intent pick = next(form);
        assertEquals(ListAllSelectCustomerActivity.class.getName(), pick.getComponent().getClassName());
        // The customer picker is expected to answer with the cid and cname extras.
        Intent picked = new Intent().putExtra("cid", "4").putExtra("cname", "Dora");
        // receiveResult matches the pick intent to its pending request and delivers request code 2
        // with this data. The form must use that code for the customer pick.
        shadowOf(form).receiveResult(pick, 2, picked);
        assertEquals("Dora", text(form, R.id.etFrom));
        assertEquals("4", text(form, R.id.etFromid));
        // Picking a customer updates the payer field, the hidden customer id and the SMS text
        // together.
        assertTrue(text(form, R.id.etSMS).contains("from Dora"));

        click(form, R.id.btnSave);
        EditReceiptActivity view = follow(form, EditReceiptActivity.class);
        // Saving finishes the entry form and opens a separate view-mode instance.
        assertTrue(form.isFinishing());
        // The amount typed as 3 is stored and shown as 3.00.
        assertEquals("3.00", text(view, R.id.etAmount));
        Receipt stored = db().getReceipt(text(view, R.id.etSerial));
        assertEquals("Dora", stored.getPayer());
        // The stored date is in plain dd-MMM-yyyy, not upper-cased like the form's date field.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), stored.getDate());

        ListAllActivity list = open(ListAllActivity.class);
        assertEquals("Dora", row(list, 0, R.id.txtFrom));
        // With one receipt, the list total equals its amount.
        assertEquals("3.00", text(list, R.id.txtTotalReceieved));
    }

    @Test
    public void saveStopsAtTheFirstEmptyField() {
        EditReceiptActivity form = open(EditReceiptActivity.class);
        // With only the amount filled, the first required field the checks reach is the payer.
        type(form, R.id.etAmount, "5");
        click(form, R.id.btnSave);
        assertEquals("Please enter receieved from.", ShadowToast.getTextOfLatestToast());

        type(form, R.id.etFrom, "Bob");
        click(form, R.id.btnSave);
        assertEquals("Please enter for what?", ShadowToast.getTextOfLatestToast());

        type(form, R.id.etFor, "Rent");
        // Time is filled in when the form opens, so it is cleared here to reach its check.
        type(form, R.id.etTime, "");
        click(form, R.id.btnSave);
        assertEquals("Please enter Time.", ShadowToast.getTextOfLatestToast());

        type(form, R.id.etTime, "09:30");
        type(form, R.id.etBy, "Ann");
        // A lone point is not a number, so the amount check rejects it even though the field is
        // not empty.
        type(form, R.id.etAmount, ".");
        click(form, R.id.btnSave);
        assertEquals("Please enter amount?", ShadowToast.getTextOfLatestToast());
        // No step saved anything: no receipt is stored and no view-mode screen was started.
        assertEquals(0, db().getAllReceipts().size());
        assertNull(next(form));
    }

    @Test
    @Config(qualifiers = "de")
    public void amountsAreStoredWithAPointWhereTheLocaleWritesAComma() {
        setting("Currency", "USD");
        String id = savedId(saveReceipt("Bob", "12.5", "Rent"));
        assertEquals("12.50", db().getReceipt(id).getAmount());
        assertEquals("12,50", text(open(EditReceiptActivity.class, "id", id), R.id.etAmount));
        // Payment vouchers follow the same rule, and the first voucher saved gets id 1.
        VoucherTest.saveVoucher("Carol", "7.25", "Paint");
        assertEquals("7.25", db().getPaymentVoucher("1").getAmount());
        assertEquals("7,25", text(open(AddPaymentVoucherActivity.class, "id", "1"), R.id.etAmount));
    }

    @Test
    public void viewShowsTheStoredReceiptLockedAndDeleteRemovesIt() {
        // Only the company name is set, so the header shows the name and hides the empty address
        // line.
        CompanyDetails company = db().getCompanyDetails();
        company.setCompanyName("Acme");
        db().updateCompanyDetails(company);
        String id = savedId(saveReceipt("Bob", "12.5", "Rent"));

        EditReceiptActivity view = open(EditReceiptActivity.class, "id", id);
        assertEquals("12.50", text(view, R.id.etAmount));
        assertEquals("Rent", text(view, R.id.etFor));
        // View mode disables input and hides Save, so a stored receipt cannot be edited.
        assertFalse(view.findViewById(R.id.etFrom).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.btnSave).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.txtCompanyName).getVisibility());
        assertEquals("Acme", text(view, R.id.txtCompanyName));
        assertEquals(View.GONE, view.findViewById(R.id.txtAddress).getVisibility());

        // In view mode Cancel deletes the receipt after confirmation; confirm presses the dialog's
        // positive button.
        click(view, R.id.btnCancel);
        confirm();
        assertTrue(view.isFinishing());
        assertEquals(0, db().getAllReceipts().size());
    }

    @Test
    public void formSharesTextImageAndPrintPreview() {
        // follow opens the view-mode screen that the save started, so its receipt number is 1.
        EditReceiptActivity view = follow(saveReceipt("Bob", "12.5", "Rent"), EditReceiptActivity.class);
        type(view, R.id.etFor, "Rent");
        click(view, R.id.btnShare);
        // Share offers a list dialog whose entries are, by position, text, image and print.
        choose(0);
        // The text is sent through a chooser, and the actual send intent is inside it as
        // EXTRA_INTENT.
        Intent sms = next(view).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Cash Receipt 1", sms.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT).startsWith("Received in Cash from Bob the amount of USD 12.50 for Rent"));

        click(view, R.id.btnShare);
        choose(1);
        // Sharing the image first asks for the storage permission and does not build an image yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(view).getLastRequestedPermission().requestedPermissions[0]);
        next(view); // the system's permission dialog
        grantStorage(view);
        // Request code 1 with a granted result continues the image share without another tap.
        view.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent image = next(view).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", image.getType());
        // The JPEG is written through the media-store provider that grantStorage registered.
        assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        click(view, R.id.btnShare);
        choose(2);
        Intent print = next(view);
        assertEquals(PrintHtmlActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("1", print.getStringExtra("id"));

        // On a form that was never saved, the print page loads no HTML, and its print and share
        // buttons start nothing.
        EditReceiptActivity unsaved = open(EditReceiptActivity.class);
        click(unsaved, R.id.btnShare);
        choose(2);
        PrintHtmlActivity empty = follow(unsaved, PrintHtmlActivity.class);
        assertNull(shadowOf((WebView) empty.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
        click(empty, R.id.btnPrint);
        click(empty, R.id.btnShare);
        // dialog() returns the latest dialog, which must not be showing, so Share opened no new
        // chooser.
        assertFalse(dialog().isShowing());
        assertNull(next(empty));
    }

    static String page(Activity printPage) {
        // The HTML last passed to loadDataWithBaseURL. A screen that loaded none gives a null
        // here, and reading its data throws.
        return shadowOf((WebView) printPage.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    @Config(shadows = {HostStandIns.PdfWriter.class, HostStandIns.PrintService.class})
    public void printPageHoldsTheReceiptAndPrintsSharesAndExports() throws Exception {
        setting("Header", "Thank you");
        setting("Footer", "Come again");
        CompanyDetails company = db().getCompanyDetails();
        company.setCompanyName("Acme");
        company.setAddress("1 Main St");
        company.setTaxId("T-9");
        db().updateCompanyDetails(company);
        String id = savedId(saveReceipt("Bob", "12.5", "Rent"));

        PrintHtmlActivity print = open(PrintHtmlActivity.class, "id", id);
        String html = page(print);
        String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        // Each fragment is checked on its own, so the failure message names the one that is
        // missing.
        for (String part : new String[] {"<html><body><p style='text-align:center'>Thank you", "<b>Acme</b>", "Address: 1 Main St", "VAT/TAX/GST/BIN: T-9",
                "Cash Receipt", "No: " + id, "Date: " + today, "from <b>Bob</b>", "Rent", "Method of Payment: <b>Cash</b>",
                "Received by: <b>Ann</b>", "Come again"}) {
            assertTrue(part, html.contains(part));
        }
        // The receipt is not voided, so the page has no void marker.
        assertFalse(html.contains("V O I D"));

        click(print, R.id.btnPrint);
        // Read from the end because the shadow's job list is never cleared.
        assertEquals("Cash Receipt Plus Print Test", HostStandIns.PrintService.jobs.get(HostStandIns.PrintService.jobs.size() - 1));

        click(print, R.id.btnShare);
        // On the print page, share entry 0 opens the SMS screen directly instead of a chooser.
        choose(0);
        ViewReceiptSMSActivity sms = follow(print, ViewReceiptSMSActivity.class);
        assertTrue(text(sms, R.id.etSMS).startsWith("Received in Cash from Bob the amount of USD 12.50 for Rent on " + today));

        click(print, R.id.btnShare);
        choose(1);
        // The first image attempt only asks for permission. After the grant, sharing again
        // produces the JPEG chooser.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(print).getLastRequestedPermission().requestedPermissions[0]);
        next(print); // the system's permission dialog
        grantStorage(print);
        click(print, R.id.btnShare);
        choose(1);
        assertEquals("image/jpeg", ((Intent) next(print).getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        click(print, R.id.btnShare);
        // Entry 2 exports a PDF. The page asks the system to create a document and then writes to
        // the URI it gets back.
        choose(2);
        Intent create = next(print);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        File pdf = File.createTempFile("receipt", ".pdf");
        // A temp file's URI is returned as the created document, so the page's PDF ends up in that
        // file.
        shadowOf(print).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertTrue(pdf.length() > 0);
        // The first four bytes come from the header written by PdfWriter.nativeWriteTo.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4));
        // After writing, the PDF is offered through a share chooser.
        Intent share = next(print).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
    }

    @Test
    @Config(shadows = HostStandIns.PrintService.class)
    public void printPreviewHandsItsPageToThePrintManagerOnceLoaded() throws Exception {
        PrintPreviewActivity preview = open(PrintPreviewActivity.class);
        // previewWebView is private, so it is read through reflection.
        Field field = PrintPreviewActivity.class.getDeclaredField("previewWebView");
        field.setAccessible(true);
        WebView page = (WebView) field.get(preview);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Cash Receipt"));
        int jobs = HostStandIns.PrintService.jobs.size();
        // Calling onPageFinished acts as the end of page loading, which is when the preview hands
        // its page to the print manager.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        assertEquals(jobs + 1, HostStandIns.PrintService.jobs.size());
        // The activity clears its field once the job is handed over.
        assertNull(field.get(preview));
        // Only checks that the image print screen opens without throwing.
        open(PrintImageActivity.class);
    }

    @Test
    public void voidedReceiptIsMarkedOnThePrintPage() {
        String id = savedId(saveReceipt("Bob", "12.5", "Rent"));
        Receipt voided = new Receipt();
        voided.setId(id);
        db().voidReceipt(voided);
        // Voiding the stored receipt adds the void marker to its print page.
        assertTrue(page(open(PrintHtmlActivity.class, "id", id)).contains("V O I D"));
    }

    @Test
    public void smsScreenShowsAndSharesTheText() {
        // Extras are given as key, value pairs: the SMS text and the receipt id.
        ViewReceiptSMSActivity sms = open(ViewReceiptSMSActivity.class, "sms", "Received in Cash", "id", "3");
        assertEquals("Received in Cash", text(sms, R.id.etSMS));
        type(sms, R.id.etSMS, "Received in Cash, thanks");
        click(sms, R.id.btnShare);
        Intent send = next(sms).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the edited field, not the text passed in at launch.
        assertEquals("Received in Cash, thanks", send.getStringExtra(Intent.EXTRA_TEXT));
        // The subject is built from the id extra.
        assertEquals("Cash Receipt 3", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
