/*
 * Displays the activity_print_image layout and adds no behaviour of its own.
 */
package com.dalvitix.cashreceiptplus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PrintImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_image);

    }
}
