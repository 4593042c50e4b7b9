/*
 * Edits the single stored company profile that the print screens read. onCreate fills the fields
 * and the logo from the database. Tapping the logo opens an image picker, whose result Glide loads
 * into the logo view. saveProfile reads every field and the current logo back into a new
 * CompanyDetails, stores it and finishes the screen. The save button, the back button and the up
 * button all trigger saveProfile.
 */
package com.dalvitix.cashreceiptplus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.database.DatabaseHelper;

import model.CompanyDetails;

import util.AppSettings;

import java.io.ByteArrayOutputStream;

public class ProfileActivity extends AppCompatActivity  {

    EditText companyNameEdit;
    EditText personNameEdit;
    EditText addressEdit;
    EditText taxIdEdit;
    EditText emailEdit;
    EditText contactEdit;
    EditText websiteEdit;
    EditText whatsAppEdit;
    Button saveButton;
    DatabaseHelper database;
    ImageView logoView;
    TextView taxTitleLabel;
    /**
     * Request code that onActivityResult matches to recognise the picker result.
     */
    int pickImageRequestCode = 200;

    /**
     * Always stores a logo, taken from the bitmap currently shown in the logo view. When no logo
     * was stored before, the default logo shown at start is saved as PNG.
     */
    private void saveProfile(){

        CompanyDetails company = new CompanyDetails();

        company.setCompanyName(companyNameEdit.getText().toString());
        company.setPersonName(personNameEdit.getText().toString());
        company.setAddress(addressEdit.getText().toString());
        company.setTaxId(taxIdEdit.getText().toString());
        company.setContact(contactEdit.getText().toString());
        company.setEmail(emailEdit.getText().toString());
        company.setWebsite(websiteEdit.getText().toString());
        company.setWhatsappNumber(whatsAppEdit.getText().toString());

        // The cast requires the view's drawable to be a BitmapDrawable, which holds for both the
        // decoded logo and a Glide bitmap load.
        Bitmap bitmapLogo = ((BitmapDrawable) logoView.getDrawable()).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapLogo.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] logoData = baos.toByteArray();
        company.setLogo(logoData);

        // The bytes just encoded are decoded again and shown before the database update and
        // finish.
        Bitmap bitmap = decodeBitmap(company.getLogo());
        logoView.setImageBitmap(bitmap);

        database.updateCompanyDetails(company);
        Toast.makeText(getApplicationContext(), "Company Details has been saved.", Toast.LENGTH_SHORT).show();

        finish();
    }

    private Bitmap decodeBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Opens a chooser for any image type. The result arrives under pickImageRequestCode.
     */
    void launchImagePicker(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == pickImageRequestCode) {
            // Get the url of the image from data
            Uri selectedImageUri = data.getData();
            if (null != selectedImageUri) {
                // Glide loads the picked image as a bitmap into the logo view, showing the current
                // logo until it is ready. Nothing is stored until saveProfile runs.
                Glide.with(getBaseContext()).asBitmap().load(selectedImageUri).placeholder(logoView.getDrawable()).into(logoView);
            }
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        saveProfile();
        Toast.makeText(getApplicationContext(), "save back.", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        companyNameEdit = findViewById(R.id.etcompanyname);
        personNameEdit = findViewById(R.id.etpersonname);
        addressEdit = findViewById(R.id.etaddress);
        taxIdEdit = findViewById(R.id.etTaxid);
        emailEdit = findViewById(R.id.etEmailid);
        contactEdit = findViewById(R.id.etContactNumber);
        websiteEdit = findViewById(R.id.etWebsite);
        whatsAppEdit = findViewById(R.id.etWhatsAppNumber);

        taxTitleLabel = findViewById(R.id.txtTaxTitle);
        taxTitleLabel.setText(AppSettings.getTaxTitle(this));

        logoView = findViewById(R.id.imageViewLogo);

        database = new DatabaseHelper(this);

        // Each stored value fills its field. A null logo shows the bundled logo drawable instead.
        CompanyDetails company = database.getCompanyDetails();

        companyNameEdit.setText(company.getCompanyName());
        personNameEdit.setText(company.getPersonName());
        addressEdit.setText(company.getAddress());
        taxIdEdit.setText(company.getTaxId());
        emailEdit.setText(company.getEmail());
        contactEdit.setText(company.getContact());
        websiteEdit.setText(company.getWebsite());
        whatsAppEdit.setText(company.getWhatsappNumber());

        if (company.getLogo() != null) {
            Bitmap bitmap = decodeBitmap(company.getLogo());
            logoView.setImageBitmap(bitmap);
        }
        else
        {
            logoView.setImageResource(R.drawable.logo);
        }

        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });

        logoView.setOnClickListener (new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                launchImagePicker();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                saveProfile();
                Toast.makeText(getApplicationContext(), "save back. up btutton", Toast.LENGTH_SHORT).show();
                return false;

        }
        return super.onOptionsItemSelected(item);
    }

}
