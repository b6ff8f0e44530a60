/*
 * Shows a bundled HTML privacy page in a WebView with script, file, content and geolocation access
 * turned off, and swaps it for a failure message if the load hit an error. onCreate sets up the
 * view and installs a WebViewClient before calling loadUrl, so the client sees the whole load.
 * onReceivedError records a failure in a shared flag, and onPageFinished reads that flag to choose
 * which view stays visible. The back image closes the screen.
 */
package com.dalvetix.accurate.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.util.StatusBarUtil;

public class PrivacyProtocol extends AppCompatActivity {

    private WebView webView;
    private TextView loadFailedView;
    /**
     * Starts true and is only ever set to false, by onReceivedError, so once a load has failed
     * every later page finish shows the failure text.
     */
    private boolean pageLoadOk = true;

    /**
     * getColor(int, Theme) used below exists only from API 23, which this annotation marks.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBarStyle(this);
        setContentView(R.layout.activity_privacy_protocol);

        loadFailedView = findViewById(R.id.tv_load_fial);
        webView = findViewById(R.id.webview);
        ImageView ivBack = findViewById(R.id.iv_back);

        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundColor(getResources().getColor(R.color.protocol_background, null));
        // Installed before loadUrl so that the error and finish callbacks for the asset page reach
        // this client.
        initWebViewClient();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setSavePassword(false);

        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.loadUrl("file:///android_asset/privacy_protocol.html");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This callback fires for any failing resource, not just the main page, so one
                // broken sub-resource is enough to hide the whole page.
                pageLoadOk = false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The client is attached only to webView, so view and webView are the same object
                // here; the success branch makes it visible again in case an earlier finish had
                // hidden it.
                if (!pageLoadOk) {
                    view.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    loadFailedView.setVisibility(View.VISIBLE);
                } else {
                    loadFailedView.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
