/*
 * Groups account helpers that need a Context. They register the push registration id with the
 * server, run a press-twice-to-exit guard, and check for a coupon that may be shown as a web page
 * in an ad dialog. Each network call posts form fields, including the current user id, to the user
 * API endpoint through Xutils and acts only inside its callbacks. The exit guard keeps its state
 * in an instance field that a Handler resets, so both presses must go through the same UserModel.
 */
package com.dorlalia.app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.MyDiscountActivity;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.response.MsgResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.AdDialog;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class UserModel {

    private Context context;

    private LoadingDialog pd;


    public UserModel(Context context) {
        init(context);
    }


    /**
     * Stores the context and builds a loading dialog from it; the constructor calls this, and
     * calling it again replaces both.
     */
    public void init(Context context) {

        this.context = context;
        pd = new LoadingDialog(context);


    }


    /**
     * Takes the registration id from local storage first; otherwise it asks JPush, and if JPush
     * has none yet it initializes JPush and asks once more. The post is skipped while the id is
     * still empty. The outcome is only logged: code "1" inside the nested msg object counts as
     * success, and an empty body or any other code counts as failure.
     */
    public void _UpdateRegId() {
        String regId = "";
        if (TextUtils.isEmpty(UserUitls.getRegId())) {
            regId = JPushInterface.getRegistrationID(context);
            if (TextUtils.isEmpty(regId)) {
                JPushInterface.init(context);
                regId = JPushInterface.getRegistrationID(context);
            }
        } else {
            regId = UserUitls.getRegId();
        }
        Log.e("沃的优选更新前 REG_ID:", regId);
        if (!TextUtils.isEmpty(regId)) {
            Map<String, String> map = new HashMap<>();
            map.put("action", "UpdateRegId");
            map.put("userId", UserUitls.getUserId());
            map.put("regId", regId);
            Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

                @Override
                public void onResponse(String result) {
                    MsgResponse response = new Gson().fromJson(result, MsgResponse.class);
                    // Gson parses an empty body to null, so this check must stay ahead of any
                    // getter call on response.
                    if (!TextUtils.isEmpty(result)) {
                        if (response.getMsg() != null && "1".equals(response.getMsg().getCode())) {
                            Log.e("沃的优选更新 REG_ID", "沃的优选 成功");
                        } else {
                            Log.e("沃的优选更新 REG_ID", "沃的优选 失败");
                        }

                    } else {
                        Log.e("沃的优选更新 REG_ID", "沃的优选 失败");
                    }

                }

                @Override
                public void onError(Throwable ex) {
                    Log.e("沃的优选更新 REG_ID", "沃的优选 失败 网络问题，服务器问题");
                }
            });

        }
    }


    private boolean isExit = false;
    /**
     * Bound to the Looper of the thread that constructs UserModel, so the object must be built on
     * a thread that has one, such as the main thread. Any message it receives clears isExit, which
     * closes the two-second window.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };


    /**
     * 双击退出程序
     *
     * @param act
     */
    public void exit(Activity act) {
        // A first press at time 0 sets isExit, shows a hint and schedules the reset for 2000 ms. A
        // second press before then finishes the Activity and ends the process; a press after the
        // reset starts the cycle again.
        if (!isExit) {
            isExit = true;
            ToastHelper.getInstance()._toast("再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            act.finish();
            System.exit(0);

        }
    }


    /**
     * 发现优惠
     */
    public void sendCoupon() {
        // Only a reply with code "1" and a non-empty coupon path opens the dialog, with the path
        // appended to a fixed base address; network errors are ignored.
        Map<String, String> map = new HashMap<>();
        map.put("action", "SendCoupon");
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode()) && !TextUtils.isEmpty(response.getCouponUrl())) {
                    showDialog("http://www.shop.example" + response.getCouponUrl());
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    private void showDialog(String couponUrl) {
        final AdDialog adDialog = new AdDialog(context);
        final View view = adDialog.getCustomView();
        WebView webView = (WebView) view.findViewById(R.id.webView);
        //清除缓存
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings settings = webView.getSettings();
        //支持js脚本
        settings.setJavaScriptEnabled(true);
        //支援多窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许本地应用缓存
        settings.setAppCacheEnabled(true);
        //5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setDomStorageEnabled(true);
        //支持页面缩放
        settings.setSupportZoom(true);
        //把html中的内容放大webview等宽的一列中
        settings.setLoadWithOverviewMode(true);
        //垂直滚动条
        webView.setVerticalScrollBarEnabled(true);
        //是否横向滚动条
        webView.setHorizontalScrollBarEnabled(false);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Every link loads inside this same WebView rather than leaving the app, and on an SSL
        // error the code logs the error and cancels the load.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("=view.getTitle()=", "view.getTitle()" + view.getTitle());
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e("SslError", "" + error.getPrimaryError());
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        webView.loadUrl(couponUrl);

        view.findViewById(R.id.imageButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adDialog.isShowing()) {
                    adDialog.dismiss();
                }


            }
        });


        view.findViewById(R.id.btnTosee).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new-task flag is required because context may not be an Activity, and
                // Android refuses to start an Activity from such a Context without it; the dialog
                // closes after the launch.
                context.startActivity(new Intent(context, MyDiscountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                if (adDialog.isShowing()) {
                    adDialog.dismiss();
                }

            }
        });

        adDialog.show();

    }
}
