/*
 * Shows one customer's name, phone and email, loaded by the id in the launching intent's "id"
 * extra, and offers edit, share and delete. onCreate binds and clears the views, then loads the
 * customer. onResume loads it again, so changes made in the edit screen show on return. Edit opens
 * AddCustomerActivity with the same id, and share sends the displayed text. The delete menu item
 * asks for confirmation before removing the record and closing.
 */
package com.dalvitix.cashreceiptplus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.database.DatabaseHelper;

import model.Customer;

public class ViewCustomerActivity extends AppCompatActivity {

    DatabaseHelper database;
    TextView nameText;
    TextView phoneText;
    TextView emailText;
    Button editButton;
    Button shareButton;

	/**
	 * Replaced in onCreate by the intent extra, which is null when absent; a null id skips every
	 * database lookup and leaves the fields empty.
	 */
	String customerId = "";

	private void bindViews()
	{
		nameText = findViewById(R.id.etCustomerName);
		phoneText = findViewById(R.id.etCustomerPhone);
		emailText = findViewById(R.id.etCustomerEmail);
		editButton = findViewById(R.id.btnEdit);
		shareButton = findViewById(R.id.btnShare);
	}

	private void clearFields()
	{
		// Runs before any load, so a missing id leaves a titled, blank screen.
		setTitle("View Customer");
		nameText.setText("");
		phoneText.setText("");
		emailText.setText("");
	}

	private void openEditCustomer(View view)
	{
		Intent i = new Intent(getApplicationContext(),AddCustomerActivity.class);
		// The edit screen receives the id under the same "id" key this screen reads.
		i.putExtra("id",String.valueOf(customerId));
		startActivity(i);
	}

	private void shareCustomer(View view)
	{
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// Built from the text views, so it shares what is on screen, one labelled line per field.
		String customerDetails = "Customer Name: " + nameText.getText() + "\nCustomer Phone: " + phoneText.getText() + "\nCustomer Email: " + emailText.getText();
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Cash Receipt - Customer");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,customerDetails);
		startActivity(Intent.createChooser(sharingIntent,"Share via"));
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.view_customer_activity);

		Intent i = getIntent();
		customerId = i.getStringExtra("id");

		bindViews();
		clearFields();

		// Recreated again in onResume, which replaces this instance.
		database = new DatabaseHelper(this);

		if (customerId != null)
		{
            setTitle("View Customer");
			Customer customer = database.getCustomer(customerId);

            nameText.setText(customer.getName());
            phoneText.setText(customer.getPhone());
            emailText.setText(customer.getEmail());
		}

		editButton.setOnClickListener((View view) -> openEditCustomer(view));

		shareButton.setOnClickListener((View view) -> shareCustomer(view));
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.viewcustomermenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			case R.id.mnuDelete:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Cancelable, so back or an outside tap dismisses it just like the cancel button,
                // which does nothing.
                builder.setCancelable(true);
				builder.setTitle("Delete this Customer?");
                builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Only the id is set on this Customer before it goes to deleteCustomer;
                        // finish then closes the screen.
                        Customer customer = new Customer();
                        customer.setId(customerId);
                        database.deleteCustomer(customer);
                        finish();
                    }
                });

                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    }
                });

                builder.show();

                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// onResume also runs right after onCreate, so on first open the customer is loaded twice;
		// later resumes pick up edits saved in the edit screen.
		database = new DatabaseHelper(this);

		if (customerId != null)
		{
            setTitle("View Customer");
            Customer customer = database.getCustomer(customerId);

            nameText.setText(customer.getName());
            phoneText.setText(customer.getPhone());
            emailText.setText(customer.getEmail());
		}
	}
}
