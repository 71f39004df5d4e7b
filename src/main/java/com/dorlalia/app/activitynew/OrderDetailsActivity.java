/*
 * Loads one order from the server by its id, fills the detail screen with it and offers the
 * actions that the server allows for that order. initData posts the request and, on a reply with
 * code "1", calls showData. showData turns the comma-separated action codes into one or two tagged
 * buttons, and onClick dispatches on those tags to cancel, pay, confirm receipt, track, buy again
 * or after-sales actions. An order in state "30" gets a countdown whose expiry hides the buttons
 * and reloads. Actions that change the order set REFRESH and reload, and the back handling uses
 * flag and FROM to choose between finishing with a result and opening another screen.
 */
package com.dorlalia.app.activitynew;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.adapter.OrederDetailsAdapter;
import com.dorlalia.app.bean.ApplyServiceResponse;
import com.dorlalia.app.bean.CodeMsgResponse;
import com.dorlalia.app.bean.OrderDetailsNewResponse;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.BaseDialog;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单详情Activity
 */
@ContentView(R.layout.activity_order_details_new)
public class OrderDetailsActivity extends BaseNewActivity implements View.OnClickListener {
    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.rl_1)
    private RelativeLayout rl_1;
    @ViewInject(R.id.tv_money_should)
    private TextView tv_money_should;
    @ViewInject(R.id.rl_2)
    private RelativeLayout rl_2;
    @ViewInject(R.id.tv_2)
    private TextView tv_2;
    @ViewInject(R.id.tv_11)
    private TextView tv_11;
    @ViewInject(R.id.tv_daijin)
    private TextView tv_daijin;
    @ViewInject(R.id.tv_fee_am)
    private TextView tv_fee_am;
    @ViewInject(R.id.tv_product_am)
    private TextView tv_product_am;
    @ViewInject(R.id.tv_way)
    private TextView tv_way;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    @ViewInject(R.id.btn_1)
    private TextView btn_1;
    @ViewInject(R.id.btn_2)
    private TextView btn_2;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_tel)
    private TextView tv_tel;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_mark)
    private TextView tv_mark;
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;
    @ViewInject(R.id.rl_n)
    private RelativeLayout rl_n;
    @ViewInject(R.id.tv_peisong)
    private TextView tv_peisong;
    @ViewInject(R.id.tv_msg)
    private TextView tv_msg;
    @ViewInject(R.id.tv_1)
    private TextView tv_1;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private OrederDetailsAdapter adapter;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_add_time)
    private TextView tv_add_time;
    @ViewInject(R.id.tv_status)
    private TextView tv_status;
    @ViewInject(R.id.rl_3)
    private RelativeLayout rl_3;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_pay_time)
    private TextView tv_pay_time;
    /**
     * Starts true and is set to false once the deadline is seen as passed. Nothing here sets it
     * back to true, so after the first expiry any later timer's onFinish does nothing.
     */
    private boolean timeOver = true;
    /**
     * Holds only the latest timer: getTime replaces it, and it is cancelled before each re-render,
     * before leaving the screen and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * oid comes from the intent and keys every request. osn starts from the intent but is
     * overwritten by showData. FROM picks the back destination when flag is non-zero.
     */
    private String oid, osn, FROM;
    private List<OrderDetailsNewResponse.ProductListBean> productList;
    private LoadingDialog dialog;
    /**
     * Last parsed detail reply; showData reads all of its values from here.
     */
    private OrderDetailsNewResponse response;
    /**
     * isMain comes from the intent and is later replaced by the server value; it is passed with
     * osn to the payment screen. flag 0 makes back finish this screen, and any other value makes
     * back open a screen chosen by FROM.
     */
    private int isMain, flag = 0;
    private ApplyServiceResponse applyServiceResponse;
    /**
     * Set to true only after a cancel, receipt confirmation or after-sales cancel succeeds, so
     * that back with flag 0 returns result code 1001.
     */
    private boolean REFRESH = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which sets listeners on the injected views.
        x.view().inject(this);
        // Registers this screen with the application's activity list; onDestroy removes it again.
        SampleApplicationLike.getInstance().AddActivity(this);
        initView();
        // Created before initData because initData shows it at once.
        dialog = new LoadingDialog(mContext);
        initData();
    }

    private void initView() {
        // A missing extra leaves these strings null and the ints at 0, so flag defaults to the
        // finish-on-back path.
        FROM = getIntent().getStringExtra("FROM");
        oid = getIntent().getStringExtra("oid");
        osn = getIntent().getStringExtra("osn");
        isMain = getIntent().getIntExtra("isMain", 0);
        flag = getIntent().getIntExtra("flag", 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        btnBack.setOnClickListener(this);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        rl_3.setOnClickListener(this);
        // Fake bold thickens the text without a bold font for the two amount labels.
        tv_money.getPaint().setFakeBoldText(true);
        tv_money_should.getPaint().setFakeBoldText(true);
        // The prefix begins with a full-width space.
        tv_1.setText("　剩余：");

    }

    /**
     * Reloads the whole screen; it runs at start, after each successful order change, after the
     * countdown expires and after the after-sales screen reports success.
     */
    private void initData() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateOrderDetail");
        map.put("oid", oid);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The loading dialog is dismissed on both the reply and the error path, so it
                // never stays on screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The parsed reply is kept in a field so showData and the later actions can read
                // it. A null parse leaves the screen unchanged.
                response = new Gson().fromJson(result, OrderDetailsNewResponse.class);
                if (response == null) {
                    return;
                }
                if ("1".equals(response.getCode())) {
                    // The previous countdown is cancelled before showData may start a new one, so
                    // that two timers never write to tv_time at once.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    showData();
                } else {
                    // A non-"1" code keeps the old content and only shows the server message.
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Errors only close the dialog; no message is shown and the views keep what they
                // had.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Copies the reply into the views, builds the action buttons and rebuilds the product list; it
     * relies on response being non-null.
     */
    private void showData() {
        tv_status.setText(response.getStateName());
        // Only state "30" starts a countdown toward the order's add time; every other state hides
        // the countdown row.
        if ("30".equals(response.getOrderState())) {
            getTime(response.getAddTime());
        } else {
            rl_1.setVisibility(View.GONE);
        }
        // A null or empty button name hides rl_2 instead of showing an empty label.
        if (response.getBtnName() == null || "".equals(response.getBtnName())) {
            rl_2.setVisibility(View.GONE);
        } else {
            rl_2.setVisibility(View.VISIBLE);
            tv_2.setText(response.getBtnName());
        }
        tv_11.setText(response.getBtnName());
        tv_peisong.setText(response.getFreetypeName());
        tv_name.setText(response.getConsignee());
        tv_tel.setText(response.getMobile());
        tv_address.setText(response.getAddress());
        tv_number.setText(response.getOsn());
        tv_add_time.setText(response.getAddOrderTime());
        tv_way.setText(response.getPayMode());
        tv_pay_time.setText(response.getPayTime());

        // Amounts are shown as the server's text with a yuan sign prefixed; the shipping fee gets
        // a plus sign and the credit a minus sign.
        tv_product_am.setText("￥" + response.getProductAmount());
        tv_fee_am.setText("+￥" + response.getShipAmount());
        tv_daijin.setText("-￥" + response.getAllCredit());
        tv_money_should.setText("￥" + response.getAllAmount());
        tv_msg.setText(response.getAname());
        tv_money.setText("￥" + response.getAllAmount());
        // The remark row appears only when the buyer left a non-empty remark.
        if (response.getBuyerremark() == null || "".equals(response.getBuyerremark())) {
            rl_n.setVisibility(View.GONE);
        } else {
            rl_n.setVisibility(View.VISIBLE);
            tv_mark.setText(response.getBuyerremark());
        }
        // btnHtml lists action codes separated by commas, for example "1,2". An empty string hides
        // the whole bottom bar.
        String btnHtml = response.getBtnHtml();
        if ("".equals(btnHtml)) {
            rl_bottom.setVisibility(View.GONE);
        } else {
            String[] split = btnHtml.split(",");
            // One code uses btn_2 alone. Codes 2, 3, 6 and 7 get the white-on-red style, and other
            // codes get the plain style. For example "4" gives a plain "订单跟踪" button tagged "4".
            if (split.length == 1) {
                btn_1.setVisibility(View.GONE);
                btn_2.setVisibility(View.VISIBLE);
                setText(btn_2, split[0]);
                if ("2".equals(split[0]) || "3".equals(split[0])
                        || "6".equals(split[0]) || "7".equals(split[0])) {
                    btn_2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    btn_2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_bg_red));
                    // The tag carries the code, and onClick switches on it, so text and tag must
                    // always be set together.
                    btn_2.setTag(split[0]);
                } else {
                    btn_2.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                    btn_2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_bg));
                    btn_2.setTag(split[0]);
                }
            } else {
                // With several codes, each of 2, 3, 6 or 7 goes to btn_2 and any other code goes
                // to btn_1, and a later code overwrites an earlier one on the same button. For
                // "1,2", step 0 makes btn_1 "取消订单" tagged "1", and step 1 makes btn_2 red "去支付"
                // tagged "2". String.split drops trailing empty items, so "1," reaches the
                // single-code branch.
                btn_1.setVisibility(View.VISIBLE);
                btn_2.setVisibility(View.VISIBLE);
                for (int i = 0; i < split.length; i++) {
                    if ("2".equals(split[i]) || "3".equals(split[i])
                            || "6".equals(split[i]) || "7".equals(split[i])) {
                        setText(btn_2, split[i]);
                        btn_2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        btn_2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_bg_red));
                        btn_2.setTag(split[i]);
                    } else if ("".equals(split[i])) {
                        btn_1.setVisibility(View.GONE);
                        btn_2.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.GONE);
                    } else {
                        setText(btn_1, split[i]);
                        btn_1.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                        btn_1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_bg));
                        btn_1.setTag(split[i]);
                    }
                }
            }
        }

        // A new adapter is built on every load, so after a reload the list shows only the latest
        // products.
        productList = response.getProductList();
        adapter = new OrederDetailsAdapter(mContext, productList);
        recyclerView.setAdapter(adapter);

        // The server's order number and main flag replace the intent values, so payOrder uses the
        // values of the order that was loaded.
        osn = response.getOsn();
        isMain = response.getIsMain();
    }

    /**
     * Maps an action code to its button label. The empty code and any code not listed leave the
     * label's current text in place.
     */
    private void setText(TextView tv, String str) {
        switch (str) {
            //状态 1=取消订单 2=去付款 3=确认收货 4=订单跟踪 5=再次购买 6=申请售后 7=取消售后
            case "1":
                tv.setText("取消订单");
                break;
            case "2":
                tv.setText("去支付");
                break;
            case "3":
                tv.setText("确认收货");
                break;
            case "4":
                tv.setText("订单跟踪");
                break;
            case "5":
                tv.setText("再次购买");
                break;
            case "6":
                tv.setText("申请售后");
                break;
            case "7":
                tv.setText("取消售后");
                break;
            case "":

                break;
        }
    }

    //addtime是秒，转成毫秒
    public void getTime(String time) {
        // The add time is in seconds, so it is multiplied by 1000 before current milliseconds are
        // subtracted. For example, a value 90 seconds ahead of now gives about 90000 ms, which is
        // about 90 ticks. Text that is not numeric throws NumberFormatException here.
        long lastTime = Long.valueOf(time) * 1000 - System.currentTimeMillis();
        // A deadline that has already passed marks the order as expired, hides the remaining-time
        // label and the buttons, and does not reload.
        if (lastTime <= 0) {
            timeOver = false;
            tv_time.setText("已过期");
            tv_1.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.GONE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            // Ticks once per second. onTick receives the remaining milliseconds, and integer
            // division turns them into whole seconds for display.
            countDownTimer = new CountDownTimer(lastTime, 1000) {
                @Override
                public void onTick(long l) {
                    changeTime((int) (l / 1000));
                }

                @Override
                public void onFinish() {
                    // The check on timeOver and isFinishing keeps a finishing screen from updating
                    // views or reloading, and it lets the expiry run only once.
                    if (timeOver && !isFinishing()) {
                        timeOver = false;
                        tv_time.setText("已过期");
                        tv_1.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.GONE);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // Reloads so the screen shows the order as the server has it after the
                        // deadline.
                        initData();

                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Splits a count of seconds into hours (h), minutes (d) and seconds (s); the zero checks only
     * skip assigning a value that would be zero anyway. For example, 3725 gives h = 1 and a
     * remainder of 125, so d = 2 and s = 5, shown as "1时2分5秒". 125 takes the lower branch and
     * gives "0时2分5秒".
     */
    private void changeTime(int second) {
        int h = 0;
        int d = 0;
        int s = 0;
        int temp = second % 3600;
        if (second > 3600) {
            h = second / 3600;
            if (temp != 0) {
                if (temp > 60) {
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

    @Override
    public void onClick(View v) {
        // Dispatches taps on the back icon, the tracking row and the two action buttons.
        switch (v.getId()) {
            // The timer is cancelled first so that no tick or expiry runs after this screen is
            // left.
            case R.id.btnBack:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // With flag 0 the screen finishes and returns 1001 only if something changed.
                // Otherwise it opens the screen chosen by FROM, where CLEAR_TOP with SINGLE_TOP
                // brings an existing instance to the front and removes the activities above it in
                // the task.
                if (flag == 0) {
                    if (REFRESH) {
                        setResult(1001);
                        finish();
                    } else {
                        finish();
                    }

                } else {
                    if ("A".equals(FROM)) {
                        startActivity(new Intent(mContext, GiftPurchaseNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else if ("B".equals(FROM)) {
                        startActivity(new Intent(mContext, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        startActivity(new Intent(mContext, GiftPurchaseNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                }
                break;
            // The tracking row opens the same flow screen as action code 4.
            case R.id.rl_3:
                startActivity(new Intent(mContext, OrderFlowActivity.class).putExtra("oid", oid));
                break;
            case R.id.btn_2:
                // btn_2 may carry any of the seven codes, so all of them are handled here.
                switch ((String) v.getTag()) {
                    case "1":
                        cancelOrder(oid);
                        break;
                    case "2":
                        payOrder(osn, isMain);
                        break;
                    case "3":
                        confirmGoods(oid);
                        break;
                    case "4":
                        flowOrder(oid);
                        break;
                    case "5":
                        buyAgain(oid);
                        break;
                    case "6":
                        applyService(oid);
                        break;
                    case "7":
                        cancelService(oid);
                        break;
                }
                break;
            case R.id.btn_1:
                // btn_1 only ever carries codes outside 2, 3, 6 and 7. Codes 1, 4 and 5 are
                // handled, and any other code does nothing.
                switch ((String) v.getTag()) {
                    case "1":
                        cancelOrder(oid);
                        break;
                    case "4":
                        flowOrder(oid);
                        break;
                    case "5":
                        buyAgain(oid);
                        break;
                }
                break;
        }
    }

    //取消售后
    private void cancelService(String oid) {
        // Asks for confirmation first; the left button only closes the dialog. The right button
        // posts CancelPlateRefund with the stored user id, or an empty string if none is stored,
        // and the order id.
        BaseDialog baseDialog = new BaseDialog(mContext);
        baseDialog.setTitle("提示");
        baseDialog.setMessage("确定要取消售后吗");
        baseDialog.setButton("取消", "确定");
        baseDialog.setOnLeftClickListener(new BaseDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
            }
        });
        baseDialog.setOnRightClickListener(new BaseDialog.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                dialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("action", "CancelPlateRefund");
                map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
                map.put("oid", oid);
                Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        CodeMsgResponse codeMsgResponse = new Gson().fromJson(result, CodeMsgResponse.class);
                        if (codeMsgResponse == null) {
                            return;
                        }
                        // On success the message is shown, REFRESH is set so the caller can
                        // refresh on back, and the screen reloads to show the new state and
                        // buttons.
                        if ("1".equals(codeMsgResponse.getCode())) {
                            ToastHelper.getInstance()._toast(codeMsgResponse.getMessage());
                            REFRESH = true;
                            initData();
                        } else {
                            ToastHelper.getInstance()._toast(codeMsgResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        baseDialog.show();
    }

    //取消订单
    private void cancelOrder(String oid) {
        // Follows the same confirm-then-post pattern as cancelService but with the
        // CancelPlateOrder action.
        BaseDialog baseDialog = new BaseDialog(mContext);
        baseDialog.setTitle("提示");
        baseDialog.setMessage("确定要取消订单吗");
        baseDialog.setButton("取消", "确定");
        baseDialog.setOnLeftClickListener(new BaseDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
            }
        });
        baseDialog.setOnRightClickListener(new BaseDialog.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                dialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("action", "CancelPlateOrder");
                map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
                map.put("oid", oid);
                Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        CodeMsgResponse codeMsgResponse = new Gson().fromJson(result, CodeMsgResponse.class);
                        if (codeMsgResponse == null) {
                            return;
                        }
                        // Success marks the screen as changed and reloads; failure only shows the
                        // server message.
                        if ("1".equals(codeMsgResponse.getCode())) {
                            ToastHelper.getInstance()._toast(codeMsgResponse.getMessage());
                            REFRESH = true;
                            initData();
                        } else {
                            ToastHelper.getInstance()._toast(codeMsgResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        baseDialog.show();
    }

    //去付款
    private void payOrder(String osn, int isMain) {
        // The countdown stops before the payment screen opens. osn and isMain identify the order,
        // and FROM "B" is passed on to that screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        startActivity(new Intent(mContext, PayToListActivity.class).putExtra("osn", osn).putExtra("isMain", isMain).putExtra("FROM", "B"));
    }

    //确认收货
    private void confirmGoods(String oid) {
        // Confirms receipt with the ReceivePlateOrder action, using the same dialog, request and
        // refresh steps as the other order changes.
        BaseDialog baseDialog = new BaseDialog(mContext);
        baseDialog.setTitle("提示");
        baseDialog.setMessage("确定要签收订单吗");
        baseDialog.setButton("取消", "确定");
        baseDialog.setOnLeftClickListener(new BaseDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
            }
        });
        baseDialog.setOnRightClickListener(new BaseDialog.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                dialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("action", "ReceivePlateOrder");
                map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
                map.put("oid", oid);
                Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        CodeMsgResponse codeMsgResponse = new Gson().fromJson(result, CodeMsgResponse.class);
                        if (codeMsgResponse == null) {
                            return;
                        }
                        // A confirmed receipt sets REFRESH and reloads, so the server can return
                        // different buttons for the received order.
                        if ("1".equals(codeMsgResponse.getCode())) {
                            ToastHelper.getInstance()._toast(codeMsgResponse.getMessage());
                            REFRESH = true;
                            initData();
                        } else {
                            ToastHelper.getInstance()._toast(codeMsgResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        baseDialog.show();
    }

    //订单跟踪
    private void flowOrder(String oid) {
        // Only opens the tracking screen for this order; nothing is sent to the server.
        startActivity(new Intent(mContext, OrderFlowActivity.class).putExtra("oid", oid));
    }

    //再次购买
    private void buyAgain(String oid) {
        // Posts AgainOrderBuy without a confirmation dialog. On success it stops the countdown and
        // opens the cart with flag 1; on failure it only shows the server message.
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "AgainOrderBuy");
        map.put("oid", oid);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                CodeMsgResponse codeMsgResponse = new Gson().fromJson(result, CodeMsgResponse.class);
                if (codeMsgResponse == null) {
                    return;
                }
                if ("1".equals(codeMsgResponse.getCode())) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    startActivity(new Intent(mContext, ShopCarActivity.class).putExtra("flag", 1));

                } else {
                    ToastHelper.getInstance()._toast(codeMsgResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    //申请售后
    private void applyService(String oid) {
        // Fetches the refund info first and opens the after-sales screen only when the server
        // answers with code "1".
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateRefundInfo");
        map.put("oid", oid);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                applyServiceResponse = new Gson().fromJson(result, ApplyServiceResponse.class);
                if (applyServiceResponse == null) {
                    return;
                }
                if ("1".equals(applyServiceResponse.getCode())) {
                    // The reply goes along as the "data" extra, which Intent only accepts for
                    // Serializable or Parcelable values. Request code 998 is matched in
                    // onActivityResult.
                    startActivityForResult(new Intent(mContext, ApplyServiceActivity.class).putExtra("oid", oid).putExtra("data", applyServiceResponse).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            , 998);
                } else {
                    ToastHelper.getInstance()._toast(applyServiceResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The hardware back key follows the same rules as the back icon. When flag is non-zero and
     * FROM is neither "A" nor "B", nothing is started, but the key is still consumed by returning
     * true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (flag == 0) {
                if (REFRESH) {
                    setResult(1001);
                    finish();
                } else {
                    finish();
                }

            } else {
                if ("A".equals(FROM)) {
                    startActivity(new Intent(mContext, GiftPurchaseNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                } else if ("B".equals(FROM)) {
                    startActivity(new Intent(mContext, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the after-sales screen, started with 998, returns 1002.
        if (requestCode == 998 && resultCode == 1002) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer from calling back into a destroyed screen, and the
        // activity is then removed from the application's list.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        SampleApplicationLike.getInstance().removeActivity(this);
    }
}
