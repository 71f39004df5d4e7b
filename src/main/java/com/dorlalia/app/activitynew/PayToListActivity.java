/*
 * Shows the payment choices for one order, counts down its payment deadline and starts the chosen
 * payment. onCreate reads the order from the launch intent, then initData posts
 * GetOrderPayMentList and, on code "1", showData fills in the amount, order number and a
 * selectable method list and starts the deadline timer through getTime. The submit button sends
 * the selected method code through PayData: balance payment first collects a password in a popup,
 * while alipay and wxpay go straight to payOrder, which posts OrderPayNow. Results come back
 * through the server reply for balance payment, mHandler for the alipay branch and
 * wxPayResultReceiver for WeChat; each success opens PayResultNewActivity with a different flag
 * value and cancels the timer. onDestroy cancels the timer, unregisters the receiver and removes
 * the activity from the application's list.
 */
package com.dorlalia.app.activitynew;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.AdapterEnterPayToList;
import com.dorlalia.app.adapter.AdapterPayToList;
import com.dorlalia.app.alipay.PayResult;
import com.dorlalia.app.bean.EnterPayToListResponse;
import com.dorlalia.app.bean.PaySubmitResponse;
import com.dorlalia.app.bean.PayToListResponse;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.PayUtil;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.LoadingDialog;
import com.dorlalia.app.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the xUtils ContentView annotation, and the ViewInject fields below stay
 * null until x.view().inject(this) runs in onCreate.
 */
@ContentView(R.layout.activity_pay_to_list)
public class PayToListActivity extends BaseNewActivity implements View.OnClickListener {


    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.recycler)
    private RecyclerView recycler;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.btnSubmit)
    private Button btnSubmit;
    /**
     * Hidden once the deadline has passed.
     */
    @ViewInject(R.id.tv_1)
    private TextView tv_1;

    /**
     * Visible while the countdown runs and made INVISIBLE on expiry; like btnSubmit2, it cancels
     * the timer and returns to the order list.
     */
    @ViewInject(R.id.btnNoPay)
    private TextView btnNoPay;
    /**
     * Made visible only on expiry, when it replaces btnSubmit and btnNoPay.
     */
    @ViewInject(R.id.btnSubmit2)
    private Button btnSubmit2;
    @ViewInject(R.id.rl_1)
    private RelativeLayout rl_1;

    /**
     * Read from the launch intent with a default of 0 and sent as a string in the list request.
     */
    private int isMain;
    /**
     * Order number from the launch intent, used in the list request and forwarded by the Alipay
     * and WeChat success paths; payOrder sends the osn from the server reply instead.
     */
    private String osn;
    /**
     * Code of the selected payment row; it stays "" until a row is clicked, and PayData reads it
     * to choose the payment path.
     */
    private String code = "";
    //订单倒计时
    private CountDownTimer countDownTimer;
    /**
     * Only ever dismissed in this class, and every callback checks it for null and showing first.
     */
    private LoadingDialog dialog;
    /**
     * Starts true and becomes false on the first expiry, so onFinish runs the expiry steps and the
     * reload at most once.
     */
    private boolean timeOver = true;
    /**
     * The same list object is handed to AdapterPayToList, so setChecked changes here show up after
     * notifyDataSetChanged.
     */
    private List<PayToListResponse.PayListBean> payList;
    private List<EnterPayToListResponse.AreaListBean> enterPayList;
    private EnterPayToListResponse enterPayToListResponse;
    private PayToListResponse payToListResponse;
    private AdapterPayToList adapterPayToList;
    private AdapterEnterPayToList adapterEnterPayToList;
    /**
     * Launch extra with a default of 0, passed on unchanged as "FOR" on every route to
     * PayResultNewActivity.
     */
    private int flag = 0;

    //支付订单号
    private String payOrderNo;
    //返回的result
    private String payResult;
    /**
     * The last OrderPayNow reply; its fields fill the WeChat request and the balance-payment
     * result screen.
     */
    private PaySubmitResponse paySubmitResponse;
    private String FROM;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, which sets listeners on the injected views.
        x.view().inject(this);
        SampleApplicationLike.getInstance().AddActivity(this);
        // The receiver stays registered from here until onDestroy, so it can still catch the
        // WeChat result broadcast while the WeChat app is in front.
        IntentFilter filter = new IntentFilter(WXPayEntryActivity.action);
        registerReceiver(wxPayResultReceiver, filter);
        initView();
        dialog = new LoadingDialog(this);
        initData();
    }

    private void initView() {
        osn = getIntent().getStringExtra("osn");
        isMain = getIntent().getIntExtra("isMain", 0);
        // Default 0 when the caller passes no flag.
        flag = getIntent().getIntExtra("flag", 0);
        FROM = getIntent().getStringExtra("FROM");
        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnSubmit2.setOnClickListener(this);
        btnNoPay.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);//创建布局管理
        // Orientation is set after the manager is attached; VERTICAL is also LinearLayoutManager's
        // default, so the list is vertical either way.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetOrderPayMentList");
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        map.put("isMain", String.valueOf(isMain));
        map.put("osn", osn);
        // Sends action, userId from preferences, isMain and osn; the reply arrives in onResponse
        // or onError.
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // An empty reply parses to null with Gson, and that case ends here with no
                // message.
                payToListResponse = new Gson().fromJson(result, PayToListResponse.class);
                if (payToListResponse == null) {
                    return;
                }
                // Only code "1" is treated as success; any other code shows the server's message
                // and leaves the screen empty.
                if ("1".equals(payToListResponse.getCode())) {
                    showData();
                } else {
                    ToastHelper.getInstance()._toast(payToListResponse.getMessage());

                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastHelper.getInstance()._toast("网络异常，请稍后重试");
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                PayData();
                break;
            case R.id.btnNoPay:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                // OrderPayListActivity in the task, this one included, and flag 1 is passed to
                // that screen.
                startActivity(new Intent(mContext, OrderPayListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("flag", 1));
                break;
            case R.id.btnSubmit2:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                startActivity(new Intent(mContext, OrderPayListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("flag", 1));
                break;
        }
    }

    private void showData() {
        // The countdown starts before the list is built, so an expired order switches the buttons
        // even if the list is empty.
        getTime(payToListResponse.getAddtime());
        tv_money.setText("￥" + payToListResponse.getAllAmount() + "");
        tv_number.setText(payToListResponse.getOsn());
        payList = payToListResponse.getPayList();
        // Checked states: -1 means the row ignores clicks, 0 means unselected, 1 means selected.
        // Only the balance row can start at -1.
        for (int i = 0; i < payList.size(); i++) {
            String code = payList.get(i).getCode();
            if ("scorepay".equals(code)) {
                // For example, a balance of 50 against an order total of 80 marks the scorepay row
                // -1; a balance of 80 or more leaves it at 0.
                if (payToListResponse.getWorkAccount() < payToListResponse.getAllAmount()) {
                    payList.get(i).setChecked(-1);
                } else {
                    payList.get(i).setChecked(0);
                }
            } else {
                payList.get(i).setChecked(0);
            }
        }
        adapterPayToList = new AdapterPayToList(mContext, payList);
        // The adapter receives the balance as text.
        adapterPayToList.setAm(String.valueOf(payToListResponse.getWorkAccount()));
        recycler.setAdapter(adapterPayToList);
        adapterPayToList.setOnItemClickLitener(new AdapterPayToList.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The code is stored before any check, so PayData later acts on the last row
                // clicked.
                code = payList.get(position).getCode();
                if ("scorepay".equals(code)) {//余额支付，检查支付密码
                    if (payList.get(position).getChecked() != -1) {
                        // Balance payment needs a payment password on the account; without one the
                        // click changes nothing and only a toast is shown.
                        if (payToListResponse.getPayPwd() == null || "".equals(payToListResponse.getPayPwd())) {
                            ToastHelper.getInstance()._toast("请前往个人中心设置支付密码后进行余额支付");
                            return;
                        }
                        // Every row is reset first so only one method is ever selected; after the
                        // reset the clicked row reads 0, so the next check always sets it to 1.
                        for (int i = 0; i < payList.size(); i++) {
                            payList.get(i).setChecked(0);
                        }
                        if (payList.get(position).getChecked() == 0) {
                            payList.get(position).setChecked(1);
                        } else if (payList.get(position).getChecked() == 1) {
                            payList.get(position).setChecked(0);
                        }
                    }
                } else {
                    // The same single-choice reset for the non-balance rows; the clicked row ends
                    // at 1.
                    for (int i = 0; i < payList.size(); i++) {
                        payList.get(i).setChecked(0);
                    }
                    PayToListResponse.PayListBean payListBean = payList.get(position);
                    if (payListBean.getChecked() == 0) {
                        payListBean.setChecked(1);
                    } else {
                        payListBean.setChecked(0);
                    }
                }
                // Redraws every row, because the reset loop may have changed rows other than the
                // clicked one.
                adapterPayToList.notifyDataSetChanged();
            }
        });
    }

    private void getTime(final String addtime) {
        long thisTime = System.currentTimeMillis();
        // addtime is read as the deadline in epoch seconds; for example, a deadline 900 s from now
        // gives 900000 ms left. A null or non-numeric addtime makes Long.valueOf throw.
        long lastTime = Long.valueOf(addtime) * 1000 - thisTime;
        // Zero or negative time left takes the expired path at once, without a timer or a reload.
        if (lastTime <= 0) {
            timeOver = false;
            tv_time.setText("已过期");
            tv_1.setVisibility(View.GONE);

            btnSubmit2.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.INVISIBLE);
            btnNoPay.setVisibility(View.INVISIBLE);

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            // Ticks once per second, from the remaining milliseconds down to zero.
            countDownTimer = new CountDownTimer(lastTime, 1000) {
                @Override
                public void onTick(long l) {
                    // Integer division drops the partial second, so 899600 ms shows as 899
                    // seconds.
                    changeTime((int) (l / 1000));
                }

                @Override
                public void onFinish() {

                    // Guarded by timeOver so the expiry steps run only once even if onFinish fires
                    // again.
                    if (timeOver) {
                        timeOver = false;
                        tv_time.setText("已过期");
                        tv_1.setVisibility(View.GONE);

                        btnSubmit2.setVisibility(View.VISIBLE);
                        btnSubmit.setVisibility(View.INVISIBLE);
                        btnNoPay.setVisibility(View.INVISIBLE);

                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // Reloads the order after expiry; the new showData calls getTime again,
                        // which now takes the expired branch and starts no new timer.
                        initData();
                    }

                }
            };
            countDownTimer.start();
        }
    }


    /**
     * Splits seconds into hours, minutes and seconds. For 3725: h = 1, temp = 125, d = 2, s = 5,
     * giving "1时2分5秒". For 59: h = 0, d = 0, s = 59.
     */
    private void changeTime(int second) {
        int h = 0;
        int d = 0;
        int s = 0;
        int temp = second % 3600;
        if (second >= 3600) {
            h = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }
        tv_time.setText(h + "时" + d + "分" + s + "秒");
    }

    /**
     * 支付数据
     */
    private void PayData() {
        // Any code other than the four listed cases falls through the switch and does nothing.
        switch (code) {
            case "":
                ToastHelper.getInstance()._toast("请选择支付方式");
                break;
            case "scorepay"://余额支付

                setPassword(code);

                break;
            case "alipay"://支付宝支付
                payOrder(code, "");
                break;
            case "wxpay"://微信支付
                payOrder(code, "");
                break;
        }
    }

    /**
     * Posts OrderPayNow with the order's isMain and osn from the list reply, so it needs a
     * successful initData first; payPwd is empty for alipay and wxpay.
     */
    private void payOrder(final String payType, String payPwd) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "OrderPayNow");
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        map.put("isMain", String.valueOf(payToListResponse.getIsMain()));
        map.put("osn", payToListResponse.getOsn());
        map.put("payType", payType);
        map.put("payPwd", payPwd);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // As in initData, an empty reply parses to null and is dropped silently.
                paySubmitResponse = new Gson().fromJson(result, PaySubmitResponse.class);
                if (paySubmitResponse == null) {
                    return;
                }
                if ("1".equals(paySubmitResponse.getCode())) {
                    // The same reply is read differently for each method: an order number and
                    // result string, WeChat signing fields, or a finished balance payment.
                    switch (payType) {
                        case "alipay"://支付宝支付
                            payOrderNo = paySubmitResponse.getOrderNo();
                            payResult = paySubmitResponse.getResult();
                            // The handler is set on PayUtil before the call, so the result comes
                            // back to mHandler on this activity.
                            PayUtil.getInstance()._init(PayToListActivity.this);
                            PayUtil.getInstance().setmHandler(mHandler);
                            PayUtil.getInstance().WXPay(payResult);
                            break;
                        case "wxpay"://微信支付
                            // Every signing field comes from the server reply; only the package
                            // value is fixed here.
                            PayReq payReq = new PayReq();
                            payReq.appId = "YOUR_WX_APP_ID";
                            //微信商户平台分配的商户号
                            payReq.partnerId = paySubmitResponse.getPartnerId();
                            //预支付码
                            payReq.prepayId = paySubmitResponse.getPrepayId();
                            payReq.timeStamp = paySubmitResponse.getTimeStamp();
                            //签名
                            payReq.sign = paySubmitResponse.getPaySign();

                            payReq.nonceStr = paySubmitResponse.getNonceStr();
                            //微信支付为 "Sign=WXPay",
                            payReq.packageValue = "Sign=WXPay";

                            // The app id is registered before sendReq, and the outcome comes back
                            // as a WXPayEntryActivity.action broadcast to wxPayResultReceiver.
                            SampleApplicationLike.api.registerApp("YOUR_WX_APP_ID");
                            SampleApplicationLike.api.sendReq(payReq);
                            break;
                        case "scorepay"://余额支付
                            // Balance payment is done once the server answers "1", so the timer
                            // stops and the result screen opens with flag 1 and the reply's order
                            // details.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            startActivity(new Intent(mContext, PayResultNewActivity.class)
                                    .putExtra("osn", paySubmitResponse.getOsn())
                                    .putExtra("payTypeName", paySubmitResponse.getPayTypeName())
                                    .putExtra("amount", paySubmitResponse.getAmount())
                                    .putExtra("message", paySubmitResponse.getMessage())
                                    .putExtra("oid", paySubmitResponse.getOid())
                                    .putExtra("flag", 1)
                                    .putExtra("FROM", FROM)
                                    .putExtra("FOR", flag)
                            );
                            break;
                    }
                } else {
                    ToastHelper.getInstance()._toast(paySubmitResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastHelper.getInstance()._toast("网络异常，请稍后重试");
            }
        });
    }

    /**
     * 设置密码弹框
     */
    private void setPassword(final String code) {

        // The popup is built anew on each call, and the buttons' listeners capture this instance
        // and the code passed in.
        final PopupWindow pop = new PopupWindow(this);
        //动画效果的布局
        View view = LayoutInflater.from(this).inflate(R.layout.password_pop_windows, null);

        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        //设置宽和高
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        BitmapDrawable dw = new BitmapDrawable();
        // A background is set so that setOutsideTouchable can dismiss the popup when the user
        // touches outside it.
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);// 设置要求弹出窗口聚焦时输入法需要的交互类型。设置此项允许输入法与弹出窗口交互。
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // This call replaces the mode set on the line above, so only ADJUST_RESIZE applies.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //关闭密码窗口
        Button btnClose = (Button) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ScreenUtils.InputMethod(mContext);
                pop.dismiss();
                ll_popup.clearAnimation();
            }

        });
        final EditText password;
        password = (EditText) view.findViewById(R.id.reMarkPop);

        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ScreenUtils.InputMethod(mContext);
                // The input is trimmed, so a blank entry counts as empty and the popup stays open
                // with a toast.
                final String PASSWORD = password.getText().toString().trim();
                if (TextUtils.isEmpty(PASSWORD)) {
                    ToastHelper.getInstance()._toast("请输入支付密码");
                } else {
                    // The request is sent before the popup closes; the typed password goes into
                    // the payPwd field.
                    payOrder(code, PASSWORD);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }

        });

        // The slide-in animation runs on the inner layout before the popup is shown.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));

        View parentView = LayoutInflater.from(this).inflate(R.layout.activity_pay_to_list, null);

        // The popup is shown at the bottom of the screen, full width with the height of its
        // content.
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        //显示键盘
        ScreenUtils.InputShow(this, password);
    }


    /**
     * 支付宝回调
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the main thread, because the handler is created while the activity is
        // constructed. Message 10001 carries the Alipay result map in obj, and any other message
        // only closes the loading dialog.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001: {//支付宝支付结果
                    // msg.obj is cast unchecked to a string map, which PayResult parses.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // Only status "9000" counts as success here; any other value shows "支付失败".
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Intent intent = new Intent(mContext, PayResultNewActivity.class);
                        // osn and isMain are added only when present, so the result screen sees
                        // missing extras rather than null values.
                        if (osn != null) {
                            intent.putExtra("osn", osn);
                        }
                        if (payToListResponse != null) {
                            intent.putExtra("isMain", payToListResponse.getIsMain());
                        }
                        // Flag 3 marks the Alipay path for PayResultNewActivity; payOrderNo comes
                        // from the last OrderPayNow reply.
                        intent.putExtra("flag", 3);
                        intent.putExtra("FOR", flag);
                        intent.putExtra("FROM", FROM);
                        intent.putExtra("payOrderNo", payOrderNo);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        startActivity(intent);
                    } else {
                        //该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastHelper.getInstance()._toast("支付失败");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    break;
                }

                default:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * 微信支付回调
     */
    BroadcastReceiver wxPayResultReceiver = new BroadcastReceiver() {
        // Handles the WXPayEntryActivity broadcast; the status extra defaults to -1, so a
        // broadcast without it is treated as an error.
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() is called on the incoming intent, so a broadcast with no action would
            // throw here; the filter only passes the WeChat action.
            if (intent.getAction().equals(WXPayEntryActivity.action)) {
                int status = intent.getIntExtra("status", -1);
                switch (status) {
                    case 0://支付成功
                        Intent intent1 = new Intent(mContext, PayResultNewActivity.class);
                        if (osn != null) {
                            intent1.putExtra("osn", osn);
                        }
                        if (payToListResponse != null) {
                            intent1.putExtra("isMain", payToListResponse.getIsMain());
                        }
                        // Flag 2 marks the WeChat path, which carries the same extras as the
                        // Alipay success path.
                        intent1.putExtra("flag", 2);
                        intent1.putExtra("FOR", flag);
                        intent1.putExtra("payOrderNo", payOrderNo);

                        intent1.putExtra("FROM", FROM);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        startActivity(intent1);
                        break;
                    // Cancel and error only show a toast; the screen and the timer stay as they
                    // are, so the user can pick a method again.
                    case -2://用户取消
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastHelper.getInstance()._toast("支付已取消");
                        break;
                    case -1://支付出错
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastHelper.getInstance()._toast("支付失败");
                        break;

                    default:
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                }
            }
        }
    };


    /**
     * Cancelling the timer here stops onFinish from updating views or calling initData after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        SampleApplicationLike.getInstance().removeActivity(this);
        // Matches the registerReceiver call in onCreate; registering and unregistering in this
        // pair keeps the receiver from outliving the activity.
        unregisterReceiver(wxPayResultReceiver);
    }
}
