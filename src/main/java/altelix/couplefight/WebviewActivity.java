/*
 * Shows a web page inside the app, chosen by the intent's "ACTION" extra. onCreate wires the
 * views, installs WebClient and configures the WebView with JavaScript and DOM storage on, no
 * cache, no zoom and no pop-up windows, then loads the chosen address. WebClient hides the page
 * behind a progress bar from the start of each load until its content is first drawn, keeps every
 * link inside this WebView and cancels loads whose certificate fails. The back key first steps
 * back through page history and only leaves the screen once there is none.
 */
package altelix.couplefight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class WebviewActivity extends Activity {

    private WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    private TextView textBtnTitle;

    /**
     * Closes the screen at once, unlike the back key in onKeyDown, which first steps back through
     * page history.
     */
    public void onBtnBackClicked(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progress1);
        textBtnTitle = findViewById(R.id.textView13);

        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new WebChromeClient());

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // No caching means each visit fetches the page fresh from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        String webUrl = "";
        Intent intentWeb = getIntent();
        if (intentWeb != null) {
            // Only "PRIVACY" sets a title and an address; any other action leaves both as they
            // were.
            switch (intentWeb.getStringExtra("ACTION")) {
                case "PRIVACY":
                    textBtnTitle.setText("Privacy Policy");
                    webUrl = "https://privacy-policy.example/169";
                    break;
            }
        }

        webView.loadUrl(webUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView has history; otherwise the default handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class WebClient extends WebViewClient {

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Reverses onPageStarted once the new page's content is first drawn, so a half-loaded
            // page is never shown.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            // Hidden with INVISIBLE rather than GONE, so the WebView keeps its place in the layout
            // while loading.
            webView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // A page whose certificate fails is never shown; the dialog only tells why.
            handler.cancel();
            final AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
            String message = "SSL Certificate error.";
            // Picks a specific message from the primary error; any other error kind keeps the
            // generic text set above.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setPositiveButton("OK", null);
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps every navigation inside this WebView
            // instead of passing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
