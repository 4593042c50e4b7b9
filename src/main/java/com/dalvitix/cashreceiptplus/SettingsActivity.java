/*
 * Edits the app-wide receipt settings. onCreate reads saved values from the default
 * SharedPreferences, either directly or through AppSettings, and reads the company signature from
 * DatabaseHelper. It fills the text fields, check boxes and spinners, then attaches listeners. The
 * spinners and the by-name field write to preferences as soon as they change. The back key saves
 * only the header and footer, and the Save button writes every setting plus the signature before
 * finishing. A picked image goes from pickImage through onActivityResult into the signature
 * button, and saveSignature encodes it later.
 */
package com.dalvitix.cashreceiptplus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.database.DatabaseHelper;

import model.CompanyDetails;

import util.AppSettings;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class SettingsActivity extends AppCompatActivity
{

	EditText headerField;
	EditText footerField;
	EditText defaultByNameField;
	EditText currencySymbolField;
	Button profileButton;
	Button aboutButton;
	Button saveButton;
    Button customizeButton;
	TextView userProfileText;

	ArrayAdapter<String> currencyAdapter;
	/**
	 * Filled twice in onCreate, first with date formats and then with currency formats, so once
	 * populateCurrencyFormats has run it belongs to the currency-format spinner only.
	 */
	ArrayAdapter<CharSequence> formatAdapter;
	ArrayAdapter<CharSequence> alignAdapter;

	Spinner currencySpinner;
	Spinner dateFormatSpinner;
	Spinner currencyFormatSpinner;
	CheckBox signReceiptCheck;
	CheckBox presetSignatureCheck;
	Spinner alignSpinner;

	DatabaseHelper database;

	ImageButton signatureImage;
	/**
	 * Set only when no stored signature exists and the logo resource is shown; otherwise it stays
	 * null, so the identity check in saveSignature never matches and the shown image is always
	 * encoded.
	 */
	Drawable placeholderSignature;

	String currencyFormat;
	String currency;
	String dateFormat;
	String receiptAlign;

	String defaultByName;

	/**
	 * Tags the image-picker request so onActivityResult can tell its result apart from others.
	 */
	int pickImageRequestCode = 200;


	// Default Values
	private String getCurrency()
	{
		// A missing key reads as an empty string. onCreate then skips restoring the currency
		// spinner, and the currency listener compares each selection with this value.
		String returnValue = PreferenceManager.getDefaultSharedPreferences(this).getString("Currency", "");
		if (returnValue.equalsIgnoreCase(""))
		{
			returnValue = "";
		}
		return returnValue;
	}
	
 	private String getCurrencySymbol()
	{
		// Read once in onCreate to fill the symbol field; the currency listener overwrites both
		// the field and this key when a different currency is picked.
		String returnValue = PreferenceManager.getDefaultSharedPreferences(this).getString("CurrencySymbol", "");
		if (returnValue.equalsIgnoreCase(""))
		{
			returnValue = "";
		}
		return returnValue;
	}
	
	private String getFooter()
	{
		String returnValue = PreferenceManager.getDefaultSharedPreferences(this).getString("Footer", "");
		if (returnValue.equalsIgnoreCase(""))
		{
			returnValue = "";
		}
		return returnValue;
	}

	private String getHeader()
	{
		String returnValue = PreferenceManager.getDefaultSharedPreferences(this).getString("Header", "");
		if (returnValue.equalsIgnoreCase(""))
		{
			returnValue = "";
		}
		return returnValue;
	}
	
	private void populateCurrencyFormats()
	{
		// Reassigns the same formatAdapter field that populateDateFormats sets, so calling this
		// second leaves the field on the currency-format list, which the currency-format restore
		// at the end of onCreate depends on.
		formatAdapter = ArrayAdapter.createFromResource(this, R.array.currencyformat_list,
				android.R.layout.simple_spinner_item);
		formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencyFormatSpinner.setAdapter(formatAdapter);
	}
	private void populateCurrencies()
	{
		List<String> currencyCodes;
		// The spinner lists the ISO codes in the order the database returns them, and the stored
		// currency code is later matched against these entries.
		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		currencyCodes = db.getCurrencyIsoCodes();


		currencyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, currencyCodes);
		currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(currencyAdapter);
	}

	private void populateDateFormats()
	{
		formatAdapter = ArrayAdapter.createFromResource(this, R.array.dateformat_list,
				android.R.layout.simple_spinner_item);
		formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dateFormatSpinner.setAdapter(formatAdapter);
	}
	private void populateAlignFormats()
	{
		// Uses the drop-down item layout for the closed spinner as well, unlike the other three
		// spinners.
		alignAdapter = ArrayAdapter.createFromResource(this, R.array.viewreceiptalignlist,
				android.R.layout.simple_spinner_dropdown_item);
		alignAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		alignSpinner.setAdapter(alignAdapter);
	}

	private void saveSignature()
	{
		// The logo shown while no signature is stored is no signature.
		if (signatureImage.getDrawable() == placeholderSignature) return;
		// Only the signature is set on this fresh CompanyDetails before it is passed to
		// updateCompanySignature.
		CompanyDetails company = new CompanyDetails();

        // The image on the button, whether decoded in onCreate or loaded by Glide after a pick, is
        // re-encoded as lossless PNG; the cast requires a bitmap-backed drawable.
        BitmapDrawable drawable = (BitmapDrawable) signatureImage.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] signatureData = baos.toByteArray();
		company.setSignature(signatureData);

        // Decoding the stored bytes back and showing them makes the button display exactly what is
        // written to the database.
        Bitmap signatureBitmap = decodeSignature(company.getSignature());
        signatureImage.setImageBitmap(signatureBitmap);

		database.updateCompanySignature(company);
	}

	// Save Default Values
	private void saveCurrency(String value)
	{
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// Each save method writes one string key; apply() returns at once and commits to disk in
		// the background.
		prefsEditor.putString("Currency",String.valueOf(value));
		prefsEditor.apply();
	}

	private void saveCurrencyFormat(String value)
	{
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefsEditor.putString("CurrencyFormat",String.valueOf(value));
		prefsEditor.apply();
	}

	private void saveCurrencySymbol(String value)
	{
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefsEditor.putString("CurrencySymbol",String.valueOf(value));
		prefsEditor.apply();
	}

	private void saveDateFormat(String value)
	{
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefsEditor.putString("DateFormat",String.valueOf(value));
		prefsEditor.apply();
	}

	private void saveFooter(String value)
	{
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefsEditor.putString("Footer",String.valueOf(value));
		prefsEditor.apply();
	}	
	
	private void saveHeader(String value)
	{
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefsEditor.putString("Header",String.valueOf(value));
		prefsEditor.apply();
	}	

	private void saveDefaultByName(String value)
	{
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefsEditor.putString("DefaultByName",String.valueOf(value));
		prefsEditor.apply();
	}

	private void saveReceiptTextAlign(String value){
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefsEditor.putString("ReceiptTextAlignFormat",String.valueOf(value));
		prefsEditor.apply();
	}

	private Bitmap decodeSignature(byte[] signature)
	{
		// BitmapFactory returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(signature, 0, signature.length);
	}

	public String getDateFormat()
	{
		// When the key is absent the default pattern, in SimpleDateFormat letters, is day,
		// abbreviated month name and four-digit year. onCreate selects it in the date spinner only
		// if the list holds that exact entry.
		String returnValue = PreferenceManager.getDefaultSharedPreferences(this).getString("DateFormat", "dd-MMM-yyyy");
		if (returnValue.equalsIgnoreCase(""))
		{
			returnValue = "";
		}
		return returnValue;
	}

	public String getDefaultByName()
	{
		// The text watcher set up in onCreate stores this key on every edit of the by-name field.
		String returnValue = PreferenceManager.getDefaultSharedPreferences(this).getString("DefaultByName", "");
		if (returnValue.equalsIgnoreCase(""))
		{
			returnValue = "";
		}
		return returnValue;
	}

	public void savePresetSignature(String value)
	{
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// The Save button passes "1" when the box is checked and "0" otherwise.
		prefsEditor.putString("ChkPresetSignature",String.valueOf(value));
		prefsEditor.apply();
	}

	public void saveSignReceipt(String value)
	{
		SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefsEditor.putString("ChkSignReceipt",String.valueOf(value));
		prefsEditor.apply();
	}


	void pickImage()
	{
		// ACTION_GET_CONTENT with an image type lets the user pick from any image provider; the
		// request code routes the result back to onActivityResult.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request code leaves the current image untouched.
		if (resultCode == RESULT_OK)
		{
			if(requestCode == pickImageRequestCode)
			{
				Uri imageUri = data.getData();
				if(imageUri != null){
					// Glide decodes the picked image off the main thread and sets it on the
					// button, keeping the current drawable as placeholder so the old picture stays
					// visible meanwhile. Nothing is stored until Save calls saveSignature.
					Glide.with(getBaseContext()).asBitmap().load(imageUri).placeholder(signatureImage.getDrawable()).into(signatureImage);
				}

			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Backing out keeps header and footer edits but drops the symbol, check-box states and a
		// picked signature, which only Save writes; spinner choices were already saved by their
		// listeners.
		saveHeader(headerField.getText().toString());
		saveFooter(footerField.getText().toString());
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.activity_settings);
		
		currencySpinner = findViewById(R.id.spinnerCurrencySettings);
		dateFormatSpinner = findViewById(R.id.spinnerDateFormatSettings);
		currencyFormatSpinner = findViewById(R.id.spinnerCurrencyFormatSettings);
		alignSpinner = findViewById(R.id.spinnerViewReceiptTextAlignSettings);
		signatureImage = findViewById(R.id.imgSignature);
		defaultByNameField = findViewById(R.id.etByDefault);
		profileButton = findViewById(R.id.btnProfile);
		aboutButton = findViewById(R.id.btnAboutus);
		headerField = findViewById(R.id.etHeader); 
		footerField = findViewById(R.id.etFooter); 
		userProfileText = findViewById(R.id.txtViewUserProfile);
		saveButton =  findViewById(R.id.btnSave);
        customizeButton =  findViewById(R.id.btnCustomize);
		currencySymbolField = findViewById(R.id.etcurrencysymbol);
		signReceiptCheck = findViewById(R.id.chkSignReceipt);
		presetSignatureCheck = findViewById(R.id.chkPresetSignature);

		// Kept in a field because saveSignature uses the same helper later.
		database = new DatabaseHelper(this);
		CompanyDetails company = database.getCompanyDetails();

		// A stored signature is decoded and shown, leaving placeholderSignature null. Without one,
		// the logo is shown and its drawable is remembered, so an untouched logo is never saved as
		// a signature.
		if (company.getSignature() != null) {
			Bitmap bitmap = decodeSignature(company.getSignature());
			signatureImage.setImageBitmap(bitmap);
		} else
		{
			signatureImage.setImageResource(R.drawable.logo);
			placeholderSignature = signatureImage.getDrawable();
		}
		
		signatureImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pickImage();
			}
		});

		String sign = AppSettings.getSignReceipt(this);
		String preset = AppSettings.getPresetSignature(this);

        // Hidden first; the preset check below decides whether it shows.
        signatureImage.setVisibility(View.GONE);
		// Any stored value other than "0", including an empty one, checks the box.
		if (sign.equals("0"))
        {
            signReceiptCheck.setChecked(false);
        } else
        {
            signReceiptCheck.setChecked(true);
        }

        if (preset.equals("0"))
        {
            presetSignatureCheck.setChecked(false);
            signatureImage.setVisibility(View.GONE);
        } else
        {
            presetSignatureCheck.setChecked(true);
            signatureImage.setVisibility(View.VISIBLE);
        }
		// The box only toggles visibility here; its state is stored only by Save.
		presetSignatureCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (presetSignatureCheck.isChecked())
				{
					signatureImage.setVisibility(View.VISIBLE);
				} else
				{
					signatureImage.setVisibility(View.GONE);
				}
			}
		});
		
        // The adapters must exist before the saved selections are looked up in them below.
        populateCurrencies();
        populateDateFormats();
        populateCurrencyFormats();
        populateAlignFormats();
		receiptAlign = AppSettings.getReceiptTextAlign(this);
		// getPosition compares with equals, so the stored text must match a list entry exactly;
		// with an empty value the spinner keeps its first entry.
		if (!receiptAlign.equalsIgnoreCase(""))
		{
			int spinnerPosition = alignAdapter.getPosition(receiptAlign);
			alignSpinner.setSelection(spinnerPosition);
		}
		// Writes the alignment on every selection, so it persists even without Save.
		alignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				saveReceiptTextAlign(alignSpinner.getSelectedItem().toString());
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

      // Read after the adapters are filled; currency, dateFormat and currencyFormat are used
      // further down to restore the spinner selections.
      currency = getCurrency();
      defaultByName = getDefaultByName();
      dateFormat = getDateFormat();
      currencyFormat = AppSettings.getCurrencyFormat(this);
      headerField.setText(getHeader());
      footerField.setText(getFooter());
      currencySymbolField.setText(getCurrencySymbol());
	  // Set before the text watcher is attached below, so filling the field does not trigger a
	  // save.
	  defaultByNameField.setText(defaultByName);

		// Writes every setting on screen, including values the spinner listeners may already have
		// saved, stores each check box as "1" or "0", and then closes the screen.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				saveHeader(headerField.getText().toString());
				saveFooter(footerField.getText().toString());
				saveDateFormat(dateFormatSpinner.getSelectedItem().toString());
				saveCurrencyFormat(currencyFormatSpinner.getSelectedItem().toString());
				saveCurrencySymbol(currencySymbolField.getText().toString());
				saveReceiptTextAlign(alignSpinner.getSelectedItem().toString());
				// Returns early while the placeholder logo is shown, so no signature is written in
				// that case.
				saveSignature();

				if (signReceiptCheck.isChecked())
				{
					saveSignReceipt("1");
				} else
				{
					saveSignReceipt("0");
				}

				if (presetSignatureCheck.isChecked())
				{
					savePresetSignature("1");
				} else
				{
					savePresetSignature("0");
				}
				finish();
			}
		});

        // The remaining buttons and the profile text only open other screens.
        customizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getApplicationContext(), SettingsCustomizeActivity.class);
                startActivity(i);
            }
        });

	    profileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
                 Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
                 startActivity(i);
			}
		});
	    
	    aboutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
                 Intent i = new Intent(getApplicationContext(), AboutUsActivity.class);
                 startActivity(i);
			}
		});

	    userProfileText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
                 Intent i = new Intent(getApplicationContext(), ProfileActivity.class);
                 startActivity(i);
			}
		});

		// Each edit of the by-name field is saved at once.
		defaultByNameField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				saveDefaultByName(defaultByNameField.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
		
     // Restores the saved currency before its listener is attached.
     if (!currency.equalsIgnoreCase(""))
     {
		int spinnerPosition = currencyAdapter.getPosition(currency);
		currencySpinner.setSelection(spinnerPosition);
     }
     currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The saved currency, as the spinner reports it on opening, keeps its saved symbol.
				if (currencySpinner.getSelectedItem().toString().equals(getCurrency())) return;
				// Picking a different currency stores its code, loads that code's symbol from the
				// database into the field, and saves the field. A symbol typed by hand is
				// therefore replaced whenever the currency changes.
				saveCurrency(currencySpinner.getSelectedItem().toString());
				DatabaseHelper db = new DatabaseHelper(SettingsActivity.this);
				currencySymbolField.setText(db.getCurrencySymbol(currencySpinner.getSelectedItem().toString()));
				saveCurrencySymbol(currencySymbolField.getText().toString());
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});


		// getDateFormat supplies a default pattern when nothing is stored, so this block is
		// skipped only when an empty string was saved.
		if (!dateFormat.equalsIgnoreCase(""))
		{
			// formatAdapter holds the currency formats by now, so look up in the date spinner's own adapter
			ArrayAdapter<CharSequence> dateFormatAdapter = (ArrayAdapter<CharSequence>) dateFormatSpinner.getAdapter();
			int spinnerPosition = dateFormatAdapter.getPosition(dateFormat);
			dateFormatSpinner.setSelection(spinnerPosition);
		}
	// Persists the chosen date pattern on every selection.
	dateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			saveDateFormat(dateFormatSpinner.getSelectedItem().toString());
		}

		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	});
		// formatAdapter holds the currency-format list by now, so this lookup searches the right
		// entries.
		if (!currencyFormat.equalsIgnoreCase(""))
		{
			int spinnerPosition = formatAdapter.getPosition(currencyFormat);
			currencyFormatSpinner.setSelection(spinnerPosition);
		}
	// Persists the chosen currency format on every selection.
	currencyFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			saveCurrencyFormat(currencyFormatSpinner.getSelectedItem().toString());
		}

		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	});


	}
}
