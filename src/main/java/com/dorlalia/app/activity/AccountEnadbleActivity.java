/*
 * Loads the user's balance from the user API on every onResume and whenever a matching broadcast
 * arrives, shows the two amounts and keeps the whole response in info. Clicks open the recharge,
 * card and record screens. The withdraw button reads info to choose between binding a card,
 * setting a pay password, verifying the phone or opening the withdrawal screen. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the screen.
 */
package com.dorlalia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.GetBlanceInfoResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;

/**
 * 可用余额: the withdrawable balance and the recharge bonus, with recharge, withdrawal, bank card
 * and account records. Reloads each time it shows, and when a "AccountEnadbleActivity" broadcast
 * says REFRESH_ACTIVE.
 */
public class AccountEnadbleActivity extends BaseActivity implements View.OnClickListener {
    private TextView withaccount, giveMoney;
    /**
     * The last response whose code was "1"; it stays null until the first successful load, and the
     * withdraw button does nothing while it is null.
     */
    private GetBlanceInfoResponse info;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an intent whose "active" extra is "REFRESH_ACTIVE" triggers a reload; other
            // broadcasts on the same action are ignored.
            if ("REFRESH_ACTIVE".equals(intent.getStringExtra("active"))) {
                getBlanceInfo();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_enadble);
        withaccount = (TextView) findViewById(R.id.withaccount);
        giveMoney = (TextView) findViewById(R.id.giveMoney);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnRecharge).setOnClickListener(this);
        findViewById(R.id.btnWithdraw).setOnClickListener(this);
        findViewById(R.id.btnCard).setOnClickListener(this);
        findViewById(R.id.accountDetail).setOnClickListener(this);
        // Listens for the action "AccountEnadbleActivity"; paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(receiver, new IntentFilter("AccountEnadbleActivity"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, and not only in onCreate, shows the new balance after the user comes
        // back from the recharge or withdrawal screens.
        getBlanceInfo();
    }

    private void getBlanceInfo() {
        Map<String, String> map = new HashMap<>();
        // Posts the action name and the user id as form fields to the user API.
        map.put("action", "GetBlanceInfo");
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // An empty body parses to null and is ignored without a message. Code "1" replaces
                // info and both amounts; any other code keeps the old info and shows the server's
                // message as a toast.
                GetBlanceInfoResponse response = new Gson().fromJson(result, GetBlanceInfoResponse.class);
                if (response != null && "1".equals(response.getCode())) {
                    info = response;
                    withaccount.setText(response.getWithaccount());
                    giveMoney.setText(response.getGiveMoney());
                } else if (response != null) {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnRecharge:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.btnCard:
                startActivity(new Intent(this, CardManager.class));
                break;
            case R.id.accountDetail:
                startActivity(new Intent(this, AccountActivity.class));
                break;
            case R.id.btnWithdraw:
                // A tap made before the first successful load is a no-op.
                if (info != null) {
                    withdraw();
                }
                break;
        }
    }

    /** Withdrawal needs a bound card and a pay password; setting the password needs a verified phone. */
    private void withdraw() {
        // The checks run in order: bound card, then pay password, then the withdrawal screen. For
        // example, ifBindCard "1", an empty payPass and ifVerify "0" only shows the toast asking
        // the user to verify the phone.
        if (!"1".equals(info.getIfBindCard())) {
            ToastHelper.getInstance()._toast("请先绑定银行卡");
            startActivity(new Intent(this, CardManager.class));
        } else if (TextUtils.isEmpty(info.getPayPass())) {
            if ("1".equals(info.getIfVerify())) {
                ToastHelper.getInstance()._toast("请先设置支付密码");
                // Passes the safe mobile number, the verification flag, type "modifypaypwd" and
                // the page title to the password screen.
                startActivity(new Intent(this, UpdataPassWordActivity.class)
                        .putExtra("MOBILE", info.getSafemobile())
                        .putExtra("IfVerify", info.getIfVerify())
                        .putExtra("type", "modifypaypwd")
                        .putExtra("pageName", "设置支付密码"));
            } else {
                ToastHelper.getInstance()._toast("请先验证密保手机");
            }
        } else {
            // Passes the withdrawable amount from the last load as "withaccount".
            startActivity(new Intent(this, NewWithdrawalsActivity.class).putExtra("withaccount", info.getWithaccount()));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, balancing the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
