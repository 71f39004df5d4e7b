/*
 * Lets the user pay for one order, whose id arrives as the "orderId" intent extra, using a method
 * picked from a list the server supplies: balance ("scorepay", which asks for a payment password
 * in a popup), Alipay or WeChat Pay. Submitting posts PayOrderNow to the server. Balance payments
 * finish in that reply, while Alipay results come back through mHandler and WeChat results through
 * a broadcast receiver. A successful third-party result triggers a delayed GetOrderPayStatus
 * query, which sends the user to a result, error or order-list screen. The wait dialog shown at
 * submission stays up across these asynchronous steps until the step that ends the flow dismisses
 * it, on success or failure.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.PayTypeAdapter;
import com.dorlalia.app.alipay.PayResult;
import com.dorlalia.app.bean.ItemPayType;
import com.dorlalia.app.fragment.PersonalFragment;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.GetOrderPayStatusResponse;
import com.dorlalia.app.response.PayResponse;
import com.dorlalia.app.response.PayTypeResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.PayUtil;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.NoScrollListView;
import com.dorlalia.app.widget.PayWaitDialog;
import com.dorlalia.app.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends BaseActivity{

    private NoScrollListView typeList;
    private PayTypeAdapter adapter;
    /**
     * Null until the payment-method list has loaded and parsed; the submit button does nothing
     * while it is null, and its getPaypwd value decides whether balance payment may go ahead.
     */
    private PayTypeResponse payTypeResponse;
    private Button btnSubmit;
    /**
     * Order id from the launching intent, sent to both PayOrderNow and GetOrderPayStatus; the ""
     * default is replaced in onCreate, possibly by null when the extra is absent.
     */
    private String orderId = "";
    /**
     * Order id taken from the PayOrderNow reply and passed to PayResultActivity, while the status
     * query itself uses orderId.
     */
    private String payResultOrderId = "";
    /**
     * One wait dialog is shared by every payment step; each dismissal first checks isShowing, so a
     * callback arriving after another step has closed it does nothing further.
     */
    private PayWaitDialog dialog;
    private RelativeLayout container;
    private LinearLayout loadingLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // Registers this screen in the application's activity list; removeActivity in onDestroy
        // undoes it, and finishAllActivity on login expiry depends on it.
        SampleApplicationLike.getInstance().AddActivity(this);
        orderId = getIntent().getStringExtra("orderId");
        // Must be registered before any WeChat payment starts, because the WeChat result reaches
        // this screen only as this broadcast; onDestroy unregisters it.
        IntentFilter intentFilter =new IntentFilter(WXPayEntryActivity.action);
        registerReceiver(wxPayResultReceiver,intentFilter);
        initView();
        // The content container stays hidden behind loadingLayout until this request answers, and
        // both callbacks reveal it.
        GetPayMentList();
    }

    private void initView(){
        dialog =new PayWaitDialog(PayActivity.this);
        container =(RelativeLayout)findViewById(R.id.container);
        loadingLayout =(LinearLayout)findViewById(R.id.loadingLayout);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        typeList =(NoScrollListView)findViewById(R.id.typeList);
        adapter = new PayTypeAdapter(PayActivity.this);
        typeList.setAdapter(adapter);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the selection, and the submit button reads it back with
                // getSelect.
                adapter.selectOne(position);
            }
        });

        //待支付
        findViewById(R.id.btnNoPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StoreActivity.instance != null) {
                    StoreActivity.instance.finish();
                }

                if (SearchActivity.instance != null) {
                    SearchActivity.instance.finish();
                }
                Intent intent = new Intent(PayActivity.this, PersonalOrderInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("PAGE_INDEX", 0);
                startActivity(intent);
                finish();
            }
        });

        btnSubmit =(Button)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Nothing happens until the method list has loaded. Alipay and WeChat go straight
               // to the server. Balance payment first needs a password set on the account (an
               // empty getPaypwd shows a toast instead) and then goes through the password popup.
               // Codes other than these three are ignored.
               if(payTypeResponse!=null){
                   ItemPayType payType =adapter.getSelect();
                   switch (payType.getCode()){
                       case "alipay":
                           PayOrderNow("alipay","");
                           break;
                       case "wxpay":
                           PayOrderNow("wxpay","");
                           break;
                       case "scorepay":
                           if(TextUtils.isEmpty(payTypeResponse.getPaypwd())){
                               ToastHelper.getInstance()._toast("请前往个人中心设置支付密码后进行余额支付");
                           }else{
                               setPassword("scorepay");
                           }
                           break;
                   }
               }
            }
        });
    }

    /**
     * 获取支付方式
     */
    private void GetPayMentList(){
        // cType is sent as the string "0"; userId comes from the stored login.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "GetPayMentList");
        paramMap.put("cType", 0 + "");
        paramMap.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", paramMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                container.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // The body is parsed before the emptiness check; for an empty body the condition
                // below short-circuits before touching the parsed object, which may then be null
                // and leave the submit button inert.
                payTypeResponse = new Gson().fromJson(result,PayTypeResponse.class);
                if(!TextUtils.isEmpty(result)&&"1".equals(payTypeResponse.getCode())&&!ListUtils.isEmpty(payTypeResponse.getAreaList())){
                    // Marks the first method as selected, so a choice exists before the user
                    // touches the list.
                    payTypeResponse.getAreaList().get(0).setSelect(true);
                    adapter.setList(payTypeResponse.getAreaList(),payTypeResponse.getAccount());
                }
            }

            @Override
            public void onError(Throwable ex) {
                container.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 支付密码
     *
     * @param payType
     */
    private void setPassword(final String payType) {
        final PopupWindow pop = new PopupWindow(PayActivity.this);
        View view = LayoutInflater.from(PayActivity.this).inflate(R.layout.password_pop_windows, null);
        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background together with focusable and outside-touchable lets a tap outside
        // the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This later call replaces the mode set just above, so resize is the mode in effect.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Button btnClose=(Button)view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.InputMethod(PayActivity.this);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        final EditText password = (EditText) view.findViewById(R.id.reMarkPop);
        Button btnOk=(Button)view.findViewById(R.id.btnOk);
        // An empty trimmed password only shows a toast and leaves the popup open; otherwise the
        // password is sent with the given pay type and the popup closes without waiting for the
        // server.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.InputMethod(PayActivity.this);
                String PASSWORD = password.getText().toString().trim();
                if (TextUtils.isEmpty(PASSWORD)) {
                    ToastHelper.getInstance()._toast("请输入支付密码");
                } else {
                    PayOrderNow(payType, PASSWORD);
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }

            }
        });

        // The slide-in animation runs on the inner layout, which both close paths clear; the popup
        // is anchored to the bottom of the decor view.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(PayActivity.this, R.anim.activity_translate_in));
        View parent = getWindow().getDecorView();
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        ScreenUtils.InputShow(PayActivity.this, password);
    }

    /**
     * 订单支付
     *
     */
    private void PayOrderNow(final String payType, String payPwd){
        // Shown only if it is not already showing, so a repeated submit reuses the visible dialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        Map<String,String> map =new HashMap<>();
        map.put("action","PayOrderNow");
        map.put("userId",UserUitls.getUserId());
        map.put("orderId",orderId);
        map.put("payType",payType);
        map.put("payPwd",payPwd);
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                final PayResponse payResponse =new Gson().fromJson(result,PayResponse.class);
                // An empty or unparseable reply ends the attempt here, with the dialog dismissed.
                if (payResponse == null) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    return;
                }
                switch (payType){
                    case "alipay":
                    {
                        // Alipay: the server's result string is passed as orderInfo to PayUtil
                        // along with mHandler, so the outcome comes back as a message there. The
                        // dialog stays up until that message or the status query dismisses it.
                        payResultOrderId =payResponse.getOrderId();
                        final String orderInfo = payResponse.getResult();
                        PayUtil.getInstance()._init(PayActivity.this);
                        PayUtil.getInstance().setmHandler(mHandler);
                        PayUtil.getInstance().WXPay(orderInfo);
                    }
                    break;
                    case "scorepay":
                    {
                        // A balance payment is settled on the server in this one call, so the
                        // dialog closes at once.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Code "1" is success: the store and search screens close,
                        // PayResultActivity opens with the returned order id, and this screen
                        // finishes. Code "-1" clears the login and every registered activity, then
                        // opens the login screen.
                        if(!TextUtils.isEmpty(result)&&"1".equals(payResponse.getCode())){
                            if (StoreActivity.instance != null) {
                                StoreActivity.instance.finish();
                            }

                            if (SearchActivity.instance != null) {
                                SearchActivity.instance.finish();
                            }
                            payResultOrderId =payResponse.getOrderId();
                            Intent intent =new Intent(PayActivity.this,PayResultActivity.class);
                            intent.putExtra("orderId",payResultOrderId);
                            startActivity(intent);
                            finish();
                            ToastHelper.getInstance()._toast(payResponse.getMessage());
                        }else if (!TextUtils.isEmpty(result)&&"-1".equals(payResponse.getCode())){
                            //登录过期，重新登录
                            PersonalFragment.newInstance().quitLogin();
                            SampleApplicationLike.getInstance().finishAllActivity();
                            startActivity(new Intent(PayActivity.this, LoginActivity.class));
                        }
                        // Any non-success code with a body also toasts the server message, so "-1"
                        // shows it alongside the login redirect.
                        if(!TextUtils.isEmpty(result)&&!"1".equals(payResponse.getCode())){
                            ToastHelper.getInstance()._toast(payResponse.getMessage());
                        }
                    }
                    break;
                    case "wxpay":
                    {
                        //微信支付
                        payResultOrderId =payResponse.getOrderId();
                        // Request fields are copied from the server's prepay reply, with appId and
                        // packageValue fixed here; the same app id is registered with the shared
                        // api before sending, and the outcome arrives later through
                        // wxPayResultReceiver.
                        PayReq request = new PayReq();
                        request.appId = "YOUR_WX_APP_ID";
                        request.partnerId = payResponse.getPartnerId();
                        request.prepayId= payResponse.getPrepayId();
                        request.timeStamp= payResponse.getTimeStamp();
                        request.sign= payResponse.getPaySign();
                        request.nonceStr = payResponse.getNonceStr();
                        request.packageValue = "Sign=WXPay";
                        SampleApplicationLike.api.registerApp("YOUR_WX_APP_ID");
                        SampleApplicationLike.api.sendReq(request);
                    }
                    break;
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A network failure ends the attempt with only the dialog dismissed, so the user
                // can submit again.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Handles the WeChat result broadcast, whose "status" extra carries a BaseResp error code; -1
     * is used when the extra is absent.
     */
    BroadcastReceiver wxPayResultReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(WXPayEntryActivity.action)){
                int status =intent.getIntExtra("status",-1);
                switch (status){
                    case BaseResp.ErrCode.ERR_OK:
                    {
                        // The client's success result alone does not finish the flow. After a 3000
                        // ms pause on a background thread, so the UI thread never sleeps, the
                        // server is asked for the order's status while the dialog stays up.
                        new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                              getOrderPayStatus();
                            }
                        }.start();
                    }
                    break;
                    case BaseResp.ErrCode.ERR_COMM:
                    {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastHelper.getInstance()._toast("支付失败");
                    }
                    break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                    {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastHelper.getInstance()._toast("支付已取消");
                    }
                    break;
                    default:
                    {
                        // Other codes only dismiss the dialog, with no message.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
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
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wxPayResultReceiver);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 支付宝支付结果
                case 10001: {
                    // msg.obj must be the Map of result fields that PayResult parses; the cast is
                    // unchecked.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Same delayed server status check as the WeChat success path.
                        new Thread() {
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
                        // Any status other than "9000" is reported as a failure and closes the
                        // dialog.
                        ToastHelper.getInstance()._toast("支付失败");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    break;
                }
                default:
                    // Messages other than 10001 only dismiss the dialog.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * 检测支付结果
     */
    private void  getOrderPayStatus(){
        Map<String,String> map =new HashMap<>();
        map.put("action","GetOrderPayStatus");
        map.put("orderId",orderId);
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The dialog closes on any reply, ending the wait that began at submission.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // An empty body leaves the user on this screen with the dialog gone.
                if(!TextUtils.isEmpty(result)){
                    GetOrderPayStatusResponse getOrderPayStatusResponse =new Gson().fromJson(result,GetOrderPayStatusResponse.class);
                    // Store and search screens are closed whatever the outcome, before routing.
                    if (StoreActivity.instance != null) {
                        StoreActivity.instance.finish();
                    }

                    if (SearchActivity.instance != null) {
                        SearchActivity.instance.finish();
                    }

                    Intent intent =new Intent();
                    // Code "1" with payStatus "1" opens PayResultActivity with payResultOrderId.
                    // Code "1" with payStatus "0" opens ActivityPayError carrying the whole
                    // response, so that type must stay Serializable or Parcelable. Code "0" opens
                    // AllOrderInfoActivity without finishing this screen, and any other
                    // combination opens nothing.
                    if (TextUtils.equals("1", getOrderPayStatusResponse.getCode())
                            && TextUtils.equals("1", getOrderPayStatusResponse.getPayStatus())) {
                        ToastHelper.getInstance()._toast("支付成功");
                        intent.setClass(PayActivity.this,PayResultActivity.class);
                        intent.putExtra("orderId",payResultOrderId);
                        startActivity(intent);
                        finish();
                    }else if(TextUtils.equals("1", getOrderPayStatusResponse.getCode())
                            && TextUtils.equals("0", getOrderPayStatusResponse.getPayStatus())){
                        intent.setClass(PayActivity.this, ActivityPayError.class);
                        intent.putExtra("GetOrderPayStatusResponse",getOrderPayStatusResponse);
                        startActivity(intent);
                        finish();

                    }else if(TextUtils.equals("0",getOrderPayStatusResponse.getCode())){
                        startActivity(new Intent(PayActivity.this, AllOrderInfoActivity.class));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failure dismisses the dialog and leaves the user here with no message.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

}
