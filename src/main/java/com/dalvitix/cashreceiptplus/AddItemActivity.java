/*
 * Collects an item's name, description and unit price and, on save, stores them as a new Item,
 * then shows a toast and closes the screen. The price is stored as the raw text typed, so "4.75"
 * stays the string "4.75" and nothing is parsed or checked here.
 */
package com.dalvitix.cashreceiptplus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DatabaseHelper;

import model.Item;

/** Adds an item: name, description and unit price. */
public class AddItemActivity extends AppCompatActivity {

    EditText itemNameText;
    EditText itemDescText;
    EditText unitPriceText;
    Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_item_activity);
        setTitle("Add New Item");

        itemNameText = findViewById(R.id.etItemName);
        itemDescText = findViewById(R.id.etItemDesc);
        unitPriceText = findViewById(R.id.etUnitPrice);
        saveButton = findViewById(R.id.btnSave);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Item item = new Item();
                item.setItemName(itemNameText.getText().toString());
                item.setItemDesc(itemDescText.getText().toString());
                item.setUnitPrice(unitPriceText.getText().toString());
                // The insert runs before finish, so a list that reloads on resume already sees the
                // new item.
                new DatabaseHelper(AddItemActivity.this).insertItem(item);
                Toast.makeText(getApplicationContext(), "Item has been saved.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
