/*
 * Builds its only view in code, a centred TextView showing the app name resource at text size 24,
 * instead of inflating a layout.
 */
package com.dalvitix.cashreceiptplus;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** A plain page with the app's name. */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("About Us");
        TextView nameText = new TextView(this);
        nameText.setText(R.string.app_name);
        nameText.setTextSize(24);
        nameText.setGravity(Gravity.CENTER);
        setContentView(nameText);
    }
}
