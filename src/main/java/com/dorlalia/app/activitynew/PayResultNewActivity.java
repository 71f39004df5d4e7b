/*
 * Shows the result of a payment. With flag 1, the default, it fills the result panel straight from
 * intent extras. Any other flag shows the waiting panel with a countdown instead. A background
 * thread then sleeps 5000 ms and asks the server once for the order's payment status, adding
 * payType wxpay for flag 2 and alipay for flag 3. A code of "1" swaps to the result panel, fills
 * it from the response and updates oid. From there the user can open the order details or go back
 * to GiftPurchaseNewActivity, which is also where the back key leads.
 */
package com.dorlalia.app.activitynew;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.bean.PayResultNewResponse;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.CountDownProgress;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_pay_new_result)
public class PayResultNewActivity extends BaseNewActivity implements View.OnClickListener {
    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.pay_message)
    private TextView pay_message;
    @ViewInject(R.id.order_number)
    private TextView order_number;
    @ViewInject(R.id.pay_money)
    private TextView pay_money;
    @ViewInject(R.id.pay_way)
    private TextView pay_way;
    @ViewInject(R.id.countdownProgress)
    private CountDownProgress countdownProgress;
    @ViewInject(R.id.over)
    private TextView over;
    @ViewInject(R.id.ll_normal)
    private LinearLayout ll_normal;
    @ViewInject(R.id.pay_details)
    private TextView pay_details;
    @ViewInject(R.id.pay_buy)
    private TextView pay_buy;
    @ViewInject(R.id.ll_1)
    private LinearLayout ll_1;
    @ViewInject(R.id.ll_2)
    private LinearLayout ll_2;

    private String osn;
    /**
     * osn and isMain identify the order both for the status query and for the details screen.
     */
    private int isMain;
    private String payTypeName;
    private String message;
    private double amount;
    /**
     * Starts from the intent and is replaced by the server's oid after a successful status query,
     * which is the value the details button sends.
     */
    private int oid;

    /**
     * Selects the mode: 1 shows the passed-in result directly; any other value waits and queries
     * the server.
     */
    private int flag = 1;
    private PayResultNewResponse payResultResponse;
    private int FOR = 0;
    private String payOrderNo="";
    private String FROM;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        SampleApplicationLike.getInstance().AddActivity(this);
        initView();

    }

    private void initView() {
        pay_details.setOnClickListener(this);
        pay_buy.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        osn = getIntent().getStringExtra("osn");
        isMain = getIntent().getIntExtra("isMain", 0);
        payTypeName = getIntent().getStringExtra("payTypeName");
        amount = getIntent().getDoubleExtra("amount", 0);
        // Missing flag defaults to 1, so a launch without it shows the intent values at once.
        flag = getIntent().getIntExtra("flag", 1);
        message = getIntent().getStringExtra("message");
        oid = getIntent().getIntExtra("oid", 0);
        FOR = getIntent().getIntExtra("FOR", 0);
        payOrderNo = getIntent().getStringExtra("payOrderNo");
        FROM = getIntent().getStringExtra("FROM");

        if (flag == 1) {
            pay_message.setText(message);
            order_number.setText(osn);
            pay_money.setText("￥" + amount);
            pay_way.setText(payTypeName);
        } else {
            // ll_2 holds the result fields and ll_1 the waiting countdown; the successful query
            // reverses this.
            ll_2.setVisibility(View.GONE);
            ll_1.setVisibility(View.VISIBLE);
            countdownProgress.setCountdownTime(20000);
            countdownProgress.startCountDownTime(new CountDownProgress.OnCountdownFinishListener() {
                @Override
                public void countdownFinished() {

                }
            });

            // The status query is driven by this single delayed thread, not by the countdown's
            // finish callback, and it runs once with no retry.
            new Thread() {
                @Override
                public void run() {

                    try {
                        // An interrupted sleep is printed and the query still runs at once.
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getOrderPayStatus(flag);
                }
            }.start();
        }
    }

    private void getOrderPayStatus(int flag) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "OrderPayResult");
        map.put("osn", osn);
        map.put("isMain", String.valueOf(isMain));

        // Flags other than 2 or 3 send no payType at all.
        if (flag == 2) {
            map.put("payType","wxpay");
        }else if(flag == 3){
            map.put("payType", "alipay");
        }

        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                payResultResponse = new Gson().fromJson(result, PayResultNewResponse.class);
                if (payResultResponse == null) {
                    return;
                }
                if ("1".equals(payResultResponse.getCode())) {
                    ll_1.setVisibility(View.GONE);
                    ll_2.setVisibility(View.VISIBLE);
                    // Hides the over view and shows the normal buttons, so the details and
                    // buy-again actions appear only after a confirmed payment.
                    over.setVisibility(View.GONE);
                    ll_normal.setVisibility(View.VISIBLE);

                    pay_message.setText(payResultResponse.getMessage());
                    order_number.setText(payResultResponse.getOsn());
                    pay_money.setText("￥" + payResultResponse.getAmount());
                    pay_way.setText(payResultResponse.getPayTypeName());
                    oid = payResultResponse.getOid();
                } else {
                    ToastHelper.getInstance()._toast(payResultResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.pay_details:
                // oid is sent as a String, while isMain stays an int; flag is always 1 here, and
                // FROM is passed through from the intent.
                startActivity(new Intent(mContext, OrderDetailsActivity.class).putExtra("oid", String.valueOf(oid)).
                        putExtra("osn", osn).putExtra("isMain", isMain).putExtra("flag", 1).putExtra("FROM", FROM));
                break;
            case R.id.pay_buy:
                // FLAG_ACTIVITY_SINGLE_TOP only reuses an instance already at the top of the task;
                // this activity is not finished here.
                startActivity(new Intent(mContext, GiftPurchaseNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("flag", 1));
                break;
        }
    }

    //返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key never finishes this screen; it always opens GiftPurchaseNewActivity and
            // consumes the event.
            startActivity(new Intent(mContext, GiftPurchaseNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("flag", 1));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added in onCreate from the application's activity list.
        SampleApplicationLike.getInstance().removeActivity(this);
    }
}
