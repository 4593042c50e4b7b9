package com.dalvitix.cashreceiptplus;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainSplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // go straight on to the cash receipt list
        Intent intent = new Intent(this, ListAllActivity.class);
        startActivity(intent); // start new activity
        finish(); // kill the current activity (so that when we press 'back' button, we will close the app totally)
    }
}
