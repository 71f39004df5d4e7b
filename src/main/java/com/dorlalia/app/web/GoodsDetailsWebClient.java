package com.dorlalia.app.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Goods detail page client: once the page is loaded, its pictures are shown and each one opens
 * the picture viewer through GoodsJavascriptInterface ("imagelistner") with all the page's
 * pictures, starting at the tapped one.
 */
public class GoodsDetailsWebClient extends WebViewClient {
    private WebView webView;

    public GoodsDetailsWebClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.loadUrl("javascript:(function(){var objs=document.getElementsByTagName('img');var imgs='';"
                + "for(var i=0;i<objs.length;i++){imgs+=objs[i].src+',';}"
                + "for(var i=0;i<objs.length;i++){objs[i].onclick=function(){window.imagelistner.openImage(imgs,this.src);};}})()");
    }
}
