/*
 * Lets the user check and submit an order for the cart items passed in by the launching screen. On
 * start it posts an OrderConfirm request and, when the code is "1", fills the page from the parsed
 * ConfirmOrderResponse. The layout follows two flags: outMai "1" shows address, freight, packing
 * fee, diner count and delivery time slots, and isHotel "1" shows a booking date picker instead.
 * Choices made in the pickers, the address screen and the remark popup update shared fields and
 * the stored response, so totals can be recomputed locally. SubmitOrder sends those fields and
 * opens the payment screen with the returned order id.
 */
package com.dorlalia.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.ConfrimGoodAdapter;
import com.dorlalia.app.bean.ConfrimAddress;
import com.dorlalia.app.bean.ConfrimCoupon;
import com.dorlalia.app.bean.ConfrimTime;
import com.dorlalia.app.bean.ItemAddress;
import com.dorlalia.app.bean.ItemConfirmOrderPeople;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.ConfirmOrderResponse;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.Arith;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.LoadingDialog;
import com.dorlalia.app.widget.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Every clickable view registered in initView is routed through the single onClick switch of this
 * activity.
 */
public class ConfirmOrder extends BaseActivity implements View.OnClickListener {
    private TextView setSendTime;//选择配送时间
    private TextView setAddress;//选择地址
    private TextView setPeopleNum;//选择就用人数
    private TextView reMark;//备注
    private TextView btnPay;//提交订单
    private RelativeLayout rlAddress;//配送地址

    private EditText messagePop;

    private OptionsPickerView sendTimeOptions;//配送时间Picker
    private OptionsPickerView peopleOptions;//用餐人数Picker
    private OptionsPickerView youhuiOptions;//优惠券Picker
    private TimePickerView pvTime;//时间选择器

    private TextView timeName;
    private TextView userMessage;    //收货人信息
    private NoScrollListView goodsdetails;   //购物车商品
    private TextView storeName;  //商家名称
    private TextView freightPrice;   //运费
    private TextView allPackPrice;  //打包费
    private TextView allPrice;   //总计
    private TextView disPrice;   //优惠
    private TextView allPayPrice;    //带支付
    private TextView payPrice;
    private TextView limitNum;
    private TextView message;
    private LinearLayout llmessage;
    private TextView payMessage;

    private TextView storeMessage;//底部提示信息
    private RelativeLayout manjianLayout, lijianLayout;
    private TextView cutPrice;
    private TextView fristPrice;

    private RelativeLayout container;   //底部按钮布局
    private LinearLayout loadingLayout; //加载布局
    private RelativeLayout llPay;       //支付布局
    private LinearLayout llallPackPrice;    //打包费布局
    private LinearLayout llfreightPrice;    //运费
    private LinearLayout llsetPeopleNum;    //选择就用人数
    private LinearLayout llTime;
    private LinearLayout llyouhui;
    private TextView youhuiName;

    /**
     * Diner count options rebuilt by initPeoplePicker; the picker reads entries back by the
     * selected index.
     */
    private ArrayList<ItemConfirmOrderPeople> orderPeoples = new ArrayList<>();
    /**
     * Address last returned from the address screen; ChangeAddress's callback reads it again, so
     * it must stay set until that request finishes.
     */
    private ItemAddress address;
    /**
     * Parsed OrderConfirm result; it stays null until the first response arrives, which is why
     * onClick and SubmitOrder test it. Later local recalculations write their totals back into it.
     */
    private ConfirmOrderResponse confirmOrderResponse;
    /**
     * Cart item id string from the "ids" extra, sent as cartIdStr in every request.
     */
    private String ids = "";
    private String storeId = "";
    /**
     * Defaults for SubmitOrder: coupId "0" and stimeId "0" mean nothing chosen yet, and
     * SubmitOrder rejects a delivery order while stimeId is still "0". usedCount holds the picker
     * text, not an id. booking stays empty until a booking time is picked.
     */
    private String coupId = "0",//优惠券ID;
            stimeId = "0",//时间段ID
    isNow = "0",//是否立即配送
    usedCount = "1人",//就餐人数
    booking = "";//订座时间
    /**
     * Value of the coupon applied last, so switching coupons can take the old one out of the
     * discount before adding the new one; it starts at 0 because no coupon is applied.
     */
    private double disMoney = 0;//优惠券优惠金额(用来计算总价)

    /**
     * Reads the cart ids and store id before initView and the request, because getOrderConfirm
     * sends both of them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        ids = getIntent().getStringExtra("ids");
        storeId = getIntent().getStringExtra("storeId");
        initView();
        getOrderConfirm();
    }

    /**
     * Only binds views and click listeners; no data exists yet, so pickers and values are set
     * later in setView.
     */
    private void initView() {
        container = (RelativeLayout) findViewById(R.id.container);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        setSendTime = (TextView) findViewById(R.id.setSendTime);
        setSendTime.setOnClickListener(this);

        setPeopleNum = (TextView) findViewById(R.id.setPeopleNum);
        setPeopleNum.setOnClickListener(this);
        reMark = (TextView) findViewById(R.id.reMark);
        reMark.setOnClickListener(this);
        btnPay = (TextView) findViewById(R.id.btnPay);
        btnPay.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);

        llyouhui = (LinearLayout) findViewById(R.id.llyouhui);
        llyouhui.setOnClickListener(this);
        youhuiName = (TextView) findViewById(R.id.youhuiName);

        setAddress = (TextView) findViewById(R.id.setAddress);
        setAddress.setOnClickListener(this);

        userMessage = (TextView) findViewById(R.id.userMessage);
        userMessage.setOnClickListener(this);
        goodsdetails = (NoScrollListView) findViewById(R.id.goodsdetails);
        storeName = (TextView) findViewById(R.id.storeName);
        freightPrice = (TextView) findViewById(R.id.freightPrice);
        allPackPrice = (TextView) findViewById(R.id.allPackPrice);
        allPrice = (TextView) findViewById(R.id.allPrice);
        disPrice = (TextView) findViewById(R.id.disPrice);
        allPayPrice = (TextView) findViewById(R.id.allPayPrice);
        payPrice = (TextView) findViewById(R.id.payPrice);

        llmessage = (LinearLayout) findViewById(R.id.llmessage);
        // The consumer message row stays hidden unless setView finds a non-empty getConsumerStr.
        llmessage.setVisibility(View.GONE);
        message = (TextView) findViewById(R.id.message);
        payMessage = (TextView) findViewById(R.id.payMessage);

        rlAddress = (RelativeLayout) findViewById(R.id.rlAddress);

        llTime = (LinearLayout) findViewById(R.id.llTime);
        timeName = (TextView) findViewById(R.id.timeName);

        llPay = (RelativeLayout) findViewById(R.id.llPay);
        storeMessage = (TextView) findViewById(R.id.storeMessage);

        llfreightPrice = (LinearLayout) findViewById(R.id.llfreightPrice);
        llallPackPrice = (LinearLayout) findViewById(R.id.llallPackPrice);
        llsetPeopleNum = (LinearLayout) findViewById(R.id.llsetPeopleNum);

        manjianLayout = (RelativeLayout) findViewById(R.id.manjianLayout);
        cutPrice = (TextView) findViewById(R.id.cutPrice);
        lijianLayout = (RelativeLayout) findViewById(R.id.lijianLayout);
        fristPrice = (TextView) findViewById(R.id.fristPrice);
    }

    /**
     * Loads the order preview; the content container is shown and the loading layout hidden on
     * both success and error, so the spinner never stays up.
     */
    private void getOrderConfirm() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "OrderConfirm");
        map.put("userId", UserUitls.getUserId());
        map.put("storeId", storeId);
        map.put("cartIdStr", ids);
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                container.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // The result is parsed before the emptiness check and assigned to the field
                // whatever its code is.
                confirmOrderResponse = new Gson().fromJson(result, ConfirmOrderResponse.class);
                // Only code "1" fills the page; any other code except "-1" leaves the bare
                // container with no values.
                if (!TextUtils.isEmpty(result) && "1".equals(confirmOrderResponse.getCode())) {
                    setView();
                }

                // Code "-1" sends the user to the profile editing screen and closes this one, so
                // nothing here runs for that case.
                if (!TextUtils.isEmpty(result) && "-1".equals(confirmOrderResponse.getCode())) {
                    ToastHelper.getInstance()._toast("未完善资料 跳转个人资料页");
                    startActivity(new Intent(ConfirmOrder.this, EditDataAcitivtiy.class));
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex) {
                container.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                ToastHelper.getInstance()._toast("数据获取失败");
            }
        });
    }

    /**
     * Builds the diner and coupon pickers first because they are needed in both layouts, then
     * picks the delivery or pick-up layout, then the pay-bar state, goods list and price rows.
     */
    private void setView() {
        initPeoplePicker();
        initYouhuiPicker(confirmOrderResponse.getCouponList());
        // outMai "1" is the delivery layout: address, freight, packing fee and diner count rows
        // become visible and the time row shows delivery slots.
        if ("1".equals(confirmOrderResponse.getOutMai())) {
            payMessage.setVisibility(View.VISIBLE);
            rlAddress.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.VISIBLE);
            timeName.setText("送达时间");

            llfreightPrice.setVisibility(View.VISIBLE);
            llallPackPrice.setVisibility(View.VISIBLE);
            llsetPeopleNum.setVisibility(View.VISIBLE);

            // Built only in this branch, so sendTimeOptions exists only for delivery orders;
            // onClick repeats the same outMai test before showing it.
            initSendTimePicker(confirmOrderResponse.getTimeList());
            // With no time slots, and unless the store is resting (isShow "2", which has its own
            // message), the pay button is greyed and disabled.
            if (ListUtils.isEmpty(confirmOrderResponse.getTimeList()) && !confirmOrderResponse.getIsShow().equals("2")) {
                setSendTime.setText("商家此时段不接单");
                btnPay.setBackgroundColor(Color.parseColor("#cccccc"));
                btnPay.setEnabled(false);
            }
            // A missing address is replaced by an empty ConfrimAddress with addId "0", so later
            // getUserAddress calls return an object and SubmitOrder can ask the user to pick an
            // address.
            if (confirmOrderResponse.getUserAddress() != null) {
                if (!TextUtils.isEmpty(confirmOrderResponse.getUserAddress().getAddressInfo())) {
                    setAddress.setText(TextUtils.isEmpty(confirmOrderResponse.getUserAddress().getAddressInfo()) ? "" : confirmOrderResponse.getUserAddress().getAddressInfo().trim());
                }
                userMessage.setText(confirmOrderResponse.getUserAddress().getContacts() + "     " + confirmOrderResponse.getUserAddress().getTel());
            } else {
                confirmOrderResponse.setUserAddress(new ConfrimAddress());
                confirmOrderResponse.getUserAddress().setAddId("0");
            }
            userMessage.setVisibility(View.VISIBLE);

        } else {
            payMessage.setVisibility(View.GONE);
            rlAddress.setVisibility(View.GONE);
            llfreightPrice.setVisibility(View.GONE);
            llallPackPrice.setVisibility(View.GONE);
            llsetPeopleNum.setVisibility(View.GONE);

            // For pick-up, isHotel "1" reuses the time row for a booking date and builds pvTime;
            // otherwise the row is hidden and pvTime is never built.
            if ("1".equals(confirmOrderResponse.getIsHotel())) {
                llTime.setVisibility(View.VISIBLE);
                timeName.setText("预约时间");
                setSendTime.setText("请选择预约时间");
                initTimePicker();
            } else {
                llTime.setVisibility(View.GONE);
            }
            userMessage.setVisibility(View.GONE);
        }

        // isShow picks the bottom bar: "0" shows the pay bar, "1" hides both, "2" shows the
        // resting notice, "3" shows the out-of-range notice. Any other value leaves both views as
        // the layout set them.
        switch (confirmOrderResponse.getIsShow()){
            case "0":
                llPay.setVisibility(View.VISIBLE);
                storeMessage.setVisibility(View.GONE);
                break;
            case "1":
                llPay.setVisibility(View.GONE);
                storeMessage.setVisibility(View.GONE);
                break;
            case "2":
                llPay.setVisibility(View.GONE);
                storeMessage.setVisibility(View.VISIBLE);
                storeMessage.setText("商铺休息中");
                break;
            case "3":
                llPay.setVisibility(View.GONE);
                storeMessage.setVisibility(View.VISIBLE);
                storeMessage.setText("不在派送范围");
                break;
        }

        // Prices are shown as the strings the server sent; only later local changes run through
        // Arith.
        goodsdetails.setAdapter(new ConfrimGoodAdapter(this, confirmOrderResponse.getCartdt()));
        storeName.setText(confirmOrderResponse.getStoreName());
        freightPrice.setText("￥" + confirmOrderResponse.getFreightPrice());
        allPackPrice.setText("￥" + confirmOrderResponse.getAllPackPrice());

        allPrice.setText("总计 ￥" + confirmOrderResponse.getAllPrice());
        disPrice.setText("已优惠 ￥" + confirmOrderResponse.getDisPrice());
        allPayPrice.setText("待支付 ￥" + confirmOrderResponse.getAllPayPrice());
        // Html.fromHtml renders only the amount in red after the "实付" label.
        payPrice.setText(Html.fromHtml("实付&nbsp<font color = '#cc0000'>￥" + confirmOrderResponse.getAllPayPrice() + "</font>"));
        if (!TextUtils.isEmpty(confirmOrderResponse.getConsumerStr())) {
            llmessage.setVisibility(View.VISIBLE);
            message.setText(confirmOrderResponse.getConsumerStr());
        }
        if (!ListUtils.isEmpty(confirmOrderResponse.getCouponList())) {
            // One coupon is left out of the count: with 3 coupons the row says "有2张优惠券可用", and
            // with only 1 the count is 0 and the row is hidden.
            int count = confirmOrderResponse.getCouponList().size() - 1 <= 0 ? 0 : confirmOrderResponse.getCouponList().size() - 1;
            if (count > 0) {
                llyouhui.setVisibility(View.VISIBLE);
                youhuiName.setText("有" + count + "张优惠券可用");
            } else {
                llyouhui.setVisibility(View.GONE);
            }
        } else {
            llyouhui.setVisibility(View.GONE);
        }

        // The full-reduction row appears only when getCutPrice is above zero, e.g. 5.0 gives
        // "-￥5.0".
        if (confirmOrderResponse.getCutPrice()>0) {//满0.00减0.00
            manjianLayout.setVisibility(View.VISIBLE);
            cutPrice.setText("-￥" + confirmOrderResponse.getCutPrice());
        } else {
            manjianLayout.setVisibility(View.GONE);
        }

        // Same rule for the instant-reduction amount: shown only when above zero.
        if (confirmOrderResponse.getFristPrice()>0) {//立减0.00
            lijianLayout.setVisibility(View.VISIBLE);
            fristPrice.setText("-￥" + confirmOrderResponse.getFristPrice());
        } else {
            lijianLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picker clicks are guarded because each picker exists only after setView, and the time
     * pickers only in the layout that built them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.userMessage:
            // The address row and the contact line both open the address screen with request code
            // 0, which onActivityResult handles.
            case R.id.setAddress:
                Intent i = new Intent(getApplicationContext(), AddressManagerActivity.class);
                i.putExtra("FORM", "ConfirmOrder");
                startActivityForResult(i, 0);
                break;
            case R.id.setSendTime:
                // These checks match the conditions under which setView built sendTimeOptions or
                // pvTime, so show() is never called on a picker that was not created.
                if (confirmOrderResponse != null){
                   if ("1".equals(confirmOrderResponse.getOutMai())) {//外卖
                       if (!ListUtils.isEmpty(confirmOrderResponse.getTimeList()) && !"2".equals(confirmOrderResponse.getIsShow())){
                           sendTimeOptions.show();
                       }
                   } else {//自取
                       if ("1".equals(confirmOrderResponse.getIsHotel())) {//自取预约
                           pvTime.show();//预约时间
                       }
                   }
                }
                break;
            // youhuiOptions is built in setView from the coupon list, so the list is checked
            // before showing it.
            case R.id.llyouhui:
                if (confirmOrderResponse != null && !ListUtils.isEmpty(confirmOrderResponse.getCouponList())){
                    youhuiOptions.show();
                }
                break;
            case R.id.setPeopleNum:
                // peopleOptions is null until setView has run.
                if (peopleOptions != null){
                    peopleOptions.show();
                }
                break;
            case R.id.reMark:
                setReMark();
                break;
            case R.id.btnPay:
                SubmitOrder();
                break;
        }
    }

    /**
     * Checks the fields each order type needs, then posts SubmitOrder behind a loading dialog.
     */
    private void SubmitOrder() {
        if (confirmOrderResponse == null) {
            ToastHelper.getInstance()._toast("数据获取失败");
        } else {
            if ("1".equals(confirmOrderResponse.getOutMai())){
                // Delivery needs a time slot (stimeId not "0") and a real address (addId not "0");
                // the first missing one is reported and the method returns without sending.
                if (TextUtils.equals(stimeId, "0")){
                    ToastHelper.getInstance()._toast("请选择时段");
                    return;
                } else if (TextUtils.equals(confirmOrderResponse.getUserAddress().getAddId(),"0")){
                    ToastHelper.getInstance()._toast("请选择收货地址");
                    return;
                }
            } else {
                // A pick-up order with booking enabled needs a picked time; other pick-up orders
                // skip all checks.
                if ("1".equals(confirmOrderResponse.getIsHotel())){
                    if (TextUtils.equals(booking, "")){
                        ToastHelper.getInstance()._toast("请选择时间");
                        return;
                    }
                }
            }
            // The remark is taken from the visible text, which the remark popup fills after
            // filtering.
            String REMARK = reMark.getText().toString();

            // Cancelling the loading dialog closes the whole activity, not only the dialog.
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
            Map<String, String> map = new HashMap<>();
            map.put("action", "SubmitOrder");
            map.put("userId", UserUitls.getUserId());
            map.put("storeId", storeId);
            // addId comes from the stored response, which setView and the address handlers keep up
            // to date.
            map.put("addId", confirmOrderResponse.getUserAddress().getAddId());
            map.put("coupId", coupId);
            // fcutId is taken from the response as is.
            map.put("fcutId", confirmOrderResponse.getFullcutId());
            map.put("stimeId", stimeId);
            map.put("isNow", isNow);
            // The packing fee is sent as the string form of getAllPackPrice.
            map.put("packPrice", String.valueOf(confirmOrderResponse.getAllPackPrice()));
            map.put("usedCount", usedCount);
            map.put("remark", REMARK);
            map.put("booking", booking);
            map.put("cartIdStr", ids);
           // Only code "1" leads anywhere; other codes just dismiss the dialog and keep the user
           // on this page.
           Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
               @Override
               public void onResponse(String result) {
                   MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                   dialog.dismiss();
                   if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {

                       // Broadcast with action "CartFragment" is sent before leaving for payment.
                       Intent i = new Intent("CartFragment");
                       sendBroadcast(i);

                       Intent data = new Intent(ConfirmOrder.this, PayActivity.class);
                       data.putExtra("orderId", response.getOrderId());
                       startActivity(data);
                       finish();
                   }
               }

               @Override
               public void onError(Throwable ex) {
                   dialog.dismiss();
                   ToastHelper.getInstance()._toast("订单提交失败，请重试");
               }
           });
        }
    }

    /**
     * Request code 0 comes from the address screen; resultCode -1 is Activity.RESULT_OK, and any
     * other result leaves the page unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == -1) {
                    int count = 0;
                    if (data != null) {
                        // ADDRESS_EMP defaults to 0 when the intent or the extra is missing, which
                        // sends the flow into the branch that clears the address.
                        count = data.getIntExtra("ADDRESS_EMP", 0);
                    }
                    // A count below 1 clears the address and drops freight to 0 locally. Example:
                    // total 50, freight 5, discount 10 gives new total 50 - 5 + 0 = 45 and payable
                    // 45 - 10 = 35.
                    if (count < 1) {
                        double ALLPRICEOLD = Double.parseDouble(confirmOrderResponse.getAllPrice());//订单总价
                        double DISPRICE = Double.parseDouble(confirmOrderResponse.getDisPrice());//优惠金额
                        double FREIGHTPRICEOLD = Double.parseDouble(confirmOrderResponse.getFreightPrice());//当前地址配送费
                        double FREIGHTPRICENEW=0;//修改后的配送费用
                        double ALLPRICENEW = Arith.add(Arith.sub(ALLPRICEOLD, FREIGHTPRICEOLD), FREIGHTPRICENEW);//配送费变化后总价
                        double PRICE = Arith.sub(ALLPRICENEW, DISPRICE);//实付

                        // addId "0" makes SubmitOrder ask for an address again.
                        confirmOrderResponse.getUserAddress().setAddId("0");
                        setAddress.setText("");
                        freightPrice.setText("￥" + FREIGHTPRICENEW);
                        confirmOrderResponse.setFreightPrice(String.valueOf(FREIGHTPRICENEW));
                        allPayPrice.setText("待支付 ￥" + PRICE);
                        payPrice.setText(Html.fromHtml("实付&nbsp<font color = '#cc0000'>￥" + PRICE + "</font>"));
                        confirmOrderResponse.setAllPayPrice(String.valueOf(PRICE));
                        allPrice.setText("总计 ￥" + ALLPRICENEW);
                        confirmOrderResponse.setAllPrice(String.valueOf(ALLPRICENEW));
                        // This break leaves the switch straight away; the else branch reaches the
                        // break after the if.
                        break;
                    } else {
                        // Otherwise the chosen address is read and the server is asked for that
                        // address's freight.
                        address = (ItemAddress) data.getSerializableExtra("ADDRESS_INFO");
                        if (address != null) {
                            ChangeAddress(address.getId());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Posts ChangeAddress and, on code "1", swaps the old freight for the returned one in the
     * stored totals and refreshes the address line and bottom bar; on error only the dialog is
     * dismissed.
     */
    private void ChangeAddress(String addId) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "ChangeAddress");
        map.put("userId", UserUitls.getUserId());
        map.put("storeId", storeId);
        map.put("addId", addId);
        map.put("cartIdStr", ids);
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                dialog.dismiss();
                // Same arithmetic as the clearing branch, with the server's freight: total 50, old
                // freight 5, new freight 8, discount 10 gives 53 and payable 43.
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    double ALLPRICEOLD = Double.parseDouble(confirmOrderResponse.getAllPrice());//订单总价
                    double DISPRICE = Double.parseDouble(confirmOrderResponse.getDisPrice());//优惠金额
                    double FREIGHTPRICEOLD = Double.parseDouble(confirmOrderResponse.getFreightPrice());//当前地址配送费
                    double FREIGHTPRICENEW=response.getFreightPrice();//修改后的配送费用
                    double ALLPRICENEW = Arith.add(Arith.sub(ALLPRICEOLD, FREIGHTPRICEOLD), FREIGHTPRICENEW);//配送费变化后总价
                    double PRICE = Arith.sub(ALLPRICENEW, DISPRICE);//实付

                    // Uses the address field set in onActivityResult, not the addId argument.
                    confirmOrderResponse.getUserAddress().setAddId(address.getId());

                    setAddress.setText(address.getProvName() + address.getCityName() + address.getAddressName() + address.getAddressInfo());
                    userMessage.setText(address.getContacts() + "     " + address.getTel());
                    freightPrice.setText("￥" + FREIGHTPRICENEW);
                    confirmOrderResponse.setFreightPrice(String.valueOf(FREIGHTPRICENEW));
                    allPayPrice.setText("待支付 ￥" + PRICE);
                    payPrice.setText(Html.fromHtml("实付&nbsp<font color = '#cc0000'>￥" + PRICE + "</font>"));
                    confirmOrderResponse.setAllPayPrice(String.valueOf(PRICE));
                    allPrice.setText("总计 ￥" + ALLPRICENEW);
                    confirmOrderResponse.setAllPrice(String.valueOf(ALLPRICENEW));

                    // The new address can move the store out of range, so the bottom bar is
                    // re-evaluated with the same isShow rules as setView.
                    switch (response.getIsShow()) {
                        case "0":
                            llPay.setVisibility(View.VISIBLE);
                            storeMessage.setVisibility(View.GONE);
                            break;
                        case "1":
                            llPay.setVisibility(View.GONE);
                            storeMessage.setVisibility(View.GONE);
                            break;
                        case "2":
                            llPay.setVisibility(View.GONE);
                            storeMessage.setVisibility(View.VISIBLE);
                            storeMessage.setText("商铺休息中");
                            break;
                        case "3":
                            llPay.setVisibility(View.GONE);
                            storeMessage.setVisibility(View.VISIBLE);
                            storeMessage.setText("不在派送范围");
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                dialog.dismiss();
            }
        });
    }

    //配送时间PickerView
    private void initSendTimePicker(final List<ConfrimTime> timeList) {
        // The select listener keeps the chosen slot's id and isNow for SubmitOrder; selection only
        // goes through the custom layout's finish button.
        sendTimeOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        timeList.get(options1).getPickerViewText();
                        // The "立即配送" slot shows getSurNumbern instead of its own label; other
                        // slots show their time range.
                        if ("立即配送".equals(timeList.get(options1).getTimeSec())) {
                            setSendTime.setText(timeList.get(options1).getSurNumbern());
                        } else {
                            setSendTime.setText(timeList.get(options1).getTimeSec());
                        }
                        stimeId = timeList.get(options1).getId();
                        isNow = timeList.get(options1).getIsNow();
                    }
                }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendTimeOptions.returnData(tvSubmit);
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendTimeOptions.dismiss();
                    }
                });

            }
        })

                .setContentTextSize(20)
                .setDividerColor(Color.BLACK)
                .build();
        // One-level picker: only options1 is used, as the index into timeList.
        sendTimeOptions.setPicker(timeList);
    }

    //用餐人数PickerView
    private void initPeoplePicker() {
        // Ten entries: "1人" to "9人" with ids "1" to "9", then "10人以上" with id "-1".
        orderPeoples = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            if (i == 10) {
                orderPeoples.add(new ItemConfirmOrderPeople("-1", "10人以上"));
            } else {
                orderPeoples.add(new ItemConfirmOrderPeople(String.valueOf(i), i + "人"));
            }
        }
        peopleOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = orderPeoples.get(options1).getPickerViewText();
                        setPeopleNum.setText(tx);
                        // usedCount takes the picker text, e.g. "3人", which is what SubmitOrder
                        // sends.
                        usedCount = tx;
                    }
                }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        peopleOptions.returnData(tvSubmit);
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        peopleOptions.dismiss();
                    }
                });

            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.BLACK)
                .build();
        peopleOptions.setPicker(orderPeoples);

    }

    //优惠券PickerView
    private void initYouhuiPicker(final List<ConfrimCoupon> couponList) {
        // Picking a coupon rewrites the stored discount and payable amount in place, using
        // disMoney to remove the coupon applied before it.
        youhuiOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = couponList.get(options1).getPickerViewText();
                        youhuiName.setText(tx);
                        // coupId becomes the chosen coupon's id and is sent by SubmitOrder.
                        coupId=couponList.get(options1).getId();

                        double ALLPRICE = Double.parseDouble(confirmOrderResponse.getAllPrice());//订单总价
                        double DISPRICE = Double.parseDouble(confirmOrderResponse.getDisPrice());//优惠金额
                        // The stored discount already holds the previous coupon. Example: base
                        // discount 3, first coupon 5 gives 3 + (5 - 0) = 8; switching to a 2
                        // coupon gives 8 + (2 - 5) = 5.
                        double DISPRICENEW=DISPRICE+(couponList.get(options1).getUseMoney()-disMoney);//修改后的优惠金额
                        disMoney=couponList.get(options1).getUseMoney();//赋值
                        // Payable is the total minus the new discount; e.g. total 20 with discount
                        // 8 gives 12.
                        double PRICE = Arith.sub(ALLPRICE,DISPRICENEW );

                        // When the discount exceeds the total, the screen shows the total as the
                        // discount and 0 to pay.
                        if (PRICE<0){
                            disPrice.setText("已优惠 ￥" + ALLPRICE);
                            allPayPrice.setText("待支付 ￥" + 0);
                            payPrice.setText(Html.fromHtml("实付&nbsp<font color = '#cc0000'>￥" + 0 + "</font>"));
                        } else {
                            disPrice.setText("已优惠 ￥" + DISPRICENEW);
                            allPayPrice.setText("待支付 ￥" + PRICE);
                            payPrice.setText(Html.fromHtml("实付&nbsp<font color = '#cc0000'>￥" + PRICE + "</font>"));
                        }
                        // The stored values are the raw DISPRICENEW and PRICE, not the amounts
                        // shown when PRICE is below zero.
                        confirmOrderResponse.setDisPrice(String.valueOf(DISPRICENEW));
                        confirmOrderResponse.setAllPayPrice(String.valueOf(PRICE));
                    }
                }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youhuiOptions.returnData(tvSubmit);
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youhuiOptions.dismiss();
                    }
                });

            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.BLACK)
                .build();
        youhuiOptions.setPicker(couponList);
    }

    //时间选择PickerView
    private void initTimePicker() {
        //控制时间范围
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        // Booking starts from tomorrow: Calendar.add rolls over month and year ends, so the last
        // day of a month moves to the first of the next.
        long time = System.currentTimeMillis();
        selectedDate.setTimeInMillis(time);
        selectedDate.add(Calendar.DATE, 1);
        int year, month, daty;
        year = selectedDate.get(Calendar.YEAR);
        month = selectedDate.get(Calendar.MONTH);
        daty = selectedDate.get(Calendar.DAY_OF_MONTH);

        // Calendar.set(year, month, day) keeps the current hour and minute, so the default and
        // earliest choice is this time tomorrow.
        selectedDate.set(year, month, daty);

        Calendar startDate = Calendar.getInstance();
        startDate.set(year, month, daty);
        Calendar endDate = Calendar.getInstance();
        // Month 11 is December because Calendar months count from 0, so bookings can run to the
        // last day of 2099.
        endDate.set(2099, 11, 31);

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The shown text uses dots while booking keeps a slash form for the request, e.g.
                // "2099.01.02 08:30" on screen and "2099/01/02 08:30" sent.
                setSendTime.setText(getTime(date, "yyyy.MM.dd HH:mm"));
                booking=getTime(date, "yyyy/MM/dd HH:mm");
            }
        })
                .isDialog(false)//是否显示为对话框样式
                .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .setCancelColor(ContextCompat.getColor(this, R.color.app_red))
                .setSubmitColor(ContextCompat.getColor(this, R.color.app_red))
                .setOutSideCancelable(true)// 点击外部dismiss
                .setDividerColor(Color.BLACK)
                .setContentSize(20)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    //转化为时间格式
    private String getTime(Date date, String rule) {
        // A new SimpleDateFormat on each call with the default locale; rule is a date pattern such
        // as "yyyy/MM/dd HH:mm".
        SimpleDateFormat format = new SimpleDateFormat(rule);
        return format.format(date);
    }

    //备注提示框
    private void setReMark() {
        // Each call builds a new popup and EditText and reassigns messagePop and limitNum, so the
        // shared watcher always acts on the popup opened last.
        final PopupWindow pop = new PopupWindow(this);

        View view = LayoutInflater.from(this).inflate(R.layout.remark_pop_windows, null);

        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Focusable with an empty background drawable lets the popup take keyboard input and be
        // dismissed by an outside touch.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        // The second setSoftInputMode call replaces the first, so ADJUST_RESIZE is the mode in
        // effect.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Button btnClose = (Button) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.InputHide(ConfirmOrder.this);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // This first watcher strips the characters stringFilter removes as the user types; setText
        // with the filtered text fires the watcher again, but the text then equals its filtered
        // form, so the recursion stops after one pass.
        messagePop = (EditText) view.findViewById(R.id.reMarkPop);
        messagePop.addTextChangedListener(new TextWatcher() {
            private int cou = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cou = before + count;
                String editable = messagePop.getText().toString();
                String str = stringFilter(editable);
                if (!editable.equals(str)) {
                    messagePop.setText(str);
                }
                // The cursor is moved to the end after every change, including edits made in the
                // middle of the text.
                messagePop.setSelection(messagePop.length());
                cou = messagePop.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Prefills with the current remark; the filter watcher is already attached, so this text
        // is filtered too.
        messagePop.setText(reMark.getText().toString());

        limitNum = (TextView) view.findViewById(R.id.limitNum);
        // The counter is set by hand here because the counting watcher is added only afterwards;
        // an empty remark leaves the layout's own text.
        if (!TextUtils.isEmpty(reMark.getText().toString())) {
            limitNum.setText(String.valueOf(reMark.getText().toString().length()) + "/200");
        }

        messagePop.addTextChangedListener(watcher);

        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        // OK trims the text and copies it into the remark view; closing the popup any other way
        // discards the edit.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.InputHide(ConfirmOrder.this);
                String remark = messagePop.getText().toString().trim();
                reMark.setText(remark);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        // Slides the popup content in, then shows it at the bottom of the window and opens the
        // keyboard on the edit field.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        View parentView = getWindow().getDecorView();
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        ScreenUtils.InputShow(this, messagePop);
    }

    /**
     * Counts characters in the remark popup and keeps them to 200; it reads the messagePop and
     * limitNum fields, so it works only while a popup is open.
     */
    TextWatcher watcher = new TextWatcher() {
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // temp holds the CharSequence passed in before the change, and afterTextChanged tests
            // its length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the length over 200, e.g. "12/200".
            limitNum.setText(String.valueOf(s.length()) + "/" + 200);
            selectionStart = messagePop.getSelectionStart();
            selectionEnd = messagePop.getSelectionEnd();
            // Above 200 the span from one before the selection start to the selection end is
            // deleted and the cursor is put back at the old selection end; e.g. a 201st character
            // typed at the end is removed.
            if (temp.length() > 200) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                messagePop.setText(s);
                messagePop.setSelection(tempSelection);
            }
        }
    };

    /**
     * Removes every '/', ':', '*', '?', '<', '>', '|', '"', newline and tab; in the character
     * class "\\:" only escapes the colon, so backslashes are kept. Example: "a/b:c?" becomes
     * "abc".
     */
    public static String stringFilter(String str)
            throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[/\\:*?<>|\"\n\t]";
        // The pattern is compiled again on every call, which happens on each text change in the
        // remark popup.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }
}
