/*
 * One three-field form handles both adding and editing a customer. An "id" extra in the starting
 * intent switches it to edit mode: it retitles the screen, loads the stored customer into the
 * fields, and makes saving update that record instead of inserting one. onCreate sets customerId
 * before the save button is wired, and saveCustomer branches on it.
 */
package com.dalvitix.cashreceiptplus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DatabaseHelper;

import model.Customer;

/** Adds a customer, or edits the one whose "id" it is given. */
public class AddCustomerActivity extends AppCompatActivity {

    DatabaseHelper database;
    EditText nameText;
    EditText phoneText;
    EditText emailText;
    Button saveButton;
    /**
     * Null in add mode; in edit mode it is the id read from the intent, used both to load and to
     * update.
     */
    String customerId;

    private void saveCustomer() {
        Customer customer = new Customer();
        customer.setName(nameText.getText().toString());
        customer.setPhone(phoneText.getText().toString());
        customer.setEmail(emailText.getText().toString());
        // A fresh Customer is built either way; only the id set below tells the update which
        // record to overwrite.
        if (customerId == null) {
            database.insertCustomer(customer);
        } else {
            customer.setId(customerId);
            database.updateCustomer(customer);
        }
        Toast.makeText(getApplicationContext(), "Customer has been saved.", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_customer_activity);
        setTitle("Add New Customer");

        nameText = findViewById(R.id.etCustomerName);
        phoneText = findViewById(R.id.etCustomerPhone);
        emailText = findViewById(R.id.etCustomerEmail);
        saveButton = findViewById(R.id.btnSave);

        database = new DatabaseHelper(this);
        customerId = getIntent().getStringExtra("id");
        if (customerId != null) {
            setTitle("Edit Customer");
            // Fills the form with the stored values, so saving without changes writes them back
            // unchanged.
            Customer customer = database.getCustomer(customerId);
            nameText.setText(customer.getName());
            phoneText.setText(customer.getPhone());
            emailText.setText(customer.getEmail());
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCustomer();
            }
        });
    }
}
