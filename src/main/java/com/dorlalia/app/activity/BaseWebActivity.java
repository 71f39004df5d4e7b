/*
 * Shows the web page named by the intent. onCreate reads the extras, hides the call button when no
 * phone is given and lets subclasses set up the WebView through initWebView before loading the
 * page. Back steps through the page history before it leaves the screen.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorlalia.app.R;

/**
 * A web page: extras "url" (the page), "pageName" (the title) and, optionally, "phone" (a
 * service number that a call button dials).
 */
public class BaseWebActivity extends BaseActivity implements View.OnClickListener {
    protected WebView webView;
    protected String url;
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        url = getIntent().getStringExtra("url");
        phone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.pageName)).setText(getIntent().getStringExtra("pageName"));
        findViewById(R.id.btnBack).setOnClickListener(this);
        View btnPhone = findViewById(R.id.btnPhone);
        // A missing or empty "phone" extra hides the call button.
        btnPhone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        btnPhone.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web);
        // Called before loadUrl, so a subclass's settings and clients already apply to the first
        // page load.
        initWebView(webView);
        webView.loadUrl(url);
    }

    /** Scripts on, and links open inside this page. */
    protected void initWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnPhone:
                // ACTION_DIAL only fills in the dialer; the user still places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks back through the WebView history; only on the first page does it close
        // the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
