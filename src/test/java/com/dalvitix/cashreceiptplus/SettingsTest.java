/*
 * Robolectric tests for the settings, customize, profile, about, backup and home screens. They
 * check what each screen stores in the default shared preferences or the company-details table,
 * and that later receipts, print pages and vouchers use those values. They reuse the Screens
 * helpers and ReceiptTest's saveReceipt, savedId and page, so saveReceipt must still run before
 * savedId. pickImage answers a screen's image chooser with a generated GIF and waits in real time
 * until Glide puts a scaled bitmap in the view.
 */
package com.dalvitix.cashreceiptplus;

import static com.dalvitix.cashreceiptplus.ReceiptTest.page;
import static com.dalvitix.cashreceiptplus.ReceiptTest.saveReceipt;
import static com.dalvitix.cashreceiptplus.ReceiptTest.savedId;
import static com.dalvitix.cashreceiptplus.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import model.CompanyDetails;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static String stored(String key) {
        // Reads with getString and null as the default, so a key that was never written gives
        // null.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    static void select(Activity activity, int spinnerId, String value) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Selects each item whose text equals value. The tests then expect the choice already
        // stored, without pressing Save.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) {
                spinner.setSelection(i);
            }
        }
        // idle runs the spinner's selection callback, which is posted to the main looper.
        idle();
    }

    /** Picks a 4:1 GIF image for the screen's pending image request; true once the view shows it (Glide scales it). */
    static boolean pickImage(Activity activity, ImageView view) throws Exception {
        Intent chooser = next(activity);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File file = File.createTempFile("picked", ".gif");
        // A 40 by 10 image: its 4:1 ratio later identifies it in the view, since Glide may resize
        // it.
        ImageIO.write(new BufferedImage(40, 10, BufferedImage.TYPE_INT_RGB), "gif", file);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Glide decodes off the main thread, so each round sleeps in real time and then advances
        // the main looper. 200 rounds of 20 ms give about 4 seconds before it gives up.
        for (int i = 0; i < 200; i++) {
            if (view.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
                // Compares the ratio, not the size, because the shown bitmap is scaled; for
                // example, 40x10 might be shown as 200x50.
                if (shown.getWidth() == 4 * shown.getHeight()) {
                    return true;
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return false;
    }

    @Test
    public void settingsShowAndStoreEachValueAndOpenTheirScreens() throws Exception {
        // Preferences are seeded before the screen opens, so the screen must show them.
        setting("DateFormat", "yyyy-MM-dd");
        setting("CurrencyFormat", "Currency Symbol");
        setting("ReceiptTextAlignFormat", "Right");
        setting("Header", "Welcome");
        setting("Currency", "GBP");
        setting("CurrencySymbol", "GB£");
        SettingsActivity settings = open(SettingsActivity.class);
        assertEquals("GB£", text(settings, R.id.etcurrencysymbol));
        // Reading the symbol back confirms that opening the screen did not overwrite it.
        assertEquals("GB£", stored("CurrencySymbol"));
        Spinner currencies = settings.findViewById(R.id.spinnerCurrencySettings);
        // The spinner holds one entry per currency ISO code in the database.
        assertEquals(db().getCurrencyIsoCodes().size(), currencies.getCount());
        assertEquals("yyyy-MM-dd", ((Spinner) settings.findViewById(R.id.spinnerDateFormatSettings)).getSelectedItem());
        assertEquals("Currency Symbol", ((Spinner) settings.findViewById(R.id.spinnerCurrencyFormatSettings)).getSelectedItem());
        assertEquals("Right", ((Spinner) settings.findViewById(R.id.spinnerViewReceiptTextAlignSettings)).getSelectedItem());
        assertEquals("Welcome", text(settings, R.id.etHeader));

        // Choosing a currency stores the code and replaces the symbol at once, so EUR gives €.
        select(settings, R.id.spinnerCurrencySettings, "EUR");
        assertEquals("EUR", stored("Currency"));
        assertEquals("€", text(settings, R.id.etcurrencysymbol));
        assertEquals("€", stored("CurrencySymbol"));
        select(settings, R.id.spinnerDateFormatSettings, "dd/MM/yyyy");
        assertEquals("dd/MM/yyyy", stored("DateFormat"));
        select(settings, R.id.spinnerCurrencyFormatSettings, "Currency Code");
        assertEquals("Currency Code", stored("CurrencyFormat"));
        select(settings, R.id.spinnerViewReceiptTextAlignSettings, "Center");
        assertEquals("Center", stored("ReceiptTextAlignFormat"));

        ImageView signature = settings.findViewById(R.id.imgSignature);
        // The signature image stays hidden until the preset-signature box is checked.
        assertEquals(View.GONE, signature.getVisibility());
        click(settings, R.id.chkPresetSignature);
        assertEquals(View.VISIBLE, signature.getVisibility());
        click(settings, R.id.imgSignature);
        assertTrue(pickImage(settings, signature));

        type(settings, R.id.etHeader, "Hello");
        type(settings, R.id.etFooter, "Bye");
        type(settings, R.id.etByDefault, "Ann");
        ((CheckBox) settings.findViewById(R.id.chkSignReceipt)).setChecked(true);
        click(settings, R.id.btnSave);
        // Save finishes the screen after storing the text fields and check boxes.
        assertTrue(settings.isFinishing());
        assertEquals("Hello", stored("Header"));
        assertEquals("Bye", stored("Footer"));
        assertEquals("Ann", stored("DefaultByName"));
        // Check boxes are stored as the string "1".
        assertEquals("1", stored("ChkSignReceipt"));
        assertEquals("1", stored("ChkPresetSignature"));
        // The picked image is saved as the signature in company details.
        assertNotNull(db().getCompanyDetails().getSignature());

        // buttons[i] opens screens[i]; the profile screen can be reached from two different views.
        int[] buttons = {R.id.btnCustomize, R.id.btnProfile, R.id.txtViewUserProfile, R.id.btnAboutus};
        Class<?>[] screens = {SettingsCustomizeActivity.class, ProfileActivity.class, ProfileActivity.class, AboutUsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(settings, buttons[i]);
            assertEquals(screens[i].getName(), next(settings).getComponent().getClassName());
        }
    }

    @Test
    public void whatSettingsStoreIsWhatTheNextReceiptAndPrintPageUse() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class);
        select(settings, R.id.spinnerCurrencySettings, "EUR");
        select(settings, R.id.spinnerDateFormatSettings, "dd/MM/yyyy");
        select(settings, R.id.spinnerCurrencyFormatSettings, "Currency Symbol");
        select(settings, R.id.spinnerViewReceiptTextAlignSettings, "Right");
        type(settings, R.id.etHeader, "Hello");
        type(settings, R.id.etFooter, "Bye");
        type(settings, R.id.etByDefault, "Ann");
        ((CheckBox) settings.findViewById(R.id.chkSignReceipt)).setChecked(true);
        click(settings, R.id.btnSave);
        assertNull(db().getCompanyDetails().getSignature()); // the placeholder shown is no signature
        // A second session picks a real image, because the first save stored no signature from the
        // placeholder.
        SettingsActivity again = open(SettingsActivity.class);
        click(again, R.id.chkPresetSignature);
        click(again, R.id.imgSignature);
        assertTrue(pickImage(again, (ImageView) again.findViewById(R.id.imgSignature)));
        click(again, R.id.btnSave);
        SettingsCustomizeActivity customize = open(SettingsCustomizeActivity.class);
        // The tax title shows VAT/TAX/GST/BIN until it is customized.
        assertEquals("VAT/TAX/GST/BIN", text(customize, R.id.etTaxTitle));
        type(customize, R.id.etTaxTitle, "GST No");
        click(customize, R.id.btnSave);
        assertTrue(customize.isFinishing());
        CompanyDetails company = db().getCompanyDetails();
        // The tax id is set through the database, since the customize screen changes only the
        // title.
        company.setTaxId("G-1");
        db().updateCompanyDetails(company);

        EditReceiptActivity form = open(EditReceiptActivity.class);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The date format chosen in settings is the one the new form uses for today's date.
        assertEquals(today, text(form, R.id.etDate));
        assertEquals("EUR", text(form, R.id.etCurrency));
        assertEquals("€", text(form, R.id.txtCurrencySymbol));
        assertEquals("Ann", text(form, R.id.etBy));
        ImageView signature = form.findViewById(R.id.imgSignature);
        assertEquals(View.VISIBLE, signature.getVisibility());
        // With sign-receipt on and a stored signature, the form shows the signature.
        assertNotNull(signature.getDrawable());

        type(form, R.id.etFrom, "Bob");
        type(form, R.id.etAmount, "4.25");
        type(form, R.id.etFor, "Tea");
        click(form, R.id.btnSave);
        String id = savedId(form);
        // The signature is also copied into the saved receipt.
        assertNotNull(db().getReceipt(id).getSignature());
        // The list uses the same date format as the form.
        assertEquals(today, row(open(ListAllActivity.class), 0, R.id.txtDate));

        String html = page(open(PrintHtmlActivity.class, "id", id));
        // The body follows the right alignment, the header stays centred, the tax line uses the
        // custom title, and the signature is embedded as a base64 PNG in a left-aligned div.
        for (String part : new String[] {"<body style='text-align:right'><p style='text-align:center'>Hello", "Bye", "GST No: G-1", "Date: " + today, "4.25 EUR",
                "<div style='text-align:left'><img height='100px' src='data:image/png;base64,"}) {
            assertTrue(part, html.contains(part));
        }
        // The profile screen uses the customized tax title too.
        assertEquals("GST No", text(open(ProfileActivity.class), R.id.txtTaxTitle));

        setting("ChkSignReceipt", "0");
        // Turning sign-receipt off removes the signature block from the same stored receipt's
        // page, so the page checks the preference when it loads.
        assertFalse(page(open(PrintHtmlActivity.class, "id", id)).contains("text-align:left'><img"));
    }

    @Test
    public void profileSavesOnSaveBackAndUpAndShowsInHeaders() throws Exception {
        ProfileActivity profile = open(ProfileActivity.class);
        // Every profile field is filled so that each one is checked after saving.
        type(profile, R.id.etcompanyname, "Acme");
        type(profile, R.id.etpersonname, "Ann");
        type(profile, R.id.etaddress, "1 Main St");
        type(profile, R.id.etTaxid, "T-9");
        type(profile, R.id.etEmailid, "acme@mail.example");
        type(profile, R.id.etContactNumber, "555");
        type(profile, R.id.etWebsite, "acme.example");
        type(profile, R.id.etWhatsAppNumber, "556");
        click(profile, R.id.btnSave);
        assertTrue(profile.isFinishing());
        CompanyDetails company = db().getCompanyDetails();
        assertEquals("Acme", company.getCompanyName());
        assertEquals("Ann", company.getPersonName());
        assertEquals("1 Main St", company.getAddress());
        assertEquals("T-9", company.getTaxId());
        assertEquals("acme@mail.example", company.getEmail());
        assertEquals("555", company.getContact());
        assertEquals("acme.example", company.getWebsite());
        assertEquals("556", company.getWhatsappNumber());
        // A logo is stored even though no image was picked.
        assertNotNull(company.getLogo());

        ProfileActivity back = open(ProfileActivity.class);
        assertEquals("556", text(back, R.id.etWhatsAppNumber));
        click(back, R.id.imageViewLogo);
        assertTrue(pickImage(back, (ImageView) back.findViewById(R.id.imageViewLogo)));
        type(back, R.id.etcompanyname, "Acme Ltd");
        // Pressing Back also saves the edited name before finishing.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals("Acme Ltd", db().getCompanyDetails().getCompanyName());

        ProfileActivity up = open(ProfileActivity.class);
        // The up arrow is shown, and choosing it saves and finishes just like Back.
        assertTrue((up.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        type(up, R.id.etcompanyname, "Acme Group");
        menu(up, android.R.id.home);
        assertTrue(up.isFinishing());
        assertEquals("Acme Group", db().getCompanyDetails().getCompanyName());

        String id = savedId(saveReceipt("Bob", "4", "Tea"));
        EditReceiptActivity receipt = open(EditReceiptActivity.class, "id", id);
        // Company details appear on the receipt as labelled lines.
        assertEquals("Acme Group", text(receipt, R.id.txtCompanyName));
        assertEquals("Address: 1 Main St", text(receipt, R.id.txtAddress));
        assertEquals("Email: acme@mail.example", text(receipt, R.id.txtEmailid));
        assertEquals("VAT/TAX/GST/BIN: T-9", text(receipt, R.id.txtTaxid));
        assertEquals("Contact: 555", text(receipt, R.id.txtContactNumber));
        String html = page(open(PrintHtmlActivity.class, "id", id));
        for (String part : new String[] {"<b>Acme Group</b>", "Website: acme.example", "Contact: 555",
                "<div style='text-align:center'><img height='100px' src='data:image/png;base64,"}) {
            assertTrue(part, html.contains(part));
        }
        VoucherTest.saveVoucher("Carol", "2", "Rent");
        // Voucher screens and voucher print pages read the same company details.
        assertEquals("Email: acme@mail.example", text(open(AddPaymentVoucherActivity.class, "id", "1"), R.id.txtEmailid));
        assertTrue(page(open(PrintHtmlPaymentVoucherActivity.class, "id", "1")).contains("<b>Acme Group</b>"));
    }

    @Test
    public void aboutShowsTheAppName() {
        AboutUsActivity about = open(AboutUsActivity.class);
        android.view.ViewGroup content = about.findViewById(android.R.id.content);
        // The app's name is the first child of the content view.
        assertEquals("Cash Receipt Plus", ((android.widget.TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void backupAndRestoreTheRecords() {
        BackupRestoreActivity screen = open(BackupRestoreActivity.class);
        click(screen, R.id.btnRestore);
        // A restore before any backup only reports that no backup was found.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No backup found"));

        String id = savedId(saveReceipt("Bob", "4", "Tea"));
        click(screen, R.id.btnBackup);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup saved to"));
        model.Receipt receipt = new model.Receipt();
        receipt.setId(id);
        // Deleting by id leaves no receipts, so Bob can only reappear through the restore.
        db().deleteReceipt(receipt);
        assertEquals(0, db().getAllReceipts().size());

        click(screen, R.id.btnRestore);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Restored from"));
        assertEquals("Bob", row(open(ListAllActivity.class), 0, R.id.txtFrom));
    }

    @Test
    public void homeTilesOpenTheTwoLists() {
        MainTilesActivity tiles = open(MainTilesActivity.class);
        click(tiles, R.id.cardviewCashReceipts);
        // Each tile opens one of the two list screens.
        assertEquals(ListAllActivity.class.getName(), next(tiles).getComponent().getClassName());
        click(tiles, R.id.cardviewPaymentVoucher);
        assertEquals(ListAllPaymentVoucher.class.getName(), next(tiles).getComponent().getClassName());
    }
}
