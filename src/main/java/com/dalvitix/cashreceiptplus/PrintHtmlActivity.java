/*
 * Shows one stored cash receipt as a generated HTML page in a WebView, and lets the user print it
 * or share it as text, image or PDF. onCreate reads the receipt id from the launching intent and
 * builds a company header block from the stored company details. It then loads the receipt, and
 * loadReceiptHtml combines the header, the receipt fields, an optional signature and the header
 * and footer preferences into one page. Printing hands the loaded WebView to the system print
 * service. Image and PDF sharing capture the on-screen layout as a bitmap, and the PDF is kept in
 * a field across the create-document request so that onActivityResult can write and close it.
 */
package com.dalvitix.cashreceiptplus;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.database.DatabaseHelper;
import app.database.ViewBitmapCapture;

import model.CompanyDetails;
import model.Receipt;

import util.AppSettings;
import util.DateFormatter;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrintHtmlActivity extends AppCompatActivity {

    /**
     * Comes from the intent's "id" extra. It is also used in the suggested PDF file name and
     * passed on to the SMS screen.
     */
    String receiptId;
    WebView webView;
    DatabaseHelper database;
    CompanyDetails companyProfile;
    Receipt receipt;
    /**
     * Logo and company lines, built once in onCreate and inserted by loadReceiptHtml, so it must
     * exist before that call.
     */
    StringBuilder companyInfoHtml;
    Button printButton;
    Button shareButton;
    /**
     * Value of the sign-receipt setting. "0" leaves the signature image out of the page, and any
     * other value includes it when the receipt has one.
     */
    String signatureSetting;
    /**
     * Stays null unless the receipt has a signature. It is read only when the signature is
     * present, so a null value never reaches the page.
     */
    String signatureBase64;
    /**
     * Created by exportPdf and kept open until onActivityResult writes or discards it, so it lives
     * across the create-document request.
     */
    PdfDocument pdfDocument;

    /**
     * Registers the listed devices as test devices before the ad SDK is initialised. The
     * completion callback is empty, and onCreate calls loadAd right after this without waiting for
     * it.
     */
    private void initAds() {
        // add Test Device
        List<String> testDeviceIds = Arrays.asList("8F8996E4EE40EAD4143B4EDCBCE92D44","4D4E121DBF7603E59547B24DCC770C41");
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        MobileAds.setRequestConfiguration(configuration);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * Reads the free-text footer preference and returns an empty string when it is unset.
     * loadReceiptHtml inserts the value into the page as raw HTML inside a centered div.
     */
    private String getFooter() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String footer = prefs.getString("Footer", "");
        if(footer.equalsIgnoreCase("")){
            //set Default Value
            footer = "";
        }
        return footer;
    }

    /**
     * Same lookup as getFooter, but for the header preference, which is placed in a centered
     * paragraph above the company block.
     */
    private String getHeader() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String header = prefs.getString("Header", "");
        if(header.equalsIgnoreCase("")){
            //set Default Value
            header = "";
        }
        return header;
    }

    /**
     * Banner view from the layout. It is assigned in onCreate before loadAd uses it.
     */
    private AdView adView;

    /**
     * WebView holding the finished receipt page. It is set at the end of loadReceiptHtml and stays
     * null when no id was passed.
     */
    private WebView printWebView;

    /**
     * Captures the main layout as a bitmap, stores it in the shared image collection and offers it
     * through a send chooser.
     */
    private void shareImage() {

        LinearLayoutCompat linearLayoutCompat = findViewById(R.id.linearmenu);
        // Hides the button bar so the buttons are not part of the captured image. It is shown
        // again right after the capture.
        linearLayoutCompat.setVisibility(View.GONE);

        LinearLayout linearBitmap = findViewById(R.id.lineralayoutmain);
        Bitmap bitmap = ViewBitmapCapture.capture(linearBitmap, Bitmap.Config.RGB_565);

        linearLayoutCompat.setVisibility(View.VISIBLE);

        // Adding the current time keeps the stored image titles apart when the same receipt is
        // shared more than once.
        final String imageTitle = "Image Description - " + Calendar.getInstance().getTime();
        // insertImage returns the content URI of the stored image as a string, which is parsed and
        // attached as the stream extra.
        String savedImagePath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, imageTitle, null);
        // Send the intent
        Uri bmpUri = Uri.parse(savedImagePath);
        Intent msgIntent = new Intent(Intent.ACTION_SEND);
        msgIntent.setType("image/jpeg");
        msgIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(msgIntent, "Share Image"));
    }

    /**
     * Decodes the whole array as an image. Each caller checks that the bytes are non-null before
     * calling.
     */
    private Bitmap decodeBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Prints whatever content the given WebView holds. The adapter's document name carries the
     * receipt id, so id 42 gives CashReceipts42.
     */
    private void printWebView(WebView webView) {

        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("CashReceipts"+receipt.getId());
        String jobName = getString(R.string.app_name) + " Print Test";
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, which gates both the image and the PDF share options.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the receipt page as one HTML string and loads it into the layout's WebView. receipt,
     * companyInfoHtml and signatureSetting must already be set, as onCreate does.
     */
    private void loadReceiptHtml() {

        // Find the Web View that will display the receipt.
        webView = findViewById(R.id.webview);

        // Returning false lets the WebView load tapped links itself rather than handing them to
        // another app. The finished-page hook does nothing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                }
            });

        // The signature is encoded once here and reused further down when the page includes it.
        if (receipt.getSignature() != null) {
            Bitmap signatureBitmap= decodeBitmap(receipt.getSignature());
            signatureBase64 = encodeBitmapBase64(signatureBitmap);
        }

        StringBuilder htmlDataStringBuilder=new StringBuilder("");
        String align = AppSettings.getReceiptTextAlign(this);
        // An empty alignment setting leaves the body unstyled. Otherwise the value is lower-cased,
        // so "Center" becomes text-align:center.
        htmlDataStringBuilder.append(align.equals("") ? "<html><body>" : "<html><body style='text-align:" + align.toLowerCase() + "'>");
        htmlDataStringBuilder.append("<p style='text-align:center'>"+getHeader()+"</p>");
        htmlDataStringBuilder.append(companyInfoHtml);

        htmlDataStringBuilder.append("<h2 style='text-align:center'>Cash Receipt</h2>");
        // A void status of "1" adds the VOID banner under the title. Any other value leaves it
        // out.
        if (receipt.getVoidStatus().equals("1")) {
            htmlDataStringBuilder.append("<br><p style='text-align:center'><b>=========== V O I D ===========</p></b><br>");
        }
        htmlDataStringBuilder.append("<br>No: "+receipt.getId());
        // The stored date goes through DateFormatter with the fixed dd-MMM-yyyy pattern and the
        // app's date-format setting. The resulting text appears twice below.
        String date = DateFormatter.formatDate("dd-MMM-yyyy", AppSettings.getDateFormat(this), String.valueOf(receipt.getDate()));
        htmlDataStringBuilder.append("<br>Date: "+date);
        htmlDataStringBuilder.append("<br><p>Received with thanks from <b>"+receipt.getPayer()+"</b> amount of <b>"+receipt.getAmount()+" " + receipt.getCurrency() + "</b> for Payment of <b>"+receipt.getFor()+"</b> on "+date+" at "+receipt.getTime()+". <br><br><p>Method of Payment: <b>"+receipt.getPaymentMethod()+"</b></p>");
        // Both conditions must hold, which ties the use of signatureBase64 to the block above that
        // sets it.
        if (!signatureSetting.equals("0")) {
            if (receipt.getSignature() != null)
                htmlDataStringBuilder.append("<div style='text-align:left'><img height='100px' src='data:image/png;base64," + signatureBase64 + "'/></div>");
        }
        htmlDataStringBuilder.append("<br><p>Received by: <b>" + receipt.getBy() + "</b></p>");
        htmlDataStringBuilder.append("<div style='text-align:center'>"+getFooter()+"</div>");

        htmlDataStringBuilder.append("</body></html>");
        Log.d("html",htmlDataStringBuilder.toString());
        // Logo and signature are embedded as base64 data URIs, so the page refers to no image
        // files and needs no base URL.
        webView.loadDataWithBaseURL(null, htmlDataStringBuilder.toString(), "text/HTML", "UTF-8", null);

        // Stored for the print button handler, which prints this view.
        printWebView=webView;
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE with request code 1, which is distinct from the PDF request
     * code 1000 handled in onActivityResult.
     */
    private void requestStoragePermission() {
        // should we show an explanation? (the answer is not used)
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Starts the banner request, then attaches a listener whose callbacks only forward to the
     * default behaviour.
     */
    private void loadAd() {
        // Create an ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Opens the system picker to create a document. The chosen location comes back to
     * onActivityResult under request code 1000.
     */
    void launchCreateDocument() {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/octet-stream");
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        Date currentDateandTime = new Date();
        String currentDateTime = dateFormat.format(currentDateandTime);
        // The suggested name joins the receipt id and the current time down to the minute, so id
        // 42 gives Cash-Receipt-42-yyyyMMddHHmm.pdf with the time filled in.
        intent.putExtra(Intent.EXTRA_TITLE, "Cash-Receipt-" + receiptId + "-" + currentDateTime +".pdf");
        startActivityForResult(intent, 1000);
    }

    /**
     * Draws the captured main layout onto a single PDF page, then asks where to save the file. The
     * document stays open in pdfDocument until the save result arrives.
     */
    void exportPdf() {

        LinearLayout linearBitmap = findViewById(R.id.lineralayoutmain);
        Bitmap bitmap = ViewBitmapCapture.capture(linearBitmap, Bitmap.Config.RGB_565);

        pdfDocument = new PdfDocument();

        // crate a page description
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();

        // start a page
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);

        // draw the bitmap on the page
        Paint paint = new Paint();
        page.getCanvas().drawBitmap(bitmap, 0, 0, paint);

        // finish the page
        pdfDocument.finishPage(page);

        launchCreateDocument();
    }

    /**
     * Compresses the bitmap to PNG, where the quality value has no effect, and returns unwrapped
     * Base64 that can be used in an HTML data URI. A null bitmap, for example from bytes that
     * could not be decoded, gives an empty string.
     */
    public String encodeBitmapBase64(Bitmap bitmap) {
        String base64bitMap = "";

        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            base64bitMap = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        return base64bitMap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode != RESULT_OK) {
            // A cancelled save closes the pending PDF. Cancelled results for other requests are
            // ignored.
            if (requestCode == 1000) pdfDocument.close();
            return;
        }
        if (requestCode == 1000) {
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            // Pull that URI using resultData.getData().
            Uri uri = resultData.getData();
            try {
                // Writes the PDF into the chosen document, then shares that same URI, granting the
                // receiving app read access.
                OutputStream outputStream = getContentResolver().openOutputStream(uri);
                pdfDocument.writeTo(outputStream);
                outputStream.close();
                Toast.makeText(this, "PDF SAVED has been saved!", Toast.LENGTH_SHORT).show();

                // share PDF
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "chooserTitle"));


            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "PDF could not be saved.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "PDF could not be saved.", Toast.LENGTH_SHORT).show();
            }
            // Closed whether the write succeeded or failed. Each export creates a fresh document.
            pdfDocument.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_print_html);

        printButton = findViewById(R.id.btnPrint);
        shareButton = findViewById(R.id.btnShare);
        adView = findViewById(R.id.adView);

        initAds();
        loadAd();

        receiptId = getIntent().getStringExtra("id");
        database = new DatabaseHelper(this);
        signatureSetting = AppSettings.getSignReceipt(this);

        if (receiptId != null) {

            companyProfile = database.getCompanyDetails();

            companyInfoHtml=new StringBuilder("");

            // Each company line is added only when its value is non-null and non-empty, so missing
            // fields leave no empty rows.
            if(companyProfile.getLogo()!=null)
            {
                Bitmap logoBitmap= decodeBitmap(companyProfile.getLogo());
                String base64Logo=encodeBitmapBase64(logoBitmap);
                companyInfoHtml.append("<div style='text-align:center'><img height='100px' src='data:image/png;base64," + base64Logo + "'/></div>");
                companyInfoHtml.append("<br>");
            }

            if(companyProfile.getCompanyName()!=null && !companyProfile.getCompanyName().equals("")) {
                companyInfoHtml.append("<div style='text-align:center'><b>" + companyProfile.getCompanyName() + "</b></div>");
            }

            if(companyProfile.getAddress()!=null && !companyProfile.getAddress().equals(""))
            {
                companyInfoHtml.append("<div style='text-align:center'>");
                companyInfoHtml.append("Address: "+companyProfile.getAddress());
                companyInfoHtml.append("</div>");
            }

            if(companyProfile.getContact()!=null && !companyProfile.getContact().equals(""))
            {
                companyInfoHtml.append("<div style='text-align:center'>");
                companyInfoHtml.append("Contact: "+companyProfile.getContact());
                companyInfoHtml.append("</div>");
            }

            if(companyProfile.getEmail()!=null && !companyProfile.getEmail().equals(""))
            {
                companyInfoHtml.append("<div style='text-align:center'>");
                companyInfoHtml.append("Email: "+companyProfile.getEmail());
                companyInfoHtml.append("</div>");
            }

            if(companyProfile.getWebsite()!=null && !companyProfile.getWebsite().equals(""))
            {
                companyInfoHtml.append("<div style='text-align:center'>");
                companyInfoHtml.append("Website: "+companyProfile.getWebsite());
                companyInfoHtml.append("</div>");
            }

            if(companyProfile.getTaxId()!=null && !companyProfile.getTaxId().equals(""))
            {
                companyInfoHtml.append("<div style='text-align:center'>");
                // The label of the tax line comes from the tax-title setting rather than being
                // fixed.
                companyInfoHtml.append(AppSettings.getTaxTitle(this)+": "+companyProfile.getTaxId());
                companyInfoHtml.append("</div>");
            }

            // Loaded after the company block because loadReceiptHtml inserts companyInfoHtml into
            // the page.
            receipt=database.getReceipt(receiptId);
            loadReceiptHtml();
        }

        // on clicked print button
        printButton.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (receipt != null) printWebView(printWebView);
            }
        });

        shareButton.setOnClickListener (new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No dialog is shown when no receipt was loaded.
                if (receipt == null) return;
                // share image. put on share Button
                CharSequence[] items = {"SMS/Text","Image", "PDF"};

                AlertDialog.Builder builder = new AlertDialog.Builder(PrintHtmlActivity.this);
                builder.setCancelable(false);
                builder.setTitle("Share as");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // `which` is the index in items: 0 for text, 1 for image, 2 for PDF.
                        switch (which)
                        {
                            case 0:
                                // the message text the receipt form builds
                                Intent smsIntent = new Intent(getApplicationContext(), ViewReceiptSMSActivity.class);
                                // The text message uses the raw stored date rather than the
                                // formatted date shown on the page, and the id is passed along as
                                // well.
                                smsIntent.putExtra("sms", "Received in " + receipt.getPaymentMethod() + " from " + receipt.getPayer()
                                        + " the amount of " + receipt.getCurrency() + " " + receipt.getAmount()
                                        + " for " + receipt.getFor() + " on " + receipt.getDate() + " " + receipt.getTime()
                                        + ". Received by " + receipt.getBy() + " (Ref: " + receipt.getId() + ")");
                                smsIntent.putExtra("id", receiptId);
                                startActivity(smsIntent);
                                break;

                            case 1:
                                // share image
                                if (hasStoragePermission())
                                    shareImage();
                                else requestStoragePermission();
                                break;

                            case 2:
                                // create pdf
                                if (hasStoragePermission())
                                    exportPdf();
                                else requestStoragePermission();
                                break;

                            default:
                                break;
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
                    public  void onClick(DialogInterface dialog, int whichButton) {
                        //closing dialog
                    }
                });
                builder.show();

            }
        });

    }
}
