/*
 * Settings screen that shows the cache size with a clear action, a push-notification on/off
 * toggle, links to an update check and two web pages, and a logout button shown only to logged-in
 * users. Push state is shown by which of two images is visible: imageOpen means on and imageClose
 * means off. GetPushStatus sets that state on start for logged-in users. Each tap on an image
 * posts the status held in its tag through UpdatePushStatus, which swaps the images only after the
 * server answers with code "1". Each server call is a form post through the shared Xutils instance
 * to the same user handler, told apart by its action field.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.fragment.PersonalFragment;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.AppSettingResponse;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.DataCleanManager;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;

import java.util.HashMap;
import java.util.Map;

public class AppSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Label showing the computed cache size; it is set to "0k" after a clear.
     */
    private TextView cacheSize;
    private TextView btnQuit;
    /**
     * Once a status reply arrives, only one of the two images is visible; each image carries in
     * its tag the status that a tap on it requests.
     */
    private ImageView imageClose;
    private ImageView imageOpen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        initView();
        if (UserUitls.validateLogin()) GetPushStatus();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        cacheSize = (TextView) findViewById(R.id.cacheSize);

        // Fallback shown if computing the size throws; the exception is swallowed so the screen
        // still opens.
        String size = "0M";
        try {
            size = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
        }
        cacheSize.setText(size);
        findViewById(R.id.clearCache).setOnClickListener(this);
        btnQuit = (TextView) findViewById(R.id.btnQuit);
        btnQuit.setOnClickListener(this);
        // Logout needs a session, so the button is hidden for guests.
        if (UserUitls.validateLogin()) btnQuit.setVisibility(View.VISIBLE);
        else btnQuit.setVisibility(View.GONE);

        findViewById(R.id.cheakUpdata).setOnClickListener(this);
        findViewById(R.id.btnXieyi).setOnClickListener(this);
        findViewById(R.id.btnXuzhi).setOnClickListener(this);
        imageClose = (ImageView) findViewById(R.id.imageClose);
        // Tapping the off image asks for status "1", turning push on.
        imageClose.setTag("1");
        imageClose.setOnClickListener(this);
        imageOpen = (ImageView) findViewById(R.id.imageOpen);
        // Tapping the on image asks for status "0", turning push off.
        imageOpen.setTag("0");
        imageOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.clearCache:
                DataCleanManager.clearAllCache(this);
                // The label is set to a fixed zero value instead of measuring the cache again.
                cacheSize.setText("0k");
                break;
            case R.id.imageOpen:
                UpdatePushStatus((String) imageOpen.getTag());
                break;
            case R.id.imageClose:
                UpdatePushStatus((String) imageClose.getTag());
                break;
            case R.id.cheakUpdata:
                startActivity(new Intent(this, CheakUpdataActivity.class));
                break;
            case R.id.btnXieyi:
                // Opens the shared web screen with a page URL and a title built from the app name
                // plus a fixed suffix.
                startActivity(new Intent(this, BaseWebActivity.class)
                        .putExtra("url", "http://www.shop.example/m/app/newsDetail.aspx?Id=321")
                        .putExtra("pageName", getString(R.string.app_name) + "用户服务协议"));
                break;
            case R.id.btnXuzhi:
                startActivity(new Intent(this, BaseWebActivity.class)
                        .putExtra("url", "http://www.shop.example/m/app/newsDetail.aspx?Id=322")
                        .putExtra("pageName", "用户须知"));
                break;
            case R.id.btnQuit:
                // The logout request map is filled with the current user id before quitLogin runs,
                // so anything quitLogin changes about the stored user happens after the id has
                // been read; the screen closes without waiting for the server reply.
                LoginOut();
                PersonalFragment.newInstance().quitLogin();
                btnQuit.setVisibility(View.GONE);
                finish();
                break;

        }
    }


    /**
     * Posts the requested push status and, on success, shows the matching image; for example,
     * status "1" with reply code "1" shows imageOpen and hides imageClose, while any other code,
     * an empty reply or a network error leaves both images as they were.
     */
    private void UpdatePushStatus(final String status) {
        // The login dialog appears only when the session check fails and the stored id is also
        // "0"; in every other case the request is sent.
        if (!UserUitls.validateLogin() && "0".equals(UserUitls.getUserId())) {
            DialogManager.showLoginDialog(this, "是否立即登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "UpdatePushStatus");
        map.put("userId", UserUitls.getUserId());
        map.put("status", status);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    if ("1".equals(status)) {//打开
                        imageClose.clearAnimation();
                        imageOpen.clearAnimation();
                        imageOpen.setVisibility(View.VISIBLE);
                        imageClose.setVisibility(View.GONE);
                    } else {
                        imageClose.clearAnimation();
                        imageOpen.clearAnimation();
                        imageOpen.setVisibility(View.GONE);
                        imageClose.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * Reads the saved push status at start-up; a pushStatus of "1" shows the on image and any
     * other value shows the off image, while a failed call or a code other than "1" leaves the
     * layout's default visibility.
     */
    private void GetPushStatus() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPushStatus");
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                AppSettingResponse response = new Gson().fromJson(result, AppSettingResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    if ("1".equals(response.getPushStatus())) {//打开
                        imageClose.clearAnimation();
                        imageOpen.clearAnimation();
                        imageOpen.setVisibility(View.VISIBLE);
                        imageClose.setVisibility(View.GONE);
                    } else {
                        imageClose.clearAnimation();
                        imageOpen.clearAnimation();
                        imageOpen.setVisibility(View.GONE);
                        imageClose.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }


    /**
     * Both callbacks are empty, so the logout reply or failure never affects the UI.
     */
    private void LoginOut() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "LoginOut");
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }
}
