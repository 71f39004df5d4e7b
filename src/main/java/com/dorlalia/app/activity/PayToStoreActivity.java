/*
 * Lets the user pay a store an amount they type in, using one of the pay types the server lists,
 * then checks that the payment went through and opens a result screen. onCreate reads the store
 * from the intent, registers the WeChat result receiver and loads the pay types. The submit button
 * calls StorePayMent, either directly or, for scorepay, through the password popup. StorePayMent
 * posts the order and keeps the returned order id in payResultOrderId. It then either finishes at
 * once (scorepay) or hands off to an outside payment flow whose result reaches wxPayResultReceiver
 * or mHandler. Those wait three seconds and call getOrderPayStatus, whose answer picks the result
 * or error screen, while one shared PayWaitDialog covers the whole wait.
 */
package com.dorlalia.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.StorePayTypeAdapter;
import com.dorlalia.app.alipay.PayResult;
import com.dorlalia.app.bean.ItemPayType;
import com.dorlalia.app.fragment.PersonalFragment;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.GetOrderPayStatusResponse;
import com.dorlalia.app.response.PayResponse;
import com.dorlalia.app.response.PayTypeResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.MoneyInputFilter;
import com.dorlalia.app.tools.PayUtil;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.NoScrollListView;
import com.dorlalia.app.widget.PayWaitDialog;
import com.dorlalia.app.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;

public class PayToStoreActivity extends BaseActivity {
    /**
     * Shown in the header and, like storeId, read from intent extras in onCreate; a missing extra
     * leaves it null.
     */
    private String storeName;
    /**
     * Sent as storeId with every order posted by StorePayMent.
     */
    private String storeId;
    private NoScrollListView typeList;
    private EditText payPrice;
    private Button btnSubmit;
    private StorePayTypeAdapter adapter;
    /**
     * Written from each StorePayMent response before any payment flow starts and read by
     * getOrderPayStatus, so a status query only makes sense after an order has been posted.
     */
    private String payResultOrderId;
    private PayWaitDialog dialog;
    /**
     * Last parsed pay-type list; it stays null until GetPayMentList answers, and while it is null
     * the scorepay branch of submit does nothing at all.
     */
    private PayTypeResponse payTypeResponse;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_to_store);
        storeName = getIntent().getStringExtra("storeName");
        storeId = getIntent().getStringExtra("storeId");
        // Registering with the application lets finishAllActivity, used on logout below, close
        // this screen too; onDestroy removes it again.
        SampleApplicationLike.getInstance().AddActivity(this);

        // WeChat results reach this screen only as this broadcast, so the receiver must be
        // registered before any wxpay order is sent; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(WXPayEntryActivity.action);
        registerReceiver(wxPayResultReceiver, filter);

        // initView runs before GetPayMentList because the list callback writes into the adapter
        // that initView creates.
        initView();
        GetPayMentList();
    }

    private void initView() {
        dialog = new PayWaitDialog(this);
        ((TextView) findViewById(R.id.storeName)).setText(storeName);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        typeList = (NoScrollListView) findViewById(R.id.typeList);
        adapter = new StorePayTypeAdapter(this);
        typeList.setAdapter(adapter);
        // A row click only marks the selection in the adapter; submit reads it back later through
        // adapter.getSelect.
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                adapter.selectOne(position);
            }
        });

        payPrice = (EditText) findViewById(R.id.payPrice);
        InputFilter[] filters = {new MoneyInputFilter(2)};
        payPrice.setFilters(filters);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount shows a toast; with no selected type nothing happens; a type
                // code not matched by the switch is silently ignored.
                ItemPayType type = adapter.getSelect();
                String PAYPRICE = payPrice.getText().toString();
                if (TextUtils.isEmpty(PAYPRICE)) {
                    ToastHelper.getInstance()._toast("请输入支付金额");
                } else if (type != null) {
                    // Example: an entry of "12.50" parses to 12.5 and is later sent by
                    // StorePayMent as "12.5" through String.valueOf.
                    double price = Double.parseDouble(PAYPRICE);
                    switch (type.getCode()) {
                        case "scorepay":
                            //判断payPwd是否为空
                            if (payTypeResponse != null) {
                                if (TextUtils.isEmpty(payTypeResponse.getPaypwd())) {
                                    ToastHelper.getInstance()._toast("请前往个人中心设置支付密码后进行余额支付");
                                } else {
                                    setPassword("scorepay", price);
                                }
                            }
                            break;
                        case "alipay":
                            // The online pay types send an empty password; only scorepay passes
                            // one through setPassword.
                            StorePayMent("", price, "alipay");
                            break;
                        case "wxpay":
                            StorePayMent("", price, "wxpay");
                            break;
                    }
                }
            }
        });
    }

    //获取支付列表
    private void GetPayMentList() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPayMentList");
        map.put("userId", UserUitls.getUserId());
        map.put("cType", "0");
        Xutils.getInstance().post("https://www.shop-api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The response is parsed before the emptiness check, and the field is set even
                // when the code is not "1".
                payTypeResponse = new Gson().fromJson(result, PayTypeResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(payTypeResponse.getCode())) {
                    // Marking the first entry selected before setList means a pay type is already
                    // chosen when the list appears; an empty list leaves the adapter unchanged.
                    if (!ListUtils.isEmpty(payTypeResponse.getAreaList())) {
                        payTypeResponse.getAreaList().get(0).setSelect(true);
                        adapter.setList(payTypeResponse.getAreaList());
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // On a network failure only a toast is shown, so the list stays empty and submit
                // finds no selected type.
                ToastHelper.getInstance()._toast("操作失败");
            }
        });
    }

    //输入支付密码
    private void setPassword(final String payType, final double price) {
        // Builds a full-width popup at the bottom of the window; the price and pay type are
        // captured so the OK button can post the order.
        final PopupWindow pop = new PopupWindow(this);
        //获取popwindow的view对象
        View view = LayoutInflater.from(this).inflate(R.layout.password_pop_windows, null);
        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup closes it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the password field in the popup take keyboard input.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Button btnClose = (Button) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭窗体
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        final EditText password = ((EditText) view.findViewById(R.id.reMarkPop));
        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so a password of only spaces counts as empty and is
                // refused.
                String PASSWORD = password.getText().toString().trim();
                if (TextUtils.isEmpty(PASSWORD)) {
                    ToastHelper.getInstance()._toast("请输入密码");
                } else {
                    //网络提交
                    StorePayMent(PASSWORD, price, payType);
                    // The popup closes as soon as the request is sent, not when it is answered;
                    // the wait dialog shown by StorePayMent covers the wait.
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
        // The slide-in runs on the inner layout; both close paths clear it with clearAnimation.
        ll_popup.startAnimation(animation);
        View parentView = getWindow().getDecorView();
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        ScreenUtils.InputShow(this, password);
    }

    private void StorePayMent(String payPwd, double payPrice, final String payType) {
        // The dialog is only shown if it is not already visible, so a second submit during a
        // pending one does not stack dialogs.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "StorePayMent");
        map.put("userId", UserUitls.getUserId());
        map.put("storeId", storeId);
        map.put("payPrice", String.valueOf(payPrice));
        map.put("payType", payType);
        // Empty for alipay and wxpay; only the scorepay path fills it.
        map.put("payPwd", payPwd);
        Xutils.getInstance().post("https://www.shop-api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                PayResponse response = new Gson().fromJson(result, PayResponse.class);
                Log.e("PayResponse result", result);
                if (!TextUtils.isEmpty(result)) {
                    // For alipay and wxpay any code other than "1" ends here with the server
                    // message; scorepay skips this check so that its own branch can handle "-1".
                    // Example: wxpay with code "0" toasts and returns, while scorepay with code
                    // "-1" goes on to the logout path.
                    if (!"scorepay".equals(payType) && !"1".equals(response.getCode())) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastHelper.getInstance()._toast(response.getMessage());
                        return;
                    }
                    switch (payType) {
                        case "scorepay":
                            //余额付款
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Code "1" means the balance payment is already done, so this path
                            // opens PayResultActivity without polling the order status.
                            if ("1".equals(response.getCode())) {
                                if (StoreActivity.instance != null) {
                                    StoreActivity.instance.finish();
                                }
                                payResultOrderId = response.getOrderId();
                                Intent data = new Intent(PayToStoreActivity.this, PayResultActivity.class);
                                data.putExtra("orderId", payResultOrderId);
                                data.putExtra("FROM", "PayToStoreActivity");
                                startActivity(data);
                                finish();
                            } else if (!TextUtils.isEmpty(result) && "-1".equals(response.getCode())) {
                                PersonalFragment.newInstance().quitLogin();
                                SampleApplicationLike.getInstance().finishAllActivity();
                                startActivity(new Intent(PayToStoreActivity.this, LoginActivity.class));
                            }
                            // The server message is toasted for every scorepay outcome, success
                            // included.
                            if (!TextUtils.isEmpty(result)) {
                                ToastHelper.getInstance()._toast(response.getMessage());
                            }
                            break;
                        case "alipay":
                            // The order id is saved before the payment starts so the later status
                            // query can use it; the wait dialog stays up until mHandler gets the
                            // result.
                            payResultOrderId = response.getOrderId();
                            //支付宝支付
                            String orderInfo = response.getResult();
                            // PayUtil is set up with this activity and mHandler, so its outcome
                            // comes back as a message to mHandler.
                            PayUtil.getInstance()._init(PayToStoreActivity.this);
                            PayUtil.getInstance().setmHandler(mHandler);
                            PayUtil.getInstance().WXPay(orderInfo);
                            break;
                        case "wxpay":
                            //微信支付
                            payResultOrderId = response.getOrderId();
                            //调用微信APP支付插件
                            PayReq req = new PayReq();
                            req.appId = "YOUR_WECHAT_APP_ID";
                            req.partnerId = response.getPartnerId();
                            req.prepayId = response.getPrepayId();
                            req.timeStamp = response.getTimeStamp();
                            req.sign = response.getPaySign();
                            req.nonceStr = response.getNonceStr();
                            req.packageValue = "Sign=WXPay";
                            SampleApplicationLike.api.registerApp("YOUR_WECHAT_APP_ID");
                            SampleApplicationLike.api.sendReq(req);
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // On a network failure the dialog closes, and payResultOrderId keeps whatever
                // value it had before.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastHelper.getInstance()._toast("操作失败");
            }
        });
    }

    BroadcastReceiver wxPayResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WXPayEntryActivity.action)) {
                // A broadcast without a status extra defaults to -1 and is treated as a failure.
                int status = intent.getIntExtra("status", -1);
                switch (status) {
                    case -1:
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastHelper.getInstance()._toast("支付失败");
                        break;
                    case -2:
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastHelper.getInstance()._toast("支付已取消");
                        break;
                    case 0:
                        // On status 0 the dialog stays visible; a background thread waits three
                        // seconds and then queries the order status once.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                getOrderPayStatus();
                            }
                        }.start();
                        break;
                    default:
                        // Any other status only closes the dialog, with no message.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SampleApplicationLike.getInstance().removeActivity(this);
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wxPayResultReceiver);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // This is the same three-second wait and single status query as the WeChat
                        // success path, and the dialog stays up until the query answers.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                getOrderPayStatus();
                            }
                        }.start();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        ToastHelper.getInstance()._toast("支付失败");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    break;
                default:
                    // Any other message only closes the wait dialog.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    //获取订单支付状态
    private void getOrderPayStatus() {
        // Runs a single status query with no retry, keyed by the order id from the last
        // StorePayMent response.
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetOrderPayStatus");
        map.put("orderId", payResultOrderId);
        Xutils.getInstance().post("https://www.shop-api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The dialog closes on any answer, before the result is examined.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!TextUtils.isEmpty(result)) {
                    GetOrderPayStatusResponse response = new Gson().fromJson(result, GetOrderPayStatusResponse.class);
                    // The StoreActivity instance, if one is held, is finished whatever the
                    // outcome.
                    if (StoreActivity.instance != null) {
                        StoreActivity.instance.finish();
                    }
                    Intent data = new Intent();
                    // Example: code "1" with payStatus "1" opens PayResultActivity; code "1" with
                    // payStatus "0" opens ActivityPayError; any other pair, such as code "0",
                    // leaves this screen open with no message.
                    if (TextUtils.equals("1", response.getCode()) &&
                            TextUtils.equals("1", response.getPayStatus())) {
                        ToastHelper.getInstance()._toast("支付成功");
                        data.setClass(PayToStoreActivity.this, PayResultActivity.class);
                        data.putExtra("orderId", payResultOrderId);
                        data.putExtra("FROM", "PayToStoreActivity");
                        startActivity(data);
                        finish();
                    } else if ((TextUtils.equals("1", response.getCode())) &&
                            (TextUtils.equals("0", response.getPayStatus()))) {
                        data.setClass(PayToStoreActivity.this, ActivityPayError.class);
                        // The whole parsed response goes along as an extra, which Intent.putExtra
                        // accepts only for a Serializable or Parcelable value.
                        data.putExtra("GetOrderPayStatusResponse", response);
                        startActivity(data);
                        finish();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed query only closes the dialog, with no message and no navigation.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
