/*
 * Runs one screen for payment vouchers. It switches between a form for a new voucher and a
 * read-only view of a stored one, depending on whether voucherId is null. onCreate wires the
 * views, loads defaults from shared preferences and fills a fresh form through resetForm. When an
 * id arrives in the intent, it then overwrites that form with the stored voucher and company
 * header and locks the fields. Edits to the fields and to the payment method spinner rebuild a
 * text summary through updateSmsText, which the share menu sends as plain text. Saving validates
 * the fields in order, inserts a row and locks the form under its new id; the cancel button and
 * the Delete menu item remove that row after confirmation.
 */
package com.dalvitix.cashreceiptplus;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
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
import app.database.FormRecord;
import app.database.ViewBitmapCapture;

import model.CompanyDetails;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The payment voucher form: creates, shows, saves, shares and deletes a voucher,
 * and picks the customer it is paid to.
 */
public class AddPaymentVoucherActivity extends AppCompatActivity {
	/**
	 * Company header lines, hidden on a new form and shown in view mode only when the matching
	 * stored company detail is not empty.
	 */
	TextView companyNameView, addressView, taxIdView, emailView, contactNumberView;
	/**
	 * paidToIdText receives the customer id returned by the customer picker. The other fields feed
	 * both the saved record and the summary in smsText.
	 */
	EditText timeText, payToText, amountText, forText, serialText, dateText, paidByText, currencyText, smsText, paidToIdText;
	Button cancelButton, saveButton, resetButton, shareButton, listButton, selectCustomerButton;
	Spinner currencySpinner, paymentMethodSpinner;
	/**
	 * Created in onCreate before resetForm runs, because resetForm asks it for the next voucher
	 * number.
	 */
	DatabaseHelper voucherRepository;
	long usage;
	/**
	 * voucherId is null while a new voucher is being entered and holds the row id once one is
	 * viewed or saved; listeners test it to pick between these modes. currency starts as the saved
	 * default and is replaced by a viewed voucher's currency.
	 */
	String voucherId, defaultByName, currency;
	/**
	 * Assigned in onCreate after the date field's click listener is set. That listener reads this
	 * field only when clicked, by which time it has been assigned.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener;
	/**
	 * Rebuilt by every resetForm call and used to find a currency's position in the spinner.
	 */
	ArrayAdapter<CharSequence> currencyAdapter;

	/**
	 * Reads the default currency that the currency spinner stores under "Currency". Returns an
	 * empty string when none has been saved, which callers treat as having no default to select.
	 */
	private String getSavedCurrency() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String selectedCurrency = sp.getString("Currency", "");
		if (selectedCurrency.equalsIgnoreCase("")) {
			return "";
		} else {
			return selectedCurrency;
		}
	}

	/**
	 * Returns the "DefaultByName" preference, or an empty string if it is absent; resetForm puts
	 * it in the Paid by field.
	 */
	private String getDefaultByName() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String defaultName = sp.getString("DefaultByName", "");
		if (defaultName.equalsIgnoreCase("")) {
			return "";
		} else {
			return defaultName;
		}
	}

	/**
	 * Each registered field rebuilds the summary on every change, so smsText follows keystrokes
	 * and also values set from code after registration.
	 */
	private void addAutoUpdateWatcher(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSmsText();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The usage count is stored as a string. An empty or missing value gives 0, and a non-numeric
	 * value makes parseInt throw NumberFormatException.
	 */
	private long getUsage() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String usageValue = sp.getString("Usage", "");
		if (usageValue.equalsIgnoreCase("")) {
			return 0;
		} else {
			return Integer.parseInt(usageValue);
		}
	}

	/**
	 * Items come from the currency_list array resource. resetForm calls this each time, so the
	 * adapter used for position lookups always matches the spinner.
	 */
	private void setupCurrencySpinner() {
		currencyAdapter = ArrayAdapter.createFromResource(this, R.array.currency_list, R.layout.spinner_text);
		currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(currencyAdapter);
	}

	private void setupPaymentMethodSpinner() {
		ArrayAdapter<CharSequence> paymentMethodAdapter = ArrayAdapter.createFromResource(this, R.array.paymentmethod_list, android.R.layout.simple_spinner_item);
		paymentMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		paymentMethodSpinner.setAdapter(paymentMethodAdapter);
	}

	/**
	 * Puts the screen into new-voucher mode: current date and time, the next number from the
	 * repository, empty entry fields, default currency and payer, and every input enabled.
	 * onCreate calls it even when a voucher will be shown, then overwrites the fields.
	 */
	private void resetForm() {
		setTitle("Add New Payment Voucher");
		// With an English locale, day seven of March formats as 07-Mar followed by the year, and
		// upper-casing gives 07-MAR. The date picker writes the same shape.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
		String currentDate = dateFormat.format(new Date());
		dateText.setText(currentDate.toUpperCase());
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String currentTime = timeFormat.format(new Date());
		timeText.setText(currentTime);
		// The serial shown here is only a preview; after saving it is replaced by the id the
		// insert returns.
		int nextVoucherNo = voucherRepository.getNextPaymentVoucherNumber();
		serialText.setText(String.valueOf(nextVoucherNo));
		payToText.setText("");
		amountText.setText("");
		forText.setText("");
		// Once the watchers are registered, the setText calls after this one (currency and paid
		// by) fire updateSmsText again. After a reset, the summary is therefore rebuilt from the
		// cleared fields rather than left empty.
		smsText.setText("");
		currencyText.setText(currency);
		paidByText.setText(defaultByName);
		paymentMethodSpinner.setSelection(0);
		cancelButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.VISIBLE);
		selectCustomerButton.setEnabled(true);
		serialText.setEnabled(false);
		payToText.setEnabled(true);
		paidByText.setEnabled(true);
		amountText.setEnabled(true);
		dateText.setEnabled(true);
		timeText.setEnabled(true);
		payToText.setEnabled(true);
		forText.setEnabled(true);
		paymentMethodSpinner.setEnabled(true);
		smsText.setEnabled(true);
		currencyText.setEnabled(true);
		currencySpinner.setEnabled(true);
		payToText.requestFocus();
		// Re-read so that a currency picked earlier on this screen, which the spinner listener
		// saved, becomes the selection of the new form.
		currency = getSavedCurrency();
		setupCurrencySpinner();
		// When no default is stored, nothing is selected explicitly and the spinner stays on its
		// first item.
		if (!currency.equalsIgnoreCase("")) {
			int spinnerPosition = currencyAdapter.getPosition(currency);
			currencySpinner.setSelection(spinnerPosition);
		}
	}

	/**
	 * Stored as a string under the key getSavedCurrency reads; apply writes it asynchronously.
	 */
	private void saveCurrency(String currency) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("Currency", String.valueOf(currency));
		editor.apply();
	}

	/**
	 * Builds the summary from the current text of the fields and the selected payment method.
	 * getSelectedItem needs the payment method adapter, which setupPaymentMethodSpinner sets
	 * before any watcher or listener can call this.
	 */
	private void updateSmsText() {
		smsText.setText("Paid in " + paymentMethodSpinner.getSelectedItem().toString() + " to " + payToText.getText() + " the amount of " + currencyText.getText() + " " + amountText.getText() + " for " + forText.getText() + " on " + dateText.getText() + " " + timeText.getText() + ". Paid by " + paidByText.getText() + " (Ref: " + serialText.getText() + ")");
	}

	/**
	 * Captures the main layout into a bitmap, adds it to the media store and offers it to other
	 * apps through a share chooser.
	 */
	private void shareAsImage() {
		LinearLayoutCompat menuLayout = findViewById(R.id.linearmenu);
		// The menu bar is hidden only during the capture, so its buttons are not drawn into the
		// image, and is then shown again.
		menuLayout.setVisibility(View.GONE);
		Bitmap bmp = ViewBitmapCapture.capture(findViewById(R.id.lineralayoutmain), Bitmap.Config.RGB_565);
		menuLayout.setVisibility(View.VISIBLE);
		// insertImage returns the new image's content URI as a string. The description carries the
		// current time, so repeated shares get distinct descriptions.
		Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "Image Description - " + Calendar.getInstance().getTime(), null));
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("image/jpeg");
		i.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(i, "Share Image"));
	}

	/**
	 * Checks the storage write permission that the image share relies on before inserting into the
	 * media store.
	 */
	private boolean hasStoragePermission() {
		return ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * onRequestPermissionsResult matches request code 1 to resume the image share.
	 */
	private void requestStoragePermission() {
		ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	}

	/**
	 * Request code 2 is the customer picker started by selectCustomerButton. Its result carries
	 * the customer id in "cid" and the name in "cname"; a result without data leaves both fields
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && data != null) {
			paidToIdText.setText(data.getStringExtra("cid"));
			payToText.setText(data.getStringExtra("cname"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_payment_voucher_activity);
		// A non-null id extra switches the screen to view mode below; without it, the screen stays
		// a new voucher.
		voucherId = getIntent().getStringExtra("id");
		companyNameView = findViewById(R.id.txtCompanyName);
		addressView = findViewById(R.id.txtAddress);
		taxIdView = findViewById(R.id.txtTaxid);
		emailView = findViewById(R.id.txtEmailid);
		contactNumberView = findViewById(R.id.txtContactNumber);
		paymentMethodSpinner = findViewById(R.id.spinner);
		smsText = findViewById(R.id.etSMS);
		serialText = findViewById(R.id.etSerial);
		dateText = findViewById(R.id.etDate);
		timeText = findViewById(R.id.etTime);
		forText = findViewById(R.id.etFor);
		amountText = findViewById(R.id.etAmount);
		payToText = findViewById(R.id.etPayTo);
		paidByText = findViewById(R.id.etPaidBy);
		currencyText = findViewById(R.id.etCurrency);
		paidToIdText = findViewById(R.id.etPaidToID);
		selectCustomerButton = findViewById(R.id.btnSelectCustomer);
		currencySpinner = findViewById(R.id.spinnerCurrencySettings);
		shareButton = findViewById(R.id.btnShare);
		resetButton = findViewById(R.id.btnReset);
		saveButton = findViewById(R.id.btnSave);
		listButton = findViewById(R.id.btnList);
		cancelButton = findViewById(R.id.btnCancel);
		cancelButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.VISIBLE);
		usage = getUsage();
		currency = getSavedCurrency();
		defaultByName = getDefaultByName();
		voucherRepository = new DatabaseHelper(this);
		setupPaymentMethodSpinner();
		// Must run after voucherRepository is created and the payment method spinner has an
		// adapter, because it asks the repository for the next voucher number and selects spinner
		// position 0. It also builds currencyAdapter, which the view branch below relies on.
		resetForm();
		// The header is hidden for a new voucher; only the view branch may show its lines.
		addressView.setVisibility(View.GONE);
		companyNameView.setVisibility(View.GONE);
		emailView.setVisibility(View.GONE);
		taxIdView.setVisibility(View.GONE);
		contactNumberView.setVisibility(View.GONE);
		if (voucherId != null) {
			setTitle("View Payment Voucher");
			// Each header line is shown only when its detail is a non-empty string, and then gets
			// a label prefix such as "Email: ".
			CompanyDetails companyDetails = voucherRepository.getCompanyDetails();
			addressView.setVisibility(View.GONE);
			companyNameView.setVisibility(View.GONE);
			emailView.setVisibility(View.GONE);
			taxIdView.setVisibility(View.GONE);
			contactNumberView.setVisibility(View.GONE);
			if (companyDetails.getCompanyName().equals("")) {
				companyNameView.setVisibility(View.GONE);
			} else {
				companyNameView.setVisibility(View.VISIBLE);
			}
			if (companyDetails.getAddress().equals("")) {
				addressView.setVisibility(View.GONE);
			} else {
				addressView.setVisibility(View.VISIBLE);
			}
			if (companyDetails.getEmail().equals("")) {
				emailView.setVisibility(View.GONE);
			} else {
				emailView.setVisibility(View.VISIBLE);
			}
			if (companyDetails.getTaxId().equals("")) {
				taxIdView.setVisibility(View.GONE);
			} else {
				taxIdView.setVisibility(View.VISIBLE);
			}
			if (companyDetails.getContact().equals("")) {
				contactNumberView.setVisibility(View.GONE);
			} else {
				contactNumberView.setVisibility(View.VISIBLE);
			}
			companyNameView.setText(companyDetails.getCompanyName());
			addressView.setText("Address: " + companyDetails.getAddress());
			emailView.setText("Email: " + companyDetails.getEmail());
			taxIdView.setText("VAT/TAX/GST/BIN: " + companyDetails.getTaxId());
			contactNumberView.setText("Contact: " + companyDetails.getContact());
			FormRecord paymentVoucher = voucherRepository.getPaymentVoucher(voucherId);
			// The serial field shows the stored row id, the same value that arrived as the id
			// extra.
			serialText.setText(paymentVoucher.getId());
			payToText.setText(paymentVoucher.getPaidTo());
			paidByText.setText(paymentVoucher.getPaidBy());

			// parseDouble throws NumberFormatException if the stored value is not numeric, which
			// stops the screen from opening.
			double number = Double.parseDouble(paymentVoucher.getAmount());
			// Shows two decimals, so a stored 12.5 appears as 12.50.
			String totalPayment = String.format("%.2f", number);
			dateText.setText(paymentVoucher.getDate());
			timeText.setText(paymentVoucher.getTime());
			forText.setText(paymentVoucher.getPaidFor());
			currencyText.setText(paymentVoucher.getCurrency());
			currency = paymentVoucher.getCurrency();
			amountText.setText(totalPayment);
			// Selecting the voucher's currency fires the currency listener. Because voucherId is
			// set, that listener only copies the currency into currencyText and leaves the saved
			// default unchanged.
			if (!currency.equalsIgnoreCase("")) {
				int spinnerPosition = currencyAdapter.getPosition(currency);
				currencySpinner.setSelection(spinnerPosition);
			}
			Log.d("test", paymentVoucher.getPaidMethod());
			// A new adapter built from the same array is used only to find the position of the
			// stored method name. Its items match the spinner's own adapter item for item.
			ArrayAdapter<CharSequence> paymentMethodAdapter = ArrayAdapter.createFromResource(this, R.array.paymentmethod_list, android.R.layout.simple_spinner_item);
			int paymentMethodPosition = paymentMethodAdapter.getPosition(paymentVoucher.getPaidMethod());
			paymentMethodSpinner.setSelection(paymentMethodPosition);
			// View mode swaps Save for the delete button and disables every input, so the shown
			// voucher cannot be edited.
			saveButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			selectCustomerButton.setEnabled(false);
			serialText.setEnabled(false);
			paidByText.setEnabled(false);
			amountText.setEnabled(false);
			dateText.setEnabled(false);
			timeText.setEnabled(false);
			payToText.setEnabled(false);
			forText.setEnabled(false);
			currencyText.setEnabled(false);
			paymentMethodSpinner.setEnabled(false);
			smsText.setEnabled(false);
			currencySpinner.setEnabled(false);
		}
		// Clears whatever resetForm or the view branch left. The watchers below are registered
		// afterwards, so the loads above do not rebuild the summary; the spinner listener does
		// once it reports its first selection.
		smsText.setText("");
		payToText.requestFocus();
		// From here on, any change to these eight fields refreshes smsText.
		addAutoUpdateWatcher(serialText);
		addAutoUpdateWatcher(dateText);
		addAutoUpdateWatcher(timeText);
		addAutoUpdateWatcher(payToText);
		addAutoUpdateWatcher(amountText);
		addAutoUpdateWatcher(forText);
		addAutoUpdateWatcher(paidByText);
		addAutoUpdateWatcher(currencyText);
		// The payment method is part of the summary, so changing it refreshes the summary too.
		paymentMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				updateSmsText();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Opens the customer list for a result; onActivityResult then fills the pay-to name and
		// id.
		selectCustomerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(AddPaymentVoucherActivity.this, ListAllSelectCustomerActivity.class);
				startActivityForResult(intent, 2);
			}
		});
		// Setting voucherId to null first returns the screen to new-voucher mode. A later currency
		// selection then saves the default again, and a save inserts a new row.
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				voucherId = null;
				resetForm();
			}
		});
		// Returns to the previous screen without saving.
		listButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This button is visible only for a viewed or just-saved voucher, so voucherId is set when
		// the delete runs. The record passed to the repository carries only that id.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AddPaymentVoucherActivity.this);
				builder.setCancelable(true);
				builder.setTitle("Delete this Payment Voucher?");
				builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						FormRecord paymentVoucher = new FormRecord();
						paymentVoucher.setId(voucherId);
						voucherRepository.deletePaymentVoucher(paymentVoucher);
						finish();
					}
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		});
		// The picker opens on today's date rather than on the date already in the field.
		dateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int year, month, day;
				Calendar calendar = Calendar.getInstance();
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dialog = new DatePickerDialog(AddPaymentVoucherActivity.this, dateSetListener, year, month, day);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				dialog.show();
			}
		});
		dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, day);
				calendar.set(Calendar.MILLISECOND, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.HOUR, 0);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				Date date = calendar.getTime();
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
				String formattedDate = dateFormat.format(date);
				dateText.setText(formattedDate.toUpperCase());
			}
		};
		timeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar mcurrentTime = Calendar.getInstance();
				int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
				int minute = mcurrentTime.get(Calendar.MINUTE);
				// Passing false shows a 12-hour clock, but the field gets 24-hour HH:mm text, so
				// 2:05 PM becomes 14:05.
				TimePickerDialog mTimePicker = new TimePickerDialog(AddPaymentVoucherActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
						calendar.set(Calendar.MINUTE, selectedMinute);
						Date date = calendar.getTime();
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
						String formattedTime = sdf.format(date);
						timeText.setText(formattedTime);
					}
				}, hour, minute, false);
				mTimePicker.show();
			}
		});
		// Checks the fields in a fixed order and stops at the first problem, showing one message
		// and focusing that field. A row is inserted only when every check passes.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isFormFilled = false;
				if (TextUtils.isEmpty(dateText.getText().toString())) {
					Toast.makeText(getApplicationContext(), "Please enter Date.", Toast.LENGTH_SHORT).show();
					dateText.requestFocus();
				} else if (TextUtils.isEmpty(timeText.getText().toString())) {
					Toast.makeText(getApplicationContext(), "Please enter Time.", Toast.LENGTH_SHORT).show();
					timeText.requestFocus();
				} else if (TextUtils.isEmpty(payToText.getText().toString())) {
					Toast.makeText(getApplicationContext(), "Please enter pay to.", Toast.LENGTH_SHORT).show();
					payToText.requestFocus();
				} else if (TextUtils.isEmpty(currencyText.getText().toString()) || TextUtils.equals(currencyText.getText().toString(), "Select Currency")) {
					Toast.makeText(getApplicationContext(), "Please enter currency.", Toast.LENGTH_SHORT).show();
					currencySpinner.requestFocus();
					currencySpinner.performClick();
				} else if (TextUtils.isEmpty(amountText.getText().toString()) || !EditReceiptActivity.isAmount(amountText.getText().toString())) {
					Toast.makeText(getApplicationContext(), "Please enter amount?", Toast.LENGTH_SHORT).show();
					amountText.requestFocus();
				} else if (TextUtils.isEmpty(forText.getText().toString())) {
					Toast.makeText(getApplicationContext(), "Please enter for what?", Toast.LENGTH_SHORT).show();
					forText.requestFocus();
				} else if (TextUtils.isEmpty(paidByText.getText().toString())) {
					Toast.makeText(getApplicationContext(), "Please enter Paid by", Toast.LENGTH_SHORT).show();
					paidByText.requestFocus();
				} else {
					isFormFilled = true;
				}
				if (isFormFilled) {
					setTitle("View Payment Voucher");
					FormRecord paymentVoucher = new FormRecord();
					paymentVoucher.setPaidTo(payToText.getText().toString());
					paymentVoucher.setPaidBy(paidByText.getText().toString());
					// The checks above made sure the amount field holds a number. "%.2f" in
					// Locale.US turns "12.5" into "12.50", with a point in every locale, which the
					// REAL amount column reads back as a number.
					double number = Double.parseDouble(amountText.getText().toString());
					String totalAmount = String.format(Locale.US, "%.2f", number);
					amountText.setText(totalAmount);
					paymentVoucher.setAmount(totalAmount);
					paymentVoucher.setPaidFor(forText.getText().toString());
					paymentVoucher.setPaidMethod(paymentMethodSpinner.getSelectedItem().toString());
					paymentVoucher.setCurrency(currencyText.getText().toString());
					paymentVoucher.setDate(dateText.getText().toString());
					paymentVoucher.setTime(timeText.getText().toString());
					// Each save inserts a new row. The form is then locked and Save hidden, so one
					// form gives one insert until it is reset.
					long id = voucherRepository.insertPaymentVoucher(paymentVoucher);
					// Keeps and shows the new row id so that Print Preview, which passes voucherId, can open
					// the voucher just saved. Before the first save on a new form, voucherId is
					// null.
					voucherId = String.valueOf(id);
					serialText.setText(voucherId);
					Toast.makeText(getApplicationContext(), "Payment Voucher has been saved.", Toast.LENGTH_SHORT).show();
					// After saving, the screen matches view mode, so the voucher can be deleted or
					// shared under its id.
					cancelButton.setVisibility(View.VISIBLE);
					saveButton.setVisibility(View.GONE);
					serialText.setEnabled(false);
					payToText.setEnabled(false);
					paidByText.setEnabled(false);
					amountText.setEnabled(false);
					dateText.setEnabled(false);
					timeText.setEnabled(false);
					payToText.setEnabled(false);
					forText.setEnabled(false);
					paymentMethodSpinner.setEnabled(false);
					currencyText.setEnabled(false);
					selectCustomerButton.setEnabled(false);
					currencyText.setEnabled(false);
					currencySpinner.setEnabled(false);
					smsText.setEnabled(false);
				}
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 shares the summary text, 1 shares the screen as an image, and 2 opens
				// the print preview for voucherId.
				final CharSequence[] items = {"SMS/Text", "Image", "Print Preview"};
				AlertDialog.Builder builder = new AlertDialog.Builder(AddPaymentVoucherActivity.this);
				builder.setCancelable(false);
				builder.setTitle("Share as");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pos) {
						Intent intent;
						switch (pos) {
							case 0:
								intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setType("text/plain");
								String shareBody = smsText.getText().toString();
								// The subject uses the serial field, which holds the row id when a
								// voucher has been saved or is being viewed.
								String shareSub = "Cash Receipt " + serialText.getText();
								intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
								intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
								intent = Intent.createChooser(intent, "Share via");
								startActivity(intent);
								break;
							case 1:
								// Without the permission, it is requested first; the share resumes
								// in onRequestPermissionsResult if the user grants it.
								if (hasStoragePermission()) {
									shareAsImage();
								} else {
									requestStoragePermission();
								}
								break;
							case 2:
								intent = new Intent(getApplicationContext(), PrintHtmlPaymentVoucherActivity.class);
								intent.putExtra("id", voucherId);
								startActivity(intent);
								break;
						}
					}
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		});
		// Every selection on a new voucher, including the one reported when the spinner first shows
		// its current item, saves the currency as the new default; a viewed voucher's does not.
		// Each overwrites currencyText, so a currency typed into it is replaced whenever the
		// spinner reports a selection.
		currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (voucherId == null) saveCurrency(currencySpinner.getSelectedItem().toString());
				currencyText.setText(currencySpinner.getSelectedItem().toString());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Delete reuses the delete button's confirmation dialog, and the other handled items show a
	 * toast naming the choice. Unhandled items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.mnuDelete:
				cancelButton.performClick();
				return true;
			case R.id.mnuDuplicate:
				Toast.makeText(getApplicationContext(), "Duplicate", Toast.LENGTH_LONG).show();
				return true;
			case R.id.mnuPrint:
				Toast.makeText(getApplicationContext(), "Print Selected", Toast.LENGTH_LONG).show();
				return true;
			case R.id.mnuVoid:
				Toast.makeText(getApplicationContext(), "Void", Toast.LENGTH_LONG).show();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Request code 1 comes from requestStoragePermission. A grant continues the image share that
	 * asked for it; a denial or an empty result only shows a message.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
					shareAsImage();
				} else {
					Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
				}
				return;
			}
		}
	}
}
