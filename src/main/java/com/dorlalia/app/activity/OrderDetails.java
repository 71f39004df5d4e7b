/*
 * Shows one order's details and offers the actions its status and type allow. onCreate reads the
 * orderId and from extras, registers a refresh receiver, binds the views and calls
 * getMyOrderDetail. That method posts to the server and stores the parsed reply in response. It
 * hides every action button and optional row, then calls setView and setButtons on the first list
 * entry, which turn back on only what applies. Each action dials a number, opens another screen,
 * or shows a bottom popup that calls OrderInfoModel. On success the action reloads the details and
 * calls _SendBroadcast so other screens can refresh too.
 */
package com.dorlalia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.GoodAdapter;
import com.dorlalia.app.bean.ItemOrderDetails;
import com.dorlalia.app.net.OrderInfoModel;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.OrderDetailsResponse;
import com.dorlalia.app.tools.DateUtil;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.NoScrollListView;
import com.dorlalia.app.widget.OrderTimeOutDialog;
import com.dorlalia.app.widget.PhoneDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 订单详情
 */
public class OrderDetails extends BaseActivity implements OnClickListener {

    public static final String TAG = "OrderDetails";
    private ImageView icon;
    private TextView storeName;
    private NoScrollListView goods;
    private TextView addressInfo,contacts,tel,shipType,addTime,stime,dmname,dmmobile;
    private  TextView remark,refundRemark;
    private Button lianxishangjia, quxiaodingdan,qufukuan,tuidan,cuidan,qurenshouhuo,shiyong,pingjia,zailaiyidan
            ,payForBtn,yituikuan, yiguanbi;
    /**
     * Order key read from the launching intent; every status change, evaluation and reload sends
     * it as the order identifier.
     */
    private String orderId;
    /**
     * Optional broadcast action taken from the launching intent; _SendBroadcast fires it so the
     * screen that opened this one can refresh.
     */
    private String from;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the pair must stay
     * balanced.
     */
    private RefreshReceiver refreshReceiver;
    /**
     * Filled by setView from the loaded order; lianxishangjia dials it, and does nothing while it
     * is still null or empty before the first load.
     */
    private String storeTel;

    private TextView couponPrice,packPrice,freightPrice,orderPrice,daodianfuPrice;
    /**
     * ll_popup is shared by every popup method: each one reassigns it to its own popup layout, so
     * the close handlers clear the animation on whichever popup was opened last.
     */
    private LinearLayout ll_popup,llpeisongdianhua;
    /**
     * Star rating sent by _EvalOrder; it starts at "5" and keeps the last tapped star as a field,
     * not as popup-local state.
     */
    private String orderStar = "5";
    /**
     * Flag sent with the evaluation: "1" while ckIshide is checked, "0" after it is unchecked; it
     * starts at "1" to match the checkbox being checked when shown.
     */
    private String ishide = "1";
    private RelativeLayout remarkLayout,daodianfu ,llyouhui,llbaozhuangfei,llpeisongfei;

    /**
     * Last parsed server reply; cuidan, zailaiyidan, payForBtn and the timeout success handler all
     * read its first coupon entry.
     */
    private OrderDetailsResponse response;



    /**
     * Registration order matters: the receiver and views must exist before getMyOrderDetail, whose
     * reply handler touches both buttons and text views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detailes);
        // Registers this activity with the application-wide tracker; onDestroy removes it again.
        SampleApplicationLike.getInstance().AddActivity(this);


        orderId = getIntent().getStringExtra("orderId");
        from = getIntent().getStringExtra("from");
        refreshReceiver = new RefreshReceiver();
        // Any broadcast with action "OrderDetails" reaches RefreshReceiver and reloads the order
        // from the server.
        IntentFilter filter = new IntentFilter("OrderDetails");
        registerReceiver(refreshReceiver, filter);

        initView();
        getMyOrderDetail();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver cannot fire getMyOrderDetail on a
        // destroyed activity.
        unregisterReceiver(refreshReceiver);
        SampleApplicationLike.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Looks up every view once and stores them in fields; the reply handler and setView assume all
     * of these are non-null, so this must run before any load.
     */
    private void initView() {

        findViewById(R.id.btnBack).setOnClickListener(this);
        icon = (ImageView)findViewById(R.id.icon);
        storeName = (TextView)findViewById(R.id.storeName);
        goods = (NoScrollListView)findViewById(R.id.goods);
        couponPrice = (TextView)findViewById(R.id.couponPrice);
        packPrice = (TextView)findViewById(R.id.packPrice);
        freightPrice = (TextView)findViewById(R.id.freightPrice);
        orderPrice = (TextView)findViewById(R.id.orderPrice);
        addressInfo = (TextView)findViewById(R.id.addressInfo);
        contacts = (TextView)findViewById(R.id.contacts);
        tel = (TextView)findViewById(R.id.tel);
        shipType = (TextView)findViewById(R.id.shipType);
        addTime = (TextView)findViewById(R.id.addTime);
        stime = (TextView)findViewById(R.id.stime);
        dmname = (TextView)findViewById(R.id.dmname);
        dmmobile = (TextView)findViewById(R.id.dmmobile);
        // dmmobile is clickable so the courier's number shown in it can be dialled.
        dmmobile.setOnClickListener(this);
        remarkLayout = (RelativeLayout) findViewById(R.id.remarkLayout);
        remark = (TextView)findViewById(R.id.remark);
        refundRemark = (TextView)findViewById(R.id.refundRemark);

        lianxishangjia = (Button)findViewById(R.id.lianxishangjia);
        quxiaodingdan = (Button)findViewById(R.id.quxiaodingdan);
        qufukuan = (Button)findViewById(R.id.qufukuan);
        tuidan = (Button)findViewById(R.id.tuidan);
        cuidan = (Button)findViewById(R.id.cuidan);
        qurenshouhuo = (Button)findViewById(R.id.qurenshouhuo);
        shiyong = (Button)findViewById(R.id.shiyong);
        pingjia = (Button)findViewById(R.id.pingjia);
        zailaiyidan = (Button)findViewById(R.id.zailaiyidan);
        payForBtn = (Button)findViewById(R.id.payForBtn);
        yituikuan = (Button)findViewById(R.id.yituikuan);
        yiguanbi = (Button)findViewById(R.id.yiguanbi);


        // yituikuan and yiguanbi get no listener; they are only shown by setButtons as status
        // markers.
        lianxishangjia.setOnClickListener(this);
        quxiaodingdan.setOnClickListener(this);
        qufukuan.setOnClickListener(this);
        tuidan.setOnClickListener(this);
        cuidan.setOnClickListener(this);
        qurenshouhuo.setOnClickListener(this);
        shiyong.setOnClickListener(this);
        pingjia.setOnClickListener(this);
        zailaiyidan.setOnClickListener(this);
        payForBtn.setOnClickListener(this);
        daodianfu = (RelativeLayout)findViewById(R.id.daodianfu);
        llyouhui = (RelativeLayout)findViewById(R.id.llyouhui);
        llbaozhuangfei = (RelativeLayout)findViewById(R.id.llbaozhuangfei);
        llpeisongfei = (RelativeLayout)findViewById(R.id.llpeisongfei);
        llpeisongdianhua = (LinearLayout)findViewById(R.id.llpeisongdianhua);
        daodianfuPrice = (TextView)findViewById(R.id.daodianfuPrice);
    }

    /**
     * Dispatches every clickable view in the activity by id; the popups' own buttons use separate
     * anonymous listeners.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnBack: {
                finish();
                break;
            }
            case R.id.lianxishangjia: {
                try {
                    if(!TextUtils.isEmpty(storeTel)){
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call; the catch below shows "no calling device detected" when
                        // no app can handle it.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+storeTel));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    ToastHelper.getInstance()._toast("未检测到通话设备");
                }

                break;
            }
            case R.id.quxiaodingdan: {
                _showCancelWindow();
                break;
            }
            case R.id.qufukuan: {
                // Opens PayActivity for this order and then finishes this screen, so returning
                // from payment does not land back here.
                Intent data = new Intent(this, PayActivity.class);
                data.putExtra("orderId", orderId);
                startActivity(data);
                finish();

                break;
            }
            case R.id.tuidan: {
                _showRefundWindow();
                break;
            }
            case R.id.cuidan: {
                // When the first entry's istime is "1", the store phone dialog opens directly; any
                // other value sends the timeout status first, and the dialog opens only if that
                // request succeeds.
                if ("1".equals(response.getCouponList().get(0).getIstime())) {

                    PhoneDialog dialog = new PhoneDialog(this);
                    dialog.initView(response.getCouponList().get(0).getStoreTel());
                    dialog.show();
                } else {
                    _showTimeoutWindow();
                }
                break;
            }
            case R.id.qurenshouhuo: {
                _showReceiveWindow();
                break;
            }
            case R.id.shiyong: {
                _showUsedWindow();
                break;
            }
            case R.id.pingjia: {
                _showEvalOrderWindow();
                break;
            }
            case R.id.zailaiyidan: {
                if (null != response) {
                    // The model is initialised with this context before _RecurOrder is called on
                    // the first entry's id; nothing happens before the first reply has arrived.
                    OrderInfoModel.getInstance().init(this);
                    OrderInfoModel.getInstance()._RecurOrder(response.getCouponList().get(0).getId());
                }
                break;
            }
            case R.id.payForBtn:{
                // Both the current time and endTime are handled as "yyyy-MM-dd HH:mm:ss" strings.
                String endTime = response.getCouponList().get(0).getEndTime();
                int flag = DateUtil.compareDate2(DateUtil.getTime(new Date(),"yyyy-MM-dd HH:mm:ss"),endTime,"yyyy-MM-dd HH:mm:ss");
                // Only a compare result of 1 opens OrderTimeOutDialog with the end time and order
                // id; any other result toasts "expired" and reloads the order so the buttons match
                // the server.
                if(flag == 1){
                    OrderTimeOutDialog dialog2 = new OrderTimeOutDialog(this);
                    dialog2.initView(endTime,response.getCouponList().get(0).getId());
                    dialog2.show();
                }else{
                    ToastHelper.getInstance()._toast("已过期");
                    getMyOrderDetail();
                }


                break;
            }
            case R.id.dmmobile:{
                // Reads the shown text back; although it was set from HTML, getText gives the
                // plain number without the font tag.
                String phone = dmmobile.getText().toString();
                try {
                    if(!TextUtils.isEmpty(phone)){
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    ToastHelper.getInstance()._toast("未检测到通话设备");
                }
                break;
            }
        }
    }


    /**
     * Posts action GetMyOrderDetail with orderId and replaces response with the parsed reply;
     * onError is empty, so a failed request leaves the screen as it was.
     */
    private void getMyOrderDetail() {
        Map<String,String> map = new HashMap<>();
        map.put("action", "GetMyOrderDetail");
        map.put("orderId", orderId);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                response = new Gson().fromJson(result,OrderDetailsResponse.class);
                // Only a reply with code "1" touches the UI; any other code leaves the previously
                // shown details in place.
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {

                    // Resets every action button and optional row to GONE first, because setView
                    // and setButtons mostly only switch views to VISIBLE; without this, buttons
                    // from an earlier status would survive a reload.
                    lianxishangjia.setVisibility(View.GONE);
                    quxiaodingdan.setVisibility(View.GONE);
                    qufukuan.setVisibility(View.GONE);
                    tuidan.setVisibility(View.GONE);
                    cuidan.setVisibility(View.GONE);
                    qurenshouhuo.setVisibility(View.GONE);
                    shiyong.setVisibility(View.GONE);
                    pingjia.setVisibility(View.GONE);
                    zailaiyidan.setVisibility(View.GONE);
                    yituikuan.setVisibility(View.GONE);
                    yiguanbi.setVisibility(View.GONE);
                    payForBtn.setVisibility(View.GONE);
                    daodianfu.setVisibility(View.GONE);
                    llyouhui.setVisibility(View.GONE);
                    llbaozhuangfei.setVisibility(View.GONE);

                    addressInfo.setVisibility(View.GONE);
                    contacts.setVisibility(View.GONE);
                    tel.setVisibility(View.GONE);
                    shipType.setVisibility(View.GONE);
                    stime.setVisibility(View.GONE);
                    dmname.setVisibility(View.GONE);
                    llpeisongdianhua.setVisibility(View.GONE);
                    remarkLayout.setVisibility(View.GONE);
                    refundRemark.setVisibility(View.GONE);

                    // Only the first couponList entry is shown; an empty list leaves everything
                    // hidden after the reset above.
                    if(response.getCouponList().size() >0){
                        setView(response.getCouponList().get(0));
                        setButtons(response.getCouponList().get(0));
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    /**
     * Reloads on any broadcast matching the filter registered in onCreate, so other screens can
     * ask this one to refresh.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            getMyOrderDetail();
        }
    }

    /**
     * Always notifies "NoticeListActivity"; if a from action was passed in, it sends that as a
     * second broadcast so the opening screen can refresh as well.
     */
    private void _SendBroadcast() {
        sendBroadcast(new Intent("NoticeListActivity"));

        if(!TextUtils.isEmpty(from)){
            Intent data = new Intent(from);
            sendBroadcast(data);
        }
    }

    /**
     * Fills the detail rows for one order; type decides the layout: "7" shows only the daodianfu
     * row with the order price, "8" shows goods and booking time, and "1" splits on orderType.
     */
    private void setView(ItemOrderDetails list){
        storeTel = list.getStoreTel();
        // The logo path from the server is appended to the site host to form the full image URL;
        // the application context ties the load to the app rather than to this activity.
        Glide.with(getApplicationContext())
                .load("http://www.shop.example"+list.getLogo())
                .dontAnimate().centerCrop().into(icon);
        this.storeName.setText(list.getStoreName());

        if ("7".equals(list.getType())) {
            daodianfu.setVisibility(View.VISIBLE);
            daodianfuPrice.setText(list.getOrderPrice());
        }else if("8".equals(list.getType())){
            goods.setVisibility(View.VISIBLE);
            goods.setAdapter(new GoodAdapter(this,list.getGoodList()));
            stime.setVisibility(View.VISIBLE);
            stime.setText("预约时间：" + list.getBooking());
        } else if ("1".equals(list.getType()) && "0".equals(list.getOrderType())) {
            llbaozhuangfei.setVisibility(View.VISIBLE);
            packPrice.setText("￥"+list.getPackPrice());
            llpeisongfei.setVisibility(View.VISIBLE);
            freightPrice.setText("￥" + list.getFreightPrice());

            shipType.setVisibility(View.VISIBLE);
            shipType.setText("配送方式：" + list.getShipType());
            goods.setVisibility(View.VISIBLE);
            goods.setAdapter(new GoodAdapter(this,list.getGoodList()));
            addressInfo.setVisibility(View.VISIBLE);
            addressInfo.setText("地址：" + list.getAddressInfo());
            contacts.setVisibility(View.VISIBLE);
            contacts.setText("姓名：" + list.getTrueName());
            tel.setVisibility(View.VISIBLE);
            tel.setText("电话：" + list.getUserTel());
            stime.setVisibility(View.VISIBLE);
            stime.setText("送达时间：" + list.getStime());
            // Courier name and number appear only for status "3", "4" or "5"; any other status
            // hides them again.
            switch (list.getStatus()) {
                case "3":
                case "4":
                case "5":
                    dmname.setVisibility(View.VISIBLE);
                    llpeisongdianhua.setVisibility(View.VISIBLE);
                    dmname.setText("配送人：" + list.getDmname());
                    // The courier number is wrapped in a blue font tag and rendered through
                    // Html.fromHtml so it looks like a link; the onClick dmmobile case dials it.
                    String DMMOBILE = "<font color='#1432F5'>"+list.getDmmobile()+"</font>";
                    dmmobile.setText(Html.fromHtml(DMMOBILE));
                    break;
                default:
                    dmname.setVisibility(View.GONE);
                    llpeisongdianhua.setVisibility(View.GONE);
                    break;
            }
        } else if ("1".equals(list.getType()) && "1".equals(list.getOrderType())) {
            goods.setVisibility(View.VISIBLE);
            goods.setAdapter(new GoodAdapter(this,list.getGoodList()));
        }
        addTime.setVisibility(View.VISIBLE);
        addTime.setText("下单时间：" + list.getAddTime());

        // The discount row appears only for a positive coupon price; zero or negative keeps it
        // hidden.
        if(list.getCouponPrice() > 0){
            llyouhui.setVisibility(View.VISIBLE);
            couponPrice.setText("￥" + list.getCouponPrice());
        }else{
            llyouhui.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(list.getRemark())){
            remark.setVisibility(View.GONE);
        }else{
            remark.setVisibility(View.VISIBLE);
            remark.setText(list.getRemark());
        }

        // A non-empty refund remark is shown with an "Other:" prefix; an empty or null one hides
        // the row.
        if(TextUtils.isEmpty(list.getRefundRemark())){
            refundRemark.setVisibility(View.GONE);
        }else{
            refundRemark.setVisibility(View.VISIBLE);
            refundRemark.setText("其他："+list.getRefundRemark());
        }

        // The total is HTML with the amount in red, e.g. order price 35 renders "共支付 ￥35" with
        // "￥35" coloured.
        String orderprice = "共支付 " +"<font  color='#FF0000'>" + "￥" + list.getOrderPrice() + "</font>";
        orderPrice.setText(Html.fromHtml(orderprice));

    }

    /**
     * Bottom popup that asks for a refund reason; the reason must be non-empty and at most 200
     * characters before the "refund" status is sent.
     */
    private void _showRefundWindow() {
        final PopupWindow pop = new PopupWindow(this);

        View view = LayoutInflater.from(this).inflate(R.layout.refund_order_pop_windows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        // Both calls set the same soft input mode property; the later call's value is the one in
        // force.
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // Forbidden characters are stripped as they are typed, using stringFilter below.
        final EditText message = (EditText) view.findViewById(R.id.message);
        message.addTextChangedListener(new TextWatcher() {
            private int cou = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Writing the filtered text back calls this method again; on that pass the text is
                // already clean, so no further setText happens and the loop ends.
                cou = before + count;
                String editable = message.getText().toString();
                String str = stringFilter(editable);
                if (!editable.equals(str)) {
                    message.setText(str);
                }
                // Moves the cursor to the end because replacing the text would otherwise reset its
                // position.
                message.setSelection(message.length());
                cou = message.length();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        TextView btnClose = (TextView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hides the soft keyboard before dismissing, since the popup raised it when shown.
                ScreenUtils.InputMethod(OrderDetails.this);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String operType = "refund";
                String refundremark = message.getText().toString();
                // Validation failures only toast and leave the popup open; e.g. 201 characters
                // gives the "do not exceed 200 characters" message.
                if (TextUtils.isEmpty(refundremark)) {
                    ToastHelper.getInstance()._toast("请填写退单原因");
                } else if (refundremark.length() > 200) {
                    ToastHelper.getInstance()._toast("内容请不要超出200字");
                } else {

                    // The popup closes as soon as the request is sent; the result arrives later
                    // through the listener, which reloads and broadcasts on success or toasts the
                    // server's message on error.
                    OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType,
                            refundremark, new OrderInfoModel.Listener() {

                                @Override
                                public void success() {
                                    ScreenUtils.InputMethod(OrderDetails.this);
                                    getMyOrderDetail();
                                    _SendBroadcast();
                                }

                                @Override
                                public void error(String message) {
                                    ToastHelper.getInstance()._toast(message);
                                }
                            });

                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });

        // Slides the popup content in using the shared translate-in animation.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.activity_translate_in));

        // A freshly inflated layout is passed as the anchor view; the popup is placed at the
        // bottom edge with zero offset.
        View parentView = LayoutInflater.from(this).inflate(
                R.layout.activity_all_order, null);

        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        // Raises the keyboard on the reason field right after the popup is shown.
        ScreenUtils.InputShow(this,message);
    }

    /**
     * Removes each of / : * ? < > | " newline and tab from the text; the doubled backslash only
     * escapes the colon, so backslash itself is kept. For example "a/b:c?" becomes "abc".
     */
    public static String stringFilter(String str) throws PatternSyntaxException {

        String regEx = "[/\\:*?<>|\"\n\t]"; // 要过滤掉的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * Confirmation popup; confirming sends the "cancel" status with an empty remark, and
     * dismissing does nothing.
     */
    private void _showCancelWindow() {
        final PopupWindow pop = new PopupWindow(this);

        View view = LayoutInflater.from(this).inflate(R.layout.wd_pop_windows,
                null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("是否确定取消订单");

        TextView btnClose = (TextView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The request goes out and the popup closes at once; success reloads and
                // broadcasts, and failure toasts the server's message.
                String operType = "cancel";
                String refundremark = "";
                OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType,
                        refundremark, new OrderInfoModel.Listener() {

                            @Override
                            public void success() {
                                getMyOrderDetail();
                                _SendBroadcast();
                            }

                            @Override
                            public void error(String message) {
                                ToastHelper.getInstance()._toast(message);
                            }
                        });

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.activity_translate_in));

        View parentView = LayoutInflater.from(this).inflate(
                R.layout.activity_all_order, null);

        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Same confirmation flow as the cancel popup, but it asks to confirm receipt and sends the
     * "receive" status.
     */
    private void _showReceiveWindow() {
        final PopupWindow pop = new PopupWindow(this);

        View view = LayoutInflater.from(this).inflate(R.layout.wd_pop_windows,
                null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("是否确认收货");

        TextView btnClose = (TextView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String operType = "receive";
                String refundremark = "";
                OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType,
                        refundremark, new OrderInfoModel.Listener() {

                            @Override
                            public void success() {
                                getMyOrderDetail();
                                _SendBroadcast();
                            }

                            @Override
                            public void error(String message) {
                                ToastHelper.getInstance()._toast(message);
                            }
                        });

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.activity_translate_in));

        View parentView = LayoutInflater.from(this).inflate(
                R.layout.activity_all_order, null);

        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows no popup: it sends the "timeout" status straight away. Only on success does it open
     * the store phone dialog, reload and broadcast.
     */
    private void _showTimeoutWindow() {

        String operType = "timeout";
        String refundremark = "";
        OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType,
                refundremark, new OrderInfoModel.Listener() {

                    @Override
                    public void success() {
                        PhoneDialog dialog = new PhoneDialog(OrderDetails.this);
                        // Reads the store phone from the reply loaded before this request, not
                        // from a fresh one.
                        dialog.initView(response.getCouponList().get(0).getStoreTel());
                        dialog.show();
                        getMyOrderDetail();
                        _SendBroadcast();
                    }

                    @Override
                    public void error(String message) {
                        ToastHelper.getInstance()._toast(message);
                    }
                });
    }

    /**
     * Same confirmation flow as the cancel popup, but it asks to confirm use and sends the "used"
     * status.
     */
    private void _showUsedWindow() {
        final PopupWindow pop = new PopupWindow(this);

        View view = LayoutInflater.from(this).inflate(R.layout.wd_pop_windows,
                null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("是否确认使用");

        TextView btnClose = (TextView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String operType = "used";
                String refundremark = "";
                OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType,
                        refundremark, new OrderInfoModel.Listener() {

                            @Override
                            public void success() {
                                getMyOrderDetail();
                                _SendBroadcast();
                            }

                            @Override
                            public void error(String message) {
                                ToastHelper.getInstance()._toast(message);
                            }
                        });

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.activity_translate_in));

        View parentView = LayoutInflater.from(this).inflate(
                R.layout.activity_all_order, null);

        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Evaluation popup: five star images, a comment box and a checkbox feed orderStar, the remark
     * and ishide into _EvalOrder.
     */
    private void _showEvalOrderWindow() {
        final PopupWindow pop = new PopupWindow(this);

        View view = LayoutInflater.from(this).inflate(
                R.layout.evol_order_pop_windows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ScreenUtils.InputMethod(OrderDetails.this);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        final ImageView ratingBar1 = (ImageView) view
                .findViewById(R.id.ratingBar1);
        final ImageView ratingBar2 = (ImageView) view
                .findViewById(R.id.ratingBar2);
        final ImageView ratingBar3 = (ImageView) view
                .findViewById(R.id.ratingBar3);
        final ImageView ratingBar4 = (ImageView) view
                .findViewById(R.id.ratingBar4);
        final ImageView ratingBar5 = (ImageView) view
                .findViewById(R.id.ratingBar5);

        // Each star handler sets orderStar to its own position and fills that many stars; e.g.
        // tapping the third sets "3", with stars one to three lit and four and five grey.
        ratingBar1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                orderStar = "1";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });
        ratingBar2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                orderStar = "2";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });
        ratingBar3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                orderStar = "3";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });
        ratingBar4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                orderStar = "4";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.wujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });
        ratingBar5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                orderStar = "5";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.wujiaoxing);
                ratingBar5.setImageResource(R.drawable.wujiaoxing);
            }
        });

        final EditText message = (EditText) view.findViewById(R.id.message);
        CheckBox ckIshide = (CheckBox) view.findViewById(R.id.ckIshide);
        // setChecked runs before the listener is attached, so this call does not itself write
        // ishide.
        ckIshide.setChecked(true);
        ckIshide
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (isChecked) {
                            ishide = "1";
                        } else {
                            ishide = "0";
                        }
                    }
                });

        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The comment is sent as typed, with no filtering or length check, unlike the
                // refund reason.
                ScreenUtils.InputMethod(OrderDetails.this);
                String remark = message.getText().toString();
                OrderInfoModel.getInstance()._EvalOrder(orderId, orderStar,
                        remark, ishide, new OrderInfoModel.Listener() {

                            @Override
                            public void success() {
                                getMyOrderDetail();
                                _SendBroadcast();
                            }

                            @Override
                            public void error(String message) {
                                ToastHelper.getInstance()._toast(message);
                            }
                        });

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.activity_translate_in));

        View parentView = LayoutInflater.from(this).inflate(
                R.layout.activity_all_order, null);

        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        ScreenUtils.InputShow(this,message);

    }

    /**
     * Shows the action buttons for the order's status; it runs after the reset in
     * getMyOrderDetail, so any status not listed leaves every button hidden.
     */
    private void setButtons(ItemOrderDetails list) {
        //联系商家
        //取消订单
        //付款
        //退单
        //催单
        //确认收货
        //使用
        //评价
        //再来一单
        switch (list.getStatus()) {
            // Status "1": contact, cancel and pay are offered.
            case "1":
                lianxishangjia.setVisibility(View.VISIBLE);
                quxiaodingdan.setVisibility(View.VISIBLE);
                qufukuan.setVisibility(View.VISIBLE);
                break;
            case "2":
                lianxishangjia.setVisibility(View.VISIBLE);
                tuidan.setVisibility(View.VISIBLE);
                break;
            // Status "3": the final visibility of cuidan depends on warnBtn, hidden when it is "0"
            // and shown for anything else; qurenshouhuo is always shown here.
            case "3":
                lianxishangjia.setVisibility(View.GONE);
                cuidan.setVisibility(View.VISIBLE);
                qurenshouhuo.setVisibility(View.VISIBLE);

                if(TextUtils.equals("0",list.getWarnBtn())){
                    cuidan.setVisibility(View.GONE);
                }else{
                    cuidan.setVisibility(View.VISIBLE);
                }
                break;
            // Status "14": contact and shiyong are shown, while tuidan depends on type: always for
            // type "1", only when showBtn is "1" for type "8", and never for other types.
            case "14":
                lianxishangjia.setVisibility(View.VISIBLE);
                shiyong.setVisibility(View.VISIBLE);
                if (list.getType().equals("1")) {
                    tuidan.setVisibility(View.VISIBLE);
                } else if(list.getType().equals("8")){
                    if("1".equals(list.getShowBtn())){
                        tuidan.setVisibility(View.VISIBLE);
                    }else {
                        tuidan.setVisibility(View.GONE);
                    }

                }
                break;
            // Status "13": contact and qurenshouhuo are shown.
            case "13":
                lianxishangjia.setVisibility(View.VISIBLE);
                qurenshouhuo.setVisibility(View.VISIBLE);
                break;
            // Status "4": pingjia is always shown. For types other than "7", the later assignments
            // decide the rest: payForBtn 1 shows payForBtn and hides zailaiyidan, 0 hides
            // payForBtn and shows zailaiyidan, and any other value shows both.
            case "4":
                pingjia.setVisibility(View.VISIBLE);
                if(!"7".equals(list.getType())){
                    zailaiyidan.setVisibility(View.VISIBLE);
                    payForBtn.setVisibility(list.getPayForBtn()==0?View.GONE:View.VISIBLE);
                    zailaiyidan.setVisibility(list.getPayForBtn()==1?View.GONE:View.VISIBLE);
                }else{
                    zailaiyidan.setVisibility(View.GONE);
                }
                break;
            // Status "5": zailaiyidan is shown unless the type is "7".
            case "5":
                if(!"7".equals(list.getType())){
                    zailaiyidan.setVisibility(View.VISIBLE);
                }else{
                    zailaiyidan.setVisibility(View.GONE);
                }
                break;
            // Statuses "8" and "12" show only the yituikuan or yiguanbi marker, which have no
            // click handler.
            case "8":
                yituikuan.setVisibility(View.VISIBLE);
                break;
            case "12":
                yiguanbi.setVisibility(View.VISIBLE);
                break;
        }
    }

}
