/*
 * Runs the cash receipt screen in two modes, chosen by whether the launching intent carries an
 * "id" extra: with none it offers a blank, editable receipt, and with one it loads that receipt
 * and the company header from DatabaseHelper and locks every input. onCreate binds the views and
 * reads the preferences, always resets the form to new-receipt mode first, then switches to view
 * mode when an id is present, and only then attaches the listeners. Text watchers and the spinners
 * rebuild the shareable message in smsField on each change. Save checks the fields in a fixed
 * order, stores the receipt, and restarts this activity with the new id to show it. Share sends
 * the message as text, a screenshot of the layout as an image, or the id to a print preview
 * screen.
 */
package com.dalvitix.cashreceiptplus;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.database.DatabaseHelper;
import app.database.ViewBitmapCapture;

import model.CompanyDetails;
import model.Receipt;
import util.AppSettings;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared state sits in the fields below. receiptId also marks the mode: null means a new receipt,
 * and a value means a loaded or saved one. The currency spinner listener, Reset and the print
 * preview option all read or change it.
 */
public class EditReceiptActivity extends AppCompatActivity {
    /**
     * serialField shows the receipt number and is never enabled. smsField holds the generated
     * message. fromIdField receives the customer id from the picker and is not watched for
     * changes.
     */
    EditText serialField,
            dateField,
            timeField,
            fromField,
            forField,
            byField,
            currencyField,
            fromIdField,
            amountField,
            smsField;
    /**
     * saveButton and cancelButton are never visible together: Save shows for a new receipt and
     * Cancel for a viewed one. Despite its name, cancelButton deletes the receipt.
     */
    Button saveButton,
            resetButton,
            selectCustomerButton,
            selectItemsButton,
            cancelButton,
            listButton,
            shareButton,
            cancelToListButton;
    /**
     * The company header views start hidden. Only view mode shows them, and only those whose value
     * is not empty.
     */
    TextView currencySymbolText,
            companyNameText,
            contactText,
            emailText,
            taxIdText,
            addressText;
    Spinner paymentMethodSpinner,
            currencySpinner;
    ImageView signatureImage;
    /**
     * Rebuilt on every resetNewReceipt. View mode looks up its currency position in this adapter,
     * so resetNewReceipt must run before that lookup.
     */
    ArrayAdapter<CharSequence> currencyAdapter;
    /**
     * Read once in onCreate; save compares it with "1" to decide whether to attach the signature.
     */
    String signatureEnabled;
    String defaultByName;
    /**
     * Comes from the "id" extra. After a save it is set to the row value returned by
     * insertReceipt, and Reset clears it to null.
     */
    String receiptId;
    /**
     * Holds the "Currency" preference in new mode and is replaced by the stored receipt's currency
     * in view mode.
     */
    String currency;
    long usage;
    DatabaseHelper database;
    

    /**
     * Assigned further down in onCreate, after the date field's click listener that uses it. This
     * works because that listener reads the field only when the user clicks.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Reads the "Currency" preference and falls back to "USD" only when the key is absent. A
     * stored empty string comes back empty, and callers then skip the spinner selection.
     */
    private String getCurrency()
    {

        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        String currency =sharedPreferences.getString("Currency","USD");
        if(currency.equalsIgnoreCase(""))
            return "";
        else
            return currency;
    }
    
    /**
     * Returns the user's date pattern, dd-MMM-yyyy by default. The same pattern formats the date
     * for display and parses it back on save, so both must see the same preference value.
     */
    private String getDateFormat()
    {

        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        String format=sharedPreferences.getString("DateFormat","dd-MMM-yyyy");
        if(format.equalsIgnoreCase(""))
            return "";
        else
            return format;
    }
    
    /**
     * Returns the "DefaultByName" preference, or an empty string when none is stored;
     * resetNewReceipt puts it in the "received by" field.
     */
    private String getDefaultByName()
    {

        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        String name=sharedPreferences.getString("DefaultByName","");
        if(name.equalsIgnoreCase(""))
            return "";
        else
            return name;
    }
    
    /**
     * On every edit to the given field the listener rebuilds the message text. smsField is never
     * passed here, so writing the message cannot set off another refresh.
     */
    private void addAutoRefresh(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                refreshReceiptText();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The preference holds the count as a string. It is parsed as an int and widened to long, and
     * a stored value that is not a number makes parseInt throw NumberFormatException.
     */
    private long getUsage() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String usageValue = sharedPreferences.getString("Usage", "");
        if (usageValue.equalsIgnoreCase(""))
            return 0;
        else
            return Integer.parseInt(usageValue);
    }
    
    /**
     * Builds a new adapter from the currency_list array each time it is called, replacing the
     * spinner's previous one.
     */
    private void setupCurrencySpinner(){
        currencyAdapter = ArrayAdapter.createFromResource(this, R.array.currency_list, R.layout.spinner_text);
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(currencyAdapter);
    }
    
    /**
     * Called once from onCreate before resetNewReceipt, which needs the adapter in place to select
     * the first entry.
     */
    private void setupPaymentMethodSpinner(){
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.paymentmethod_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentMethodSpinner.setAdapter(adapter);
    }
    
    /**
     * Puts the form into new-receipt mode: it writes today's date and the current time, takes the
     * next serial from the database, clears the text fields, applies the default name and
     * currency, and enables the inputs. The ParseException can only come from parsing a timestamp
     * this class just produced in the same pattern.
     */
    private void resetNewReceipt() throws ParseException {
        setTitle("Add New Cash Receipt");
        String currentTimestamp = getCurrentTimestamp();
        // The timestamp string is parsed back into a Date only so that it can be formatted again
        // in the user's chosen pattern below.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(currentTimestamp);
        String formattedDate = new SimpleDateFormat(getDateFormat()).format(date);
        // Upper-casing matches the form the date picker writes, so both sources give the save step
        // the same kind of text to parse.
        dateField.setText(formattedDate.toUpperCase());
        // Time always uses the 24-hour HH:mm form, the same form the time picker writes and save
        // stores.
        String strDate = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        timeField.setText(strDate);
        // The serial number comes from the database. serialField stays disabled so the user cannot
        // change it.
        int nextSerial = database.getNextReceiptNumber();
        serialField.setText(String.valueOf(nextSerial));
        fromField.setText("");
        amountField.setText("");
        forField.setText("");
        smsField.setText("");
        // This uses currency as held at this point. The field is re-read from preferences a few
        // steps below before the spinner is set.
        currencyField.setText(currency);
        byField.setText(defaultByName);
        paymentMethodSpinner.setSelection(0);
        cancelButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        selectCustomerButton.setEnabled(true);
        serialField.setEnabled(false);
        fromField.setEnabled(true);
        byField.setEnabled(true);
        amountField.setEnabled(true);
        dateField.setEnabled(true);
        timeField.setEnabled(true);
        fromField.setEnabled(true);
        forField.setEnabled(true);
        paymentMethodSpinner.setEnabled(true);
        smsField.setEnabled(true);
        currencyField.setEnabled(true);
        currencySpinner.setEnabled(true);
        fromField.requestFocus();
        currency = getCurrency();
        // A new adapter is built before the lookup, so the selected position is an index into
        // currency_list.
        setupCurrencySpinner();
        if (!currency.equalsIgnoreCase("")) {
            int spinnerPosition = currencyAdapter.getPosition(currency);
            currencySpinner.setSelection(spinnerPosition);
        }
        // Only the view is hidden; its bitmap stays. Save checks for the drawable, not its
        // visibility, and the end of onCreate calls loadSignature to show it again.
        signatureImage.setVisibility(View.GONE);

    }
    
    /** True when the text reads as a number, as the amount must before a save. */
    static boolean isAmount(String text) {
        try {
            // Accepts any text Double.valueOf does, such as "12", "12.5", "1e3" or a number with
            // surrounding spaces; "12,5" and "" throw and give false.
            Double.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * apply() updates the preferences in memory at once and writes them to disk in the background,
     * so the next getCurrency already sees the value.
     */
    private void saveCurrency(String currency) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Currency", String.valueOf(currency));
        editor.apply();
    }
    
    /**
     * Builds the message from the current field texts and the selected payment method. With "Cash"
     * selected, from "X", currency "USD", amount "10.00", for "Rent", by "Y" and serial "5", it
     * reads "Received in Cash from X the amount of USD 10.00 for Rent on <date> <time>. Received
     * by Y (Ref: 5)".
     */
    private void refreshReceiptText() {
        smsField.setText("Received in " + paymentMethodSpinner.getSelectedItem().toString() + " from " + fromField.getText()
                + " the amount of " + currencyField.getText() + " " + amountField.getText() + " for " + forField.getText() + " on "
                + dateField.getText() + " "
                + timeField.getText() + ". Received by " + byField.getText() + " (Ref: "
                + serialField.getText()
                + ")");
    }
    /**
     * Works only when the sign-receipt setting is "1". It shows the signature view and, if the
     * company details hold signature bytes, decodes them into it; with none stored the view stays
     * visible but empty.
     */
    private void loadSignature() {

        if (AppSettings.getSignReceipt(this).equals("1")) {
            signatureImage.setVisibility(View.VISIBLE);
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            CompanyDetails companyDetails = databaseHelper.getCompanyDetails();
            if(companyDetails.getSignature()!=null){
                Bitmap bmp = decodeBitmap(companyDetails.getSignature());
                signatureImage.setImageBitmap(bmp);
            }
        }
    }
    /**
     * Hides the menu bar so it is left out of the capture, draws the main layout into an RGB_565
     * bitmap (16 bits per pixel, no alpha), and shows the menu again. It then stores the image in
     * the system media store and offers its URI to a share chooser.
     */
    private void shareImage() {
        LinearLayoutCompat menuLayout = findViewById(R.id.linearmenu);
        menuLayout.setVisibility(View.GONE);
        LinearLayout layout = findViewById(R.id.lineralayoutmain);
        Bitmap bitmap = ViewBitmapCapture.capture(layout, Bitmap.Config.RGB_565);
        menuLayout.setVisibility(View.VISIBLE);

        // The title carries the current time, so each shared image gets its own title in the media
        // store.
        Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(
                getContentResolver(),
                bitmap,
                "Image Description - " + Calendar.getInstance().getTime(), null));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Set type to image
        shareIntent.setType("image/jpeg");
        // Attach the saved image
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }
    
    /**
     * BitmapFactory returns null when the bytes do not decode to an image, so the caller may
     * receive null.
     */
    private Bitmap decodeBitmap(byte[] bitmapdata)
    {
        return BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
    }

    /**
     * The image share writes to the media store, so this permission is checked before it.
     */
    private boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Request code 1 must match the check in onRequestPermissionsResult, which carries on with the
     * share once the permission is granted.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * grantResults is empty when the request was interrupted, so the length check sends that case
     * to the denied branch. Only a grant goes on to shareImage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(EditReceiptActivity.this, "Permission granted now you can read the storage",
                        Toast.LENGTH_LONG).show();
                shareImage();
            } else {
                Toast.makeText(EditReceiptActivity.this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Uses the default locale and millisecond precision; resetNewReceipt parses it back with the
     * same pattern.
     */
    public String getCurrentTimestamp() {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date now = new Date();
        return sdfDate.format(now);

    }
    
    

    /**
     * The customer picker uses request code 2: its "cid" and "cname" extras fill fromIdField and
     * fromField. The item picker uses 3: its "itemname" and "unitprice" fill forField and
     * amountField. Only the presence of data is checked, not resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2:
                if (data != null) {
                    fromIdField.setText(data.getStringExtra("cid"));
                    // Setting fromField fires its text watcher and refreshes the message.
                    // fromIdField has no watcher and is read only on save.
                    fromField.setText(data.getStringExtra("cname"));
                }
                break;
            case 3:
                if (data != null) {
                    forField.setText(data.getStringExtra("itemname"));
                    // The item's unit price replaces any amount already typed. Save later checks
                    // that it is numeric and rounds it to two decimals.
                    amountField.setText(data.getStringExtra("unitprice"));
                }
                break;

            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_receipt_activity);
        // A null id means the screen opens as a new receipt; any value opens that receipt in view
        // mode.
        receiptId = getIntent().getStringExtra("id");

        companyNameText = findViewById(R.id.txtCompanyName);
        addressText = findViewById(R.id.txtAddress);
        taxIdText = findViewById(R.id.txtTaxid);
        emailText = findViewById(R.id.txtEmailid);
        contactText = findViewById(R.id.txtContactNumber);

        paymentMethodSpinner = findViewById(R.id.spinner);
        smsField = findViewById(R.id.etSMS);

        serialField = findViewById(R.id.etSerial);
        dateField = findViewById(R.id.etDate);
        timeField = findViewById(R.id.etTime);
        fromField = findViewById(R.id.etFrom);
        amountField = findViewById(R.id.etAmount);
        forField = findViewById(R.id.etFor);
        byField = findViewById(R.id.etBy);
        currencyField = findViewById(R.id.etCurrency);
        fromIdField = findViewById(R.id.etFromid);
        selectCustomerButton = findViewById(R.id.btnSelectCustomer);
        selectItemsButton = findViewById(R.id.btnSelectItems);
        currencySpinner = findViewById(R.id.spinnerCurrencySettings);
        currencySymbolText = findViewById(R.id.txtCurrencySymbol);
        signatureImage = findViewById(R.id.imgSignature);
        
        // "Currency Code" shows the preference code and "Currency Symbol" shows the stored symbol.
        // Any other value leaves the label as the layout sets it.
        String currencyDisplayName=AppSettings.getCurrencyFormat(this);

        shareButton = findViewById(R.id.btnShare);

        resetButton = findViewById(R.id.btnReset);
        saveButton = findViewById(R.id.btnSave);
        listButton = findViewById(R.id.btnList);
        cancelButton = findViewById(R.id.btnCancel);
        cancelToListButton= findViewById(R.id.btnCancelToList);
        
        cancelButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        usage=getUsage();
        currency = getCurrency();
        defaultByName = getDefaultByName();
        signatureEnabled = AppSettings.getSignReceipt(this);
        if(currencyDisplayName.equals("Currency Code"))
        {
            currencySymbolText.setText(currency);
        }
        else if(currencyDisplayName.equals("Currency Symbol"))
        {

            currencySymbolText.setText(AppSettings.getCurrencySymbol(this));

        }
        // Must be created before resetNewReceipt, which reads the next serial number from it.
        database = new DatabaseHelper(this);
        setupPaymentMethodSpinner();
        // A failed parse is only logged, and the screen carries on with whatever the reset had
        // filled in.
        try {
            resetNewReceipt();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // In new-receipt mode the company header stays hidden.
        addressText.setVisibility(View.GONE);
        companyNameText.setVisibility(View.GONE);
        emailText.setVisibility(View.GONE);
        taxIdText.setVisibility(View.GONE);
        contactText.setVisibility(View.GONE);
        // View mode: fills the header and the form from the database, then disables every input.
        if (receiptId != null) {
            
            setTitle("View Cash Receipt");
            CompanyDetails companyDetails = database.getCompanyDetails();
            addressText.setVisibility(View.GONE);
            companyNameText.setVisibility(View.GONE);
            emailText.setVisibility(View.GONE);
            taxIdText.setVisibility(View.GONE);
            contactText.setVisibility(View.GONE);
            // Each header line is shown only when its value is not empty, so blank company details
            // leave no empty labelled rows.
            if (companyDetails.getCompanyName().equals("")) {
                companyNameText.setVisibility(View.GONE);
            } else {
                companyNameText.setVisibility(View.VISIBLE);
            }
            if (companyDetails.getAddress().equals("")) {
                addressText.setVisibility(View.GONE);
            } else {
                addressText.setVisibility(View.VISIBLE);
            }
            if (companyDetails.getEmail().equals("")) {
                emailText.setVisibility(View.GONE);
            } else {
                emailText.setVisibility(View.VISIBLE);
            }
            if (companyDetails.getTaxId().equals("")) {
                taxIdText.setVisibility(View.GONE);
            } else {
                taxIdText.setVisibility(View.VISIBLE);
            }
            if (companyDetails.getContact().equals("")) {
                contactText.setVisibility(View.GONE);
            } else {
                contactText.setVisibility(View.VISIBLE);
            }

            companyNameText.setText(companyDetails.getCompanyName());
            // Labels are added here, so a shown line reads like "Address: <value>".
            addressText.setText("Address: " + companyDetails.getAddress());
            emailText.setText("Email: " + companyDetails.getEmail());
            taxIdText.setText("VAT/TAX/GST/BIN: " + companyDetails.getTaxId());
            contactText.setText("Contact: " + companyDetails.getContact());
            Receipt receipt = database.getReceipt(receiptId);
            // The serial field shows the stored id. Delete later reads this text back as the id of
            // the row to remove.
            serialField.setText(receipt.getId());
            fromField.setText(receipt.getPayer());
            byField.setText(receipt.getBy());

            // The stored amount is shown with two decimals, written as the device's locale writes
            // them.
            String amount = String.format("%.2f", Double.valueOf(receipt.getAmount()));
            dateField.setText(receipt.getDate());
            timeField.setText(receipt.getTime());
            forField.setText(receipt.getFor());
            currencyField.setText(receipt.getCurrency());
            // The stored currency replaces the preference value. The spinner then selects it in
            // the adapter that resetNewReceipt built.
            currency=receipt.getCurrency();
            amountField.setText(amount);
            if (!currency.equalsIgnoreCase("")) {
                int spinnerPosition = currencyAdapter.getPosition(currency);
                currencySpinner.setSelection(spinnerPosition);
            }
            Log.d("test",receipt.getPaymentMethod());
            // Built from the same array as the spinner's adapter, so the position found here
            // matches the spinner's entries.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.paymentmethod_list, android.R.layout.simple_spinner_item);
            int spinnerPosition = adapter.getPosition(receipt.getPaymentMethod());
            paymentMethodSpinner.setSelection(spinnerPosition);
            // Save is swapped for the delete button, and the customer picker and every field and
            // spinner are disabled.
            saveButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            selectCustomerButton.setEnabled(false);
            serialField.setEnabled(false);
            fromField.setEnabled(false);
            byField.setEnabled(false);
            amountField.setEnabled(false);
            dateField.setEnabled(false);
            timeField.setEnabled(false);
            fromField.setEnabled(false);
            forField.setEnabled(false);
            currencyField.setEnabled(false);
            paymentMethodSpinner.setEnabled(false);
            smsField.setEnabled(false);
            currencySpinner.setEnabled(false);
        }
        
        // The watchers are not attached yet, so loading the fields did not fill the message. It is
        // rebuilt on the next change to a watched field or a spinner selection.
        smsField.setText("");
        fromField.requestFocus();
        // The watchers are attached only after the fields are filled, so filling them did not
        // trigger refreshes. From here on every text change does.
        addAutoRefresh(serialField);
        addAutoRefresh(dateField);
        addAutoRefresh(timeField);
        addAutoRefresh(fromField);
        addAutoRefresh(amountField);
        addAutoRefresh(forField);
        addAutoRefresh(byField);
        addAutoRefresh(currencyField);
        // =======EVENTS=======

        paymentMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                refreshReceiptText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Closes this screen and goes back to whatever started it.
        cancelToListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditReceiptActivity.this.finish();
            }
        });
        // Request code 2 routes the picked customer's extras into fromIdField and fromField in
        // onActivityResult.
        selectCustomerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditReceiptActivity.this, ListAllSelectCustomerActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        // Request code 3 routes the picked item's name and price into forField and amountField.
        selectItemsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditReceiptActivity.this, ListAllSelectItemActivity.class);
                startActivityForResult(intent, 3);
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first, so later currency picks are saved to preferences again and print
                // preview gets no id until the next save.
                receiptId = null;
                try {
                    resetNewReceipt();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Asks for confirmation before deleting. The receipt passed to deleteReceipt has only its
        // id set, taken from serialField, and the screen closes afterwards.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EditReceiptActivity.this);
                // Back or a tap outside dismisses the dialog without deleting, as the Cancel
                // button does.
                dialogBuilder.setCancelable(true);
                dialogBuilder.setTitle("Delete this Cash Receipt?");
                dialogBuilder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Receipt receipt = new Receipt();
                        receipt.setId(serialField.getText().toString());
                        database.deleteReceipt(receipt);
                        finish();
                    }
                });
                dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialogBuilder.show();
            }
        });
        // TYPE_NULL keeps the soft keyboard from opening for this field, so the date comes from
        // the picker the click listener opens.
        dateField.setInputType(InputType.TYPE_NULL);
        dateField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker always opens at today's date, not at the date in the field.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                Dialog dateDialog = new DatePickerDialog(
                        EditReceiptActivity.this, dateSetListener, year, month,
                        day);
                dateDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.WHITE));
                dateDialog.show();
            }
        });

        // Builds a date from the picked year, zero-based month and day with the time cleared, then
        // formats and upper-cases it just as resetNewReceipt does, so save can parse it with the
        // same pattern.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);
                cal.set(Calendar.HOUR, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                Date resultdate = cal.getTime();
                String formattedDate = new SimpleDateFormat(getDateFormat()).format(resultdate);
                dateField.setText(formattedDate.toUpperCase());
            }
        };
        // The picker opens at the current time in 12-hour view (false means not 24-hour). The
        // callback still writes 24-hour HH:mm, so picking 2:30 PM gives "14:30".
        timeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Time Picker Dialog
                Calendar cal = Calendar.getInstance();
                int hr = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);
                TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only the hour and minute are set; the rest of today's calendar is
                        // ignored because the format prints just HH:mm.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cal.set(Calendar.MINUTE, minute);
                        Date resultdate = cal.getTime();
                        String strDate = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(resultdate);
                        timeField.setText(strDate);
                    }
                };
                TimePickerDialog timePickerDialog = new TimePickerDialog(EditReceiptActivity.this, callback, hr, min, false);
                timePickerDialog.show();
            }
        });
        // The checks run in a fixed order: date, time, from, currency, amount, for, by. The first
        // empty or invalid field gets a toast and the focus, and nothing is saved.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean allFilled = false;
                if (TextUtils.isEmpty(dateField.getText().toString())) {
                    Toast.makeText(EditReceiptActivity.this.getApplicationContext(), "Please enter Date.", Toast.LENGTH_SHORT).show();
                    dateField.requestFocus();
                } else if (TextUtils.isEmpty(timeField.getText().toString())) {
                    Toast.makeText(EditReceiptActivity.this.getApplicationContext(), "Please enter Time.", Toast.LENGTH_SHORT).show();
                    timeField.requestFocus();
                } else if (TextUtils.isEmpty(fromField.getText().toString())) {
                    Toast.makeText(EditReceiptActivity.this.getApplicationContext(), "Please enter receieved from.", Toast.LENGTH_SHORT).show();
                    fromField.requestFocus();
                } 
                else if (TextUtils.isEmpty(currencyField.getText().toString()) || TextUtils.equals(currencyField.getText().toString(), "Select Currency")) {
                    Toast.makeText(EditReceiptActivity.this.getApplicationContext(), "Please enter currency.", Toast.LENGTH_SHORT).show();
                    currencySpinner.requestFocus();
                    currencySpinner.performClick();
                } 
                else if (TextUtils.isEmpty(amountField.getText().toString()) || !isAmount(amountField.getText().toString())) {
                    Toast.makeText(EditReceiptActivity.this.getApplicationContext(), "Please enter amount?", Toast.LENGTH_SHORT).show();
                    amountField.requestFocus();
                } else if (TextUtils.isEmpty(forField.getText().toString())) {
                    Toast.makeText(EditReceiptActivity.this.getApplicationContext(), "Please enter for what?", Toast.LENGTH_SHORT).show();
                    forField.requestFocus();
                } else if (TextUtils.isEmpty(byField.getText().toString())) {
                    Toast.makeText(EditReceiptActivity.this.getApplicationContext(), "Please enter receieved by.", Toast.LENGTH_SHORT).show();
                    byField.requestFocus();
                }else {
                    allFilled = true;
                }

                if (allFilled) {
                    // The title changes before the date is parsed; a failed parse below sets it
                    // back.
                    setTitle("View Cash Receipt");
                    Receipt receipt = new Receipt();
                    receipt.setPayer(fromField.getText().toString());
                    // A customer id is attached only when the picker supplied one, so typed-in
                    // payers are saved without it.
                    if (!fromIdField.getText().toString().equals("")) {
                        receipt.setFromId(fromIdField.getText().toString());
                    }

                    receipt.setBy(byField.getText().toString());
                    // The check above made sure the text is a number. The value is rounded to two
                    // decimals, so "12.5" becomes "12.50" and "3.456" becomes "3.46", always with a
                    // point, which the REAL amount column reads back as a number.
                    String amount = String.format(Locale.US, "%.2f", Double.valueOf(amountField.getText().toString()));
                    amountField.setText(amount);
                    receipt.setAmount(amount);
                    String enteredDate = dateField.getText().toString();
                    // The field holds the upper-cased display form in the user's chosen pattern.
                    // Parsing it back relies on month names matching without regard to case. A
                    // date that does not parse is reported like a missing one, and nothing is saved.
                    SimpleDateFormat displayFormat = new SimpleDateFormat(getDateFormat());
                    Date date = null;
                    try {
                        date = displayFormat.parse(enteredDate);
                    } catch (ParseException e) {
                        setTitle("Add New Cash Receipt");
                        Toast.makeText(EditReceiptActivity.this.getApplicationContext(), "Please enter Date.", Toast.LENGTH_SHORT).show();
                        dateField.requestFocus();
                        return;
                    }
                    // Whatever pattern the user chose for display, the stored date always uses
                    // dd-MMM-yyyy with the default locale's month abbreviations.
                    SimpleDateFormat storedFormat = new SimpleDateFormat("dd-MMM-yyyy");
                    String finalDate = storedFormat.format(date);
                    receipt.setDate(finalDate);
                    receipt.setTime(timeField.getText().toString());
                    receipt.setFor(forField.getText().toString());
                    receipt.setPaymentMethod(paymentMethodSpinner.getSelectedItem().toString());
                    receipt.setCurrency(currencyField.getText().toString());
                    if(signatureEnabled.equals("1") && signatureImage.getDrawable() != null){

                        // This stores the bitmap that loadSignature put in the signature view, as
                        // JPEG at quality 100; with no signature stored, the receipt gets none.
                        Bitmap bitmap=((BitmapDrawable)signatureImage.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream=new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byteArray=stream.toByteArray();
                        receipt.setSignature(byteArray);

                    }
                    // insertReceipt's result becomes the id. This activity then starts a new copy
                    // of itself with that id, which opens in view mode, and closes itself.
                    long result = database.insertReceipt(receipt);
                    receiptId = String.valueOf(result);
                    Toast.makeText(EditReceiptActivity.this.getApplicationContext(), "Cash Receipt has been saved.", Toast.LENGTH_SHORT).show();

                    Intent viewIntent = new Intent(getApplicationContext(), EditReceiptActivity.class);
                    viewIntent.putExtra("id", String.valueOf(receiptId));
                    startActivity(viewIntent);
                    finish();
                    cancelButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                    serialField.setEnabled(false);
                    fromField.setEnabled(false);
                    byField.setEnabled(false);
                    amountField.setEnabled(false);
                    dateField.setEnabled(false);
                    timeField.setEnabled(false);
                    fromField.setEnabled(false);
                    forField.setEnabled(false);
                    paymentMethodSpinner.setEnabled(false);
                    currencyField.setEnabled(false);
                    selectCustomerButton.setEnabled(false);
                    currencyField.setEnabled(false);
                    currencySpinner.setEnabled(false);
                    smsField.setEnabled(false);


                }
            }
        });
        // Offers three ways to share. setCancelable(false) means back or a tap outside does not
        // close the list; an option or Cancel does.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final CharSequence[] shareOptions = {"SMS/Text","Image","Print Preview"};
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EditReceiptActivity.this);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setTitle("Share as");
                dialogBuilder.setItems(shareOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=null;
                        switch (which) {
                            case 0:

                                // Plain-text share: the subject carries the serial number and the
                                // body is the generated message.
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                String message = smsField.getText().toString();
                                intent.putExtra(Intent.EXTRA_SUBJECT, "Cash Receipt "+serialField.getText());
                                intent.putExtra(Intent.EXTRA_TEXT, message);
                                startActivity(Intent.createChooser(intent, "Share via"));
                                break;
                            case 1:
                                // Without the storage permission the request is made instead, and
                                // onRequestPermissionsResult calls shareImage once it is granted.
                                if (hasStoragePermission()) {
                                    shareImage();
                                } else {
                                    requestStoragePermission();
                                }
                                break;
                            case 2:
                                // Hands the id to the print preview screen.
                                intent = new Intent(getApplicationContext(), PrintHtmlActivity.class);
                                // receiptId is null until a receipt has been loaded or saved, and again after Reset.
                                intent.putExtra("id", receiptId);
                                startActivity(intent);
                                break;
                        }
                    }
                });
                dialogBuilder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dialogBuilder.show();
            }
        });
        // Each selection on a new receipt is written to the "Currency" preference, so the next new
        // receipt starts with this currency; a viewed receipt's currency is not. The change to
        // currencyField also triggers a refresh of the message text.
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                if (receiptId == null) saveCurrency(currencySpinner.getSelectedItem().toString());
                currencyField.setText(currencySpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Runs last, once the signature view is bound. It decides from the sign setting whether
        // the company signature is shown, and so whether save will attach it.
        loadSignature();
    }

    // menu options
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Duplicate, Print and Void show only a toast. Delete runs the cancel button's click
        // listener, so it asks the same confirmation before deleting.
        switch (item.getItemId()) {
            case R.id.mnuDuplicate:
                Toast.makeText(getApplicationContext(), "Duplicate", Toast.LENGTH_LONG).show();
                return true;
            case R.id.mnuPrint:
                Toast.makeText(getApplicationContext(), "Print Selected", Toast.LENGTH_LONG).show();
                return true;
            case R.id.mnuVoid:
                Toast.makeText(getApplicationContext(), "Void", Toast.LENGTH_LONG).show();
                return true;
            case R.id.mnuDelete:
                cancelButton.performClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
