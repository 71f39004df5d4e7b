/*
 * Confirms a restaurant order and submits it. On creation it reads the cart ids, store, table type
 * and desk id from the launching Intent, posts an OrderConfirmY request, and fills the page from
 * the parsed response when the code is "1". That response is kept in confirmOrderResponse and
 * shared by two later steps. The coupon picker rewrites its discount and payable amounts, and
 * SubmitOrder posts SubmitOrderY with the chosen coupon, diner count and remark, then opens
 * PayActivity on success. A bottom popup edits the remark, stripping some characters and limiting
 * it to 200.
 */
package com.dorlalia.app.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dorlalia.app.bean.ConfrimCoupon;
import com.dorlalia.app.bean.ItemAddress;
import com.dorlalia.app.bean.ItemConfirmOrderPeople;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.ConfirmOrder2Response;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.Arith;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.LoadingDialog;
import com.dorlalia.app.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 预订下单 确认订单页面
 */

public class ConfirmOrder2 extends BaseActivity implements View.OnClickListener {
    private TextView tableInfo;
    private TextView message;
    private TextView payMessage;
    private TextView payPrice;
    private TextView storeName;
    private NoScrollListView goodsdetails;
    private TextView allPrice;
    private TextView disPrice;
    private TextView allPayPrice;
    private LinearLayout llmessage;
    private TextView timeName;
    private TextView btnPay;
    private TextView setPeopleNum;
    private TextView reMark;
    private TextView userMessage;
    private RelativeLayout container;
    private LinearLayout loadingLayout;
    private RelativeLayout llPay;
    private TextView limitNum;
    private TextView storeMessage;
    private LinearLayout llyouhui;
    private TextView youhuiName;
    private LinearLayout llfreightPrice;
    private LinearLayout llallPackPrice;
    private LinearLayout llsetPeopleNum;
    private RelativeLayout manjianLayout;
    private TextView cutPrice;
    private RelativeLayout lijianLayout;
    private TextView fristPrice;
    private LinearLayout daodianTimeLayout;
    private TextView daodianTime;
    private LinearLayout shangcaiTimeLayout;
    private TextView shangcaiTime;
    private OptionsPickerView peopleOptions;
    private TimePickerView pvTime;
    private OptionsPickerView sendTimeOptions;
    private OptionsPickerView youhuiOptions;
    private ItemAddress address;
    private EditText messagePop;
    /**
     * Holds the label text from the people picker, such as "3人", and SubmitOrder sends it to the
     * server as is.
     */
    private String usedCount = "1人";//就餐人数
    private String ids = "";//购物车ids
    /**
     * When this is "1", the contact row and arrival time are shown, and SubmitOrder sends the
     * contact name, phone and arrival time; otherwise those three are sent as empty strings.
     */
    private String tableType;//1：预订 2 自取
    private String storeId = "";
    private String booking = "";
    private ConfirmOrder2Response confirmOrderResponse;
    /**
     * Sent as the coupon id; stays "0" until a coupon is picked.
     */
    private String coupId = "0";
    /**
     * Use amount of the most recently picked coupon. The coupon picker subtracts it before adding
     * the new coupon's amount, so picking another coupon replaces the earlier discount instead of
     * adding to it.
     */
    private double disMoney = 0.0;
    private String deskId;
    private String isNow = "0";
    private ArrayList<ItemConfirmOrderPeople> orderPeoples = new ArrayList<>();
    private String stimeId = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order2);
        ids = getIntent().getStringExtra("ids");
        storeId = getIntent().getStringExtra("storeId");
        tableType = getIntent().getStringExtra("tableType");
        deskId = getIntent().getStringExtra("deskId");
        // The views must be bound before the request starts, because both request callbacks write
        // to them.
        initView();
        getOrderConfirm();

    }

    private void initView() {
        daodianTimeLayout = (LinearLayout) findViewById(R.id.daodianTimeLayout);
        daodianTime = (TextView) findViewById(R.id.daodianTime);

        shangcaiTimeLayout = (LinearLayout) findViewById(R.id.shangcaiTimeLayout);
        shangcaiTime = (TextView) findViewById(R.id.shangcaiTime);


        userMessage = (TextView) findViewById(R.id.userMessage);
        userMessage.setOnClickListener(this);
        tableInfo = (TextView) findViewById(R.id.tableInfo);
        container = (RelativeLayout) findViewById(R.id.container);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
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
        goodsdetails = (NoScrollListView) findViewById(R.id.goodsdetails);
        storeName = (TextView) findViewById(R.id.storeName);
        allPrice = (TextView) findViewById(R.id.allPrice);
        disPrice = (TextView) findViewById(R.id.disPrice);
        allPayPrice = (TextView) findViewById(R.id.allPayPrice);
        payPrice = (TextView) findViewById(R.id.payPrice);
        llmessage = (LinearLayout) findViewById(R.id.llmessage);
        // The row stays hidden unless setView finds a non-empty consumer string in the response.
        llmessage.setVisibility(View.GONE);
        message = (TextView) findViewById(R.id.message);
        payMessage = (TextView) findViewById(R.id.payMessage);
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
     * 订单确认页面相关信息
     */

    private void getOrderConfirm() {
        Map<String, String> map = new HashMap<>();
        // The action value selects the server operation; SubmitOrder posts to the same endpoint
        // with SubmitOrderY.
        map.put("action", "OrderConfirmY");
        map.put("userId", UserUitls.getUserId());
        map.put("storeId", storeId);
        map.put("cartIdStr", ids);//购物车id
        map.put("deskId", deskId);//餐桌id
        map.put("mainOrderId", "0");//加菜主单号，正常单号传0
        Xutils.getInstance().post("https://www.orders.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Both callbacks swap the loading layout for the content, whatever the outcome.
                container.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                confirmOrderResponse = new Gson().fromJson(result, ConfirmOrder2Response.class);
                // Code "1" fills the page. Code "-1" opens EditDataAcitivtiy and closes this page.
                // Any other code leaves the page visible but unfilled, with both pickers still
                // null.
                if (!TextUtils.isEmpty(result) && "1".equals(confirmOrderResponse.getCode())) {
                    setView();
                }
                if (!TextUtils.isEmpty(result) && "-1".equals(confirmOrderResponse.getCode())) {
                    ToastHelper.getInstance()._toast("未完善资料 跳转个人资料页");
                    startActivity(new Intent(ConfirmOrder2.this, EditDataAcitivtiy.class));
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
     * 填充界面
     */

    private void setView() {
        // The pickers are created only here, so the people and coupon rows do nothing until a
        // confirm request has succeeded.
        initPeoplePicker();
        initYouhuiPicker(confirmOrderResponse.getCouponList());
        payMessage.setVisibility(View.GONE);
        llfreightPrice.setVisibility(View.GONE);
        llallPackPrice.setVisibility(View.GONE);
        llsetPeopleNum.setVisibility(View.VISIBLE);
        //判断是否是预定 tableType=1显示联系人信息，到店时间
        if ("1".equals(tableType)) {
            userMessage.setVisibility(View.VISIBLE);
            userMessage.setText(confirmOrderResponse.getyTrueName() + "   " + confirmOrderResponse.getyTel());
            daodianTimeLayout.setVisibility(View.VISIBLE);
            payMessage.setVisibility(View.VISIBLE);
            // The arrival time comes from the Intent extra time1, not from the response.
            daodianTime.setText(getIntent().getStringExtra("time1"));
        } else {
            userMessage.setVisibility(View.GONE);
            daodianTimeLayout.setVisibility(View.GONE);
            payMessage.setVisibility(View.GONE);
        }
        shangcaiTimeLayout.setVisibility(View.VISIBLE);
        // A time2 value of "0" is shown as the serve-immediately label and any other value is
        // shown raw. SubmitOrder still sends the raw value.
        shangcaiTime.setText(TextUtils.equals("0", getIntent().getStringExtra("time2")) ? "立即安排上菜" : getIntent().getStringExtra("time2"));
        tableInfo.setText(confirmOrderResponse.getDeskInfo());
        //根据isShow显示支付栏或商铺提示
        switch (confirmOrderResponse.getIsShow()) {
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


        goodsdetails.setAdapter(new ConfrimGoodAdapter(ConfirmOrder2.this, confirmOrderResponse.getCartdt()));
        storeName.setText(confirmOrderResponse.getStoreName());
        allPrice.setText("总计 ￥" + confirmOrderResponse.getAllPrice());
        disPrice.setText("已优惠 ￥" + confirmOrderResponse.getDisPrice());
        allPayPrice.setText("待支付 ￥" + confirmOrderResponse.getAllPayPrice());
        // Html.fromHtml renders the amount in the red font color.
        payPrice.setText(Html.fromHtml("实付&nbsp<font color = '#cc0000'>￥" + confirmOrderResponse.getAllPayPrice() + "</font>"));
        if (!TextUtils.isEmpty(confirmOrderResponse.getConsumerStr())) {
            llmessage.setVisibility(View.VISIBLE);
            message.setText(confirmOrderResponse.getConsumerStr());
        }
        if (ListUtils.isEmpty(confirmOrderResponse.getCouponList())) {
            llyouhui.setVisibility(View.GONE);
        } else {
            // The count is the list size minus one, floored at zero. For example, 3 coupons show
            // "有2张优惠券可用", while a single coupon gives 0 and hides the row.
            int count = confirmOrderResponse.getCouponList().size() - 1 <= 0 ? 0 :
                    confirmOrderResponse.getCouponList().size() - 1;
            if (count > 0) {
                llyouhui.setVisibility(View.VISIBLE);
                youhuiName.setText("有" + count + "张优惠券可用");
            } else {
                llyouhui.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.userMessage:
                // Opens address management with the FORM extra set to "ConfirmOrder", as a result
                // request with code 0.
                Intent data = new Intent(getApplicationContext(), AddressManagerActivity.class);
                data.putExtra("FORM", "ConfirmOrder");
                startActivityForResult(data, 0);
                break;
            case R.id.llyouhui:
                // Both the response and the picker exist only after a successful confirm, so a tap
                // before then is ignored.
                if (confirmOrderResponse != null && youhuiOptions != null) {
                    if (!ListUtils.isEmpty(confirmOrderResponse.getCouponList())) {
                        youhuiOptions.show();
                    }
                }
                break;
            case R.id.setPeopleNum:
                if (peopleOptions != null) {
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

    private void SubmitOrder() {
        // Without a confirm response there is no full-cut id or contact data to send.
        if (confirmOrderResponse == null) {
            ToastHelper.getInstance()._toast("数据获取失败");
            return;
        }
        // Reads the remark from the summary TextView, which the popup's OK button fills.
        String REMARK = reMark.getText().toString();
        final LoadingDialog dialog = new LoadingDialog(this);
        // Cancelling the loading dialog also closes this page.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "SubmitOrderY");
        map.put("userId", UserUitls.getUserId());
        map.put("storeId", storeId);
        map.put("coupId", coupId);//优惠券id
        map.put("fcutId", confirmOrderResponse.getFullcutId());//满减id
        map.put("usedCount", usedCount);//就餐人数
        map.put("remark", REMARK);//备注
        map.put("cartIdStr", ids);//购物车id
        map.put("dType", tableType);//1：预订 2 自取
        // The contact name, phone and arrival time are sent only for table type "1"; other types
        // send empty strings.
        map.put("ytrueName", "1".equals(tableType) ? confirmOrderResponse.getyTrueName() : "");//预订联系人
        map.put("yTel", "1".equals(tableType) ? confirmOrderResponse.getyTel() : "");//预订电话
        map.put("arriveTime", "1".equals(tableType) ? getIntent().getStringExtra("time1") : "");//预订时间
        // Sends the raw time2 extra, which can be "0".
        map.put("servingTime", getIntent().getStringExtra("time2"));//上菜时间
        map.put("deskId", deskId);//餐桌id
        map.put("mainOrderId", "0");//加菜主单号
        Xutils.getInstance().post("https://www.orders.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // If parsing yields null, the dialog is still dismissed and the method returns
                // with no message.
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                dialog.dismiss();
                if (response == null) {
                    return;
                }
                if ("1".equals(response.getCode())) {
                    // Broadcasts the action string "CartFragment" so that any receiver registered
                    // for it is notified of the submitted order.
                    sendBroadcast(new Intent("CartFragment"));
                    Intent data = new Intent(ConfirmOrder2.this, PayActivity.class);
                    data.putExtra("orderId", response.getOrderId());
                    startActivity(data);
                    // Closes ScencActivity through its static instance when it is set, along with
                    // this page, before payment proceeds.
                    if (ScencActivity.instance != null) {
                        ScencActivity.instance.finish();
                    }
                    finish();
                } else if ("-1".equals(response.getCode())) {
                    ToastHelper.getInstance()._toast("餐位已被占用");
                    finish();
                } else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                dialog.dismiss();
                ToastHelper.getInstance()._toast("订单提交失败，请重试");
            }
        });
    }

    /**
     * Rebuilds the list on each call: ids "1" to "9" with labels like "3人", and a tenth entry with
     * id "-1" labelled "10人以上".
     */
    private void initPeoplePicker() {
        orderPeoples = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            if (i == 10) {
                orderPeoples.add(new ItemConfirmOrderPeople("-1", "10人以上"));
            } else {
                orderPeoples.add(new ItemConfirmOrderPeople(String.valueOf(i), i + "人"));
            }
        }
        peopleOptions = new OptionsPickerView.Builder(this, new
                OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int i1, int option2, View v) {
                        // options1 indexes orderPeoples. Only the label is kept, so the "-1" id is
                        // never sent.
                        String tx = orderPeoples.get(options1).getPickerViewText();
                        setPeopleNum.setText(tx);
                        usedCount = tx;
                    }
                }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout's finish button calls returnData, which triggers
                // onOptionsSelect. The cancel button only dismisses the picker, leaving the
                // current choice unchanged.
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
        }).setContentTextSize(20).setDividerColor(Color.BLACK).build();
        peopleOptions.setPicker(orderPeoples);
    }

    /**
     * Uses the same couponList for the picker rows and in onOptionsSelect, so options1 indexes
     * straight into it.
     */
    private void initYouhuiPicker(final List<ConfrimCoupon> couponList) {
        youhuiOptions = new OptionsPickerView.Builder(this, new
                OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int i1, int option2, View v) {
                        // The picker label and the coupon id are both taken from the selected list
                        // entry.
                        youhuiName.setText(couponList.get(options1).getPickerViewText());
                        coupId = couponList.get(options1).getId();
                        // Worked example: total 100, discount 10, no earlier coupon (disMoney 0).
                        // Picking a 20 coupon gives a discount of 10+(20-0)=30 and a payable of
                        // 70. Then picking a 5 coupon gives 30+(5-20)=15 and a payable of 85.
                        double ALLPRICE = Double.parseDouble(confirmOrderResponse.getAllPrice());
                        double DISPRICENEW = Double.parseDouble(confirmOrderResponse.getDisPrice()) + (couponList.get(options1).getUseMoney
                                () - disMoney);
                        disMoney = couponList.get(options1).getUseMoney();
                        // The payable amount is computed through the Arith helper as total minus
                        // the new discount.
                        double PRICE = Arith.sub(ALLPRICE, DISPRICENEW);
                        // If the discount exceeds the total, the page shows the total as the
                        // discount and 0 as payable. For example, total 50 and discount 60 show a
                        // discount of 50 and a payable of 0.
                        if (PRICE < 0.00) {
                            disPrice.setText("已优惠 ￥" + ALLPRICE);
                            allPayPrice.setText("待支付 ￥0");
                            payPrice.setText(Html.fromHtml("实付&nbsp<font color = '#cc0000'>￥0</font>"));
                        } else {
                            disPrice.setText("已优惠 ￥" + DISPRICENEW);
                            allPayPrice.setText("待支付 ￥" + PRICE);
                            payPrice.setText(Html.fromHtml("实付&nbsp<font color = '#cc0000'>￥" + PRICE + "</font>"));
                        }
                        // The new discount is written back so the next selection starts from it.
                        // The unclamped discount and payable, for example 60 and -10, are what get
                        // stored.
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
        }).setContentTextSize(20).setDividerColor(Color.BLACK).build();
        youhuiOptions.setPicker(couponList);
    }

    private void setReMark() {
        // Builds a new popup and inflated view on every call; the remark text is carried over
        // through the reMark TextView.
        final PopupWindow pop = new PopupWindow(ConfirmOrder2.this);
        View view = LayoutInflater.from(ConfirmOrder2.this).inflate(R.layout.remark_pop_windows, null);
        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        pop.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        // A background drawable plus the focusable and outside-touchable flags let the popup take
        // keyboard input and close on a touch outside it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        Button btnClose = (Button) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //关闭窗口
                ScreenUtils.InputHide(ConfirmOrder2.this);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        messagePop = (EditText) view.findViewById(R.id.reMarkPop);
        // On each change this strips filtered characters and moves the caret to the end. Its own
        // setText runs the watcher again, but the second pass finds nothing to strip, so the
        // recursion stops there.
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

                messagePop.setSelection(messagePop.length());
                cou = messagePop.length();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Set after the filter watcher is attached, so a carried-over remark is filtered too. It
        // is set before the counter watcher is attached, which is why the counter is filled by
        // hand just below.
        messagePop.setText(reMark.getText().toString());
        limitNum = (TextView) view.findViewById(R.id.limitNum);
        if (!TextUtils.isEmpty(reMark.getText().toString())) {
            // The count is computed from the existing remark, for example "37/200". An empty
            // remark leaves limitNum at the text it has in the layout.
            limitNum.setText(String.valueOf(reMark.getText().toString().length()) + "/200");
        }
        messagePop.addTextChangedListener(watcher);

        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //保存备注并关闭窗口
                ScreenUtils.InputHide(ConfirmOrder2.this);
                // Saves the trimmed popup text into the summary field that SubmitOrder reads.
                reMark.setText(messagePop.getText().toString().trim());
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        // Anchored to the decor view at the bottom, after the slide-in animation on the inner
        // layout starts, and followed by showing the keyboard on the edit field.
        pop.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        ScreenUtils.InputShow(this, messagePop);
    }

    /**
     * Removes slash, colon, asterisk, question mark, angle brackets, pipe, double quote, newline
     * and tab. For example, "a/b:c?" becomes "abc". The pattern is compiled again on every call.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[/\\:*?<>|\"\n\t]"; //要过滤掉的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * A single instance is created with the activity and reattached to each new popup. It reads
     * the messagePop and limitNum fields, which always point at the most recently built popup.
     */
    TextWatcher watcher = new TextWatcher() {
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Stores a reference to the sequence as it is before the change, for the length check
            // in afterTextChanged.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Refreshes the counter on every edit, so 37 characters show "37/200".
            limitNum.setText(String.valueOf(s.length()) + "/200");
            selectionStart = messagePop.getSelectionStart();
            selectionEnd = messagePop.getSelectionEnd();
            // Past 200, it deletes from one before the selection start through the selection end,
            // then calls setText, which runs this watcher again, and restores the caret to the
            // saved selection end.
            if (temp.length() > 200) {
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                messagePop.setText(s);
                messagePop.setSelection(tempSelection);
            }
        }
    };
}
