/*
 * Lets the user edit the tax title. onCreate fills the field from AppSettings, and the Save button
 * stores the text under TaxTitle in the default SharedPreferences, then closes the screen.
 */
package com.dalvitix.cashreceiptplus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import util.AppSettings;

public class SettingsCustomizeActivity extends AppCompatActivity {

    EditText taxTitleField;

    Button saveButton;

    private void saveTaxTitle(String value)
    {
        // Writes one string key with apply(), which returns before the write reaches disk.
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putString("TaxTitle",String.valueOf(value));
        prefsEditor.apply();
    }

    @Override
    public void onBackPressed()
    {
        // Only delegates, so leaving with the back key discards an edited title.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_customize);

        taxTitleField = findViewById(R.id.etTaxTitle);
        saveButton =  findViewById(R.id.btnSave);

		taxTitleField.setText(AppSettings.getTaxTitle(this));

      saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
                  // Saves whatever is in the field, including an empty string, then finishes.
                  saveTaxTitle(taxTitleField.getText().toString());
                  finish();
			}
		});

    }
}
