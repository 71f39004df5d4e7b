package com.dorlalia.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlalia.app.web.BannerJavascriptInterface;

/**
 * A banner's or notice's web page ("url", "pageName"); its scripts reach the app through
 * BannerJavascriptInterface as window.android, so links to another host open outside it.
 * Login and profile screens reload it.
 */
public class BanderWebActivity extends BaseWebActivity {
    public static BanderWebActivity instence;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instence = this;
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);
        webView.addJavascriptInterface(new BannerJavascriptInterface(this), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(url).getHost()))
                    return false;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                return true;
            }
        });
    }

    /** Loads the page again, e.g. once the user has logged in. */
    public void reLoadUrl() {
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        instence = null;
        super.onDestroy();
    }
}
