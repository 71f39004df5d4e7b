/*
 * Collects a name, phone, store name and store address for a store-opening request and posts them
 * with the current user id under action openStore. openStore checks the fields in order and stops
 * at the first problem with a toast; the server's reply code decides whether the screen closes.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.PhoneNumUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;

public class CreateStoreActivity extends BaseActivity {
    private EditText trueName;//用户姓名
    private EditText phone;//用户电话
    private EditText storeName;//用户店铺名称
    private EditText storeAddress;//用户店铺地址
    private Button btnSubmit;//提交申请

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_create_store);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        trueName = (EditText) this.findViewById(R.id.trueName);
        phone = (EditText) this.findViewById(R.id.phone);
        storeName = (EditText) this.findViewById(R.id.storeName);
        storeAddress = (EditText) this.findViewById(R.id.storeAddress);
        btnSubmit = (Button) this.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });
    }

    /**
     * 开通店铺
     */
    private void openStore() {
        // All four fields are read before any check and are not trimmed, so input made only of
        // spaces passes the emptiness checks.
        String TRUENAME = trueName.getText().toString();
        String PHONE = phone.getText().toString();
        String STORENAME = storeName.getText().toString();
        String STOREADDRESS = storeAddress.getText().toString();
        if (TextUtils.isEmpty(TRUENAME)) {
            ToastHelper.getInstance()._toast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(PHONE)) {
            ToastHelper.getInstance()._toast("请输入联系电话");
            return;
        }
        // The format check runs only once the phone is known to be non-empty, so an empty field
        // gets its own message.
        if (!PhoneNumUtil.isMobile(PHONE)) {
            ToastHelper.getInstance()._toast("请输入正确的联系电话");
            return;
        }
        if (TextUtils.isEmpty(STORENAME)) {
            ToastHelper.getInstance()._toast("请输入开店名称");
            return;
        }
        if (TextUtils.isEmpty(STOREADDRESS)) {
            ToastHelper.getInstance()._toast("请输入店铺地址");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "openStore");
        map.put("userId", UserUitls.getUserId());
        map.put("trueName", TRUENAME);
        map.put("phone", PHONE);
        map.put("storeName", STORENAME);
        map.put("storeAddress", STOREADDRESS);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // A null parse result, as for an empty body, ends the callback without any toast.
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                if (response == null) {
                    return;
                }
                // Code "1" closes the screen; the server message is toasted either way.
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    finish();
                }
                ToastHelper.getInstance()._toast(response.getMessage());
            }

            @Override
            public void onError(Throwable ex) {
                // On a network failure the form stays filled, so the user can submit again.
                ToastHelper.getInstance()._toast("提交失败，请检查网络");
            }
        });
    }
}
