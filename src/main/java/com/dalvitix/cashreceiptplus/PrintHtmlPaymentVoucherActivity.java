/*
 * Shows one payment voucher as a generated HTML page in a WebView and prints it on request,
 * reusing the receipt print layout. onCreate reads the voucher id from the intent and builds a
 * centered company header block from the stored company details. It then loads the voucher, and
 * loadVoucherHtml assembles the header and the voucher fields into one page, keeping the WebView
 * for the print button. Without an id nothing is loaded and the print button does nothing.
 */
package com.dalvitix.cashreceiptplus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DatabaseHelper;
import app.database.FormRecord;

import model.CompanyDetails;

import java.io.ByteArrayOutputStream;

public class PrintHtmlPaymentVoucherActivity extends AppCompatActivity {

    String voucherId;
    WebView webView;
    DatabaseHelper database;
    CompanyDetails companyProfile;
    /**
     * Null until onCreate loads it. The print handler checks it before printing.
     */
    FormRecord voucher;
    StringBuilder companyInfoHtml;
    Button printButton;
    /**
     * Set at the end of loadVoucherHtml and used by the print button.
     */
    private WebView printWebView;

    /**
     * Decodes the whole byte array. The only caller checks the logo bytes for null first.
     */
    private Bitmap decodeBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);

    }

    /**
     * Prints the WebView's current content. The document name carries the voucher id, so id 7
     * gives PaymentVoucher7.
     */
    private void printWebView(WebView webView) {

        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("PaymentVoucher" + voucher.getId());
        String jobName = getString(R.string.app_name) + " Print Test";
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    /**
     * Builds the voucher page and loads it. companyInfoHtml and voucher must already be set, which
     * onCreate does in that order.
     */
    private void loadVoucherHtml() {

        // Find the Web View that will display the voucher.
        webView = findViewById(R.id.webview);

        // Returning false keeps tapped links inside this WebView. The finished-page hook is empty.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        StringBuilder htmlDataStringBuilder = new StringBuilder("");
        htmlDataStringBuilder.append("<html><body>");
        htmlDataStringBuilder.append(companyInfoHtml);

        htmlDataStringBuilder.append("<h2 style='text-align:center'>Payment Voucher</h2>");
        htmlDataStringBuilder.append("<br>No: " + voucher.getId());
        // The date is shown exactly as stored, with no date-format setting applied.
        htmlDataStringBuilder.append("<br>Date: " + voucher.getDate());
        // The currency comes before the amount here, so a currency of USD and an amount of 50 read
        // as USD 50.
        htmlDataStringBuilder.append("<br><p>Paid to <b>" + voucher.getPaidTo() + "</b> amount of <b>" + voucher.getCurrency() + " " + voucher.getAmount() + "</b> for Payment of <b>" + voucher.getPaidFor() + "</b> on " + voucher.getDate() + " at " + voucher.getTime() + ". <br><br><p>Method of Payment: <b>" + voucher.getPaidMethod() + "</b></p> <br> <p>Paid by: <b>" + voucher.getPaidBy() +"</p>");

        htmlDataStringBuilder.append("</body></html>");

        webView.loadDataWithBaseURL(null, htmlDataStringBuilder.toString(), "text/HTML", "UTF-8", null);

        printWebView = webView;
    }

    /**
     * Returns PNG bytes as single-line Base64 for use in a data URI, or an empty string when the
     * bitmap is null.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_print_html);

        printButton = findViewById(R.id.btnPrint);

        voucherId = getIntent().getStringExtra("id");
        database = new DatabaseHelper(this);

        if (voucherId != null) {

            companyProfile = database.getCompanyDetails();

            companyInfoHtml = new StringBuilder("");

            if (companyProfile.getLogo() != null) {
                Bitmap logoBitmap = decodeBitmap(companyProfile.getLogo());
                String base64Logo = encodeBitmapBase64(logoBitmap);
                companyInfoHtml.append("<div style='text-align:center'><img height='100px' src='data:image/png;base64," + base64Logo + "'/></div>");
                companyInfoHtml.append("<br>");
            }

            // Only the logo is checked for null. Each text field is compared with "" directly, so
            // it must be non-null here.
            if (!companyProfile.getCompanyName().equals("")) {
                companyInfoHtml.append("<div style='text-align:center'><b>" + companyProfile.getCompanyName() + "</b></div>");
            }

            if (!companyProfile.getAddress().equals("")) {
                companyInfoHtml.append("<div style='text-align:center'>");
                companyInfoHtml.append("Address: " + companyProfile.getAddress());
                companyInfoHtml.append("</div>");
            }

            if (!companyProfile.getEmail().equals("")) {
                companyInfoHtml.append("<div style='text-align:center'>");
                companyInfoHtml.append("Email: " + companyProfile.getEmail());
                companyInfoHtml.append("</div>");
            }

            if (!companyProfile.getContact().equals("")) {
                companyInfoHtml.append("<div style='text-align:center'>");
                companyInfoHtml.append("Contact: " + companyProfile.getContact());
                companyInfoHtml.append("</div>");
            }

            // The tax line uses a fixed label rather than the tax-title setting.
            if (!companyProfile.getTaxId().equals("")) {
                companyInfoHtml.append("<div style='text-align:center'>");
                companyInfoHtml.append("VAT/TAX/GST/BIN: " + companyProfile.getTaxId());
                companyInfoHtml.append("</div>");
            }

            voucher = database.getPaymentVoucher(voucherId);
            loadVoucherHtml();
        }

        // on clicked print button
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voucher != null) printWebView(printWebView);
            }
        });
    }
}
