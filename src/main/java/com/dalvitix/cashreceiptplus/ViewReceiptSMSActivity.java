/*
 * Shows the receipt text from the "sms" extra in an editable field. The share button sends that
 * text as plain text through the system chooser, with a subject built from the "id" extra.
 */
package com.dalvitix.cashreceiptplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class ViewReceiptSMSActivity extends AppCompatActivity {

	EditText smsField;
	Button shareButton;
	String smsText;
	String receiptId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.view_receipt_activity_sms);
		
		Intent i = getIntent();
		smsText = i.getStringExtra("sms");
		receiptId = i.getStringExtra("id");

		smsField = findViewById(R.id.etSMS);
		// The field is editable, so the user can change the text before sharing.
		smsField.setText(smsText);

		shareButton = findViewById(R.id.btnShare);

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{

				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// Read at click time, so whatever the field holds then is what gets shared.
				String shareBody = smsField.getText().toString();
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Cash Receipt " + receiptId);
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);
				startActivity(Intent.createChooser(sharingIntent,"Share via"));

			}
		});
    }
}
