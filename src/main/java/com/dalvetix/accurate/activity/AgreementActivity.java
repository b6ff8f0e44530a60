/*
 * Loads the bundled agreement page from the app's assets into a WebView with scripts and file
 * access off, swaps in a failure view if loading reports an error, and closes on the back icon.
 */
package com.dalvetix.accurate.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvetix.accurate.R;
import com.dalvetix.accurate.util.StatusBarUtil;

/**
 * 用户协议：本地页面，与 PrivacyProtocol 一样关闭 JS 和文件访问
 */
public class AgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyStatusBarStyle(this);
        setContentView(R.layout.activity_agreement);

        // Failure message that onReceivedError shows in place of the WebView.
        final View loadFailedView = findViewById(R.id.tv_load_fial);
        WebView webView = findViewById(R.id.webview);
        // Content-provider access is turned off along with scripts and files, since the page is a
        // static asset that needs none of them.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any load error hides the WebView for good; nothing here reloads it or shows it
                // again.
                view.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl("file:///android_asset/user_agreement.html");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
