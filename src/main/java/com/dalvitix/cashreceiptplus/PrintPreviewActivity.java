/*
 * Loads a fixed sample receipt into an off-screen WebView and opens the system print dialog once
 * the page has finished loading. The field holds the WebView while it loads and is cleared after
 * the print job is handed over.
 */
package com.dalvitix.cashreceiptplus;

import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class PrintPreviewActivity extends AppCompatActivity {

    private WebView previewWebView;

    /**
     * Prints the given WebView under the fixed document name MyDocument.
     */
    private void printWebView(WebView webView) {

        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("MyDocument");
        String jobName = getString(R.string.app_name) + " Print Test";
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    private void loadPreview() {

        // This view is never attached to the layout, so its page is used only for printing.
        WebView webView = new WebView(this);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {

                // Printing starts from onPageFinished, so the print adapter is created after the
                // sample content has loaded.
                printWebView(view);
                previewWebView = null;
            }
        });

        webView.loadDataWithBaseURL(null, "<html><body>"
                +"<h1>Cash Receipt</h1>"
                +"<p>Received with thanks from .... the amount of .... being .... by CASH </p>"
                +"Thank you."
                +"<p></p>"+"</body></html>", "text/HTML", "UTF-8", null);

        // Holds the only reference to the off-screen WebView until onPageFinished clears it.
        previewWebView = webView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_preview);

        loadPreview();
    }



}
