/*
 * Shows the outcome of a paid order: the order id and origin screen arrive as intent extras, the
 * layout is bound, and one request to the server fetches the receipt details. The parsed reply is
 * kept in a field that the click handler later reads for the store and mall phone numbers, so
 * those buttons do nothing until a valid reply has arrived. After a successful reply, the coupon
 * and scratch counts decide whether to show a red-packet dialog, launch the scratch screen, or do
 * neither.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.PayResultResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.LoadingDialog;
import com.dorlalia.app.widget.RedPacket2Dialog;
import com.dorlalia.app.widget.RedPacketDialog;
import com.dorlalia.app.widget.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "PayResultActivity";
    /**
     * FROM is null when the extra is absent, which counts as any origin other than the
     * pay-to-store screen.
     */
    private String orderId, FROM;
    /**
     * Stays null until the request's success callback parses a reply, so readers must null-check
     * it.
     */
    private PayResultResponse response;
    private RoundedImageView storelogo;
    private TextView storeName, orderNo, payType, payPrice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        // Both extras must be read before initView and paySuccess, since those use FROM and
        // orderId.
        orderId = getIntent().getStringExtra("orderId");
        FROM = getIntent().getStringExtra("FROM");

        initView();

        paySuccess();
    }

    private void initView() {
        storelogo = (RoundedImageView) findViewById(R.id.storelogo);
        storeName = (TextView) findViewById(R.id.storeName);

        findViewById(R.id.textView16).setOnClickListener(this);

        orderNo = (TextView) findViewById(R.id.orderNo);
        payType = (TextView) findViewById(R.id.payType);
        payPrice = (TextView) findViewById(R.id.payPrice);

        findViewById(R.id.storeTel).setOnClickListener(this);
        findViewById(R.id.mallTel).setOnClickListener(this);

        findViewById(R.id.btnReturnHome).setOnClickListener(this);

        // The constant is compared first, so a null FROM falls through to the else label instead
        // of throwing.
        if ("PayToStoreActivity".equals(FROM)) {
            ((Button) findViewById(R.id.btnReturnHome)).setText("完成");
        } else {
            ((Button) findViewById(R.id.btnReturnHome)).setText("继续购物");
        }

    }


    /**
     * Posts action PaySuccess with the order id and fills the views from the reply; the loading
     * dialog is dismissed in both callbacks so it cannot stay on screen.
     */
    private void paySuccess() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage("");
        dialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("action", "PaySuccess");
        map.put("orderId", orderId);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    // Parsing runs before the emptiness check; for an empty body Gson yields null,
                    // and the check below then skips every use of the response.
                    response = new Gson().fromJson(result, PayResultResponse.class);
                } catch (JsonSyntaxException e) {
                    ToastHelper.getInstance()._toast("数据解析失败");
                    return;
                }
                if (!TextUtils.isEmpty(result)) {
                    // Code "1" marks success; any other code leaves the views as laid out, with no
                    // message.
                    if ("1".equals(response.getCode())) {
                        // The logo field holds a path, so it is joined to the site root before
                        // Glide loads it.
                        Glide.with(PayResultActivity.this).load("https://www.shop.example" + response.getStorelogo()).dontAnimate().centerCrop().into(storelogo);
                        storeName.setText(response.getStoreName());
                        orderNo.setText(response.getOrderNo());
                        // The price string gets a yuan sign in front, so "12.50" shows as
                        // "￥12.50".
                        payPrice.setText("￥" + response.getPayPrice());
                        payType.setText(response.getPayType());
                        // The branches cover coupon and scratch, coupon only, or scratch only. For
                        // example, haveCoup 2 and haveScrat 0 take the coupon-only branch, and
                        // both at 0 show nothing.
                        if (response.getHaveCoup() > 0 && response.getHaveScrat() > 0) {
                            // This local dialog hides the loading dialog of the same name inside
                            // this branch.
                            final RedPacketDialog dialog = new RedPacketDialog(PayResultActivity.this);
                            dialog.initView("●  全平台通用", "●  " + response.getCoupInfo().getLimitMoney(), "●  " + response.getCoupInfo().getEndDate(), response.getCoupInfo().getUseMoney());
                            if (dialog.getImageButton() != null) {
                                dialog.getImageButton().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The scratch count is passed as "content" together with
                                        // the order id, and the red packet closes as the new
                                        // screen starts.
                                        startActivity(new Intent(PayResultActivity.this, RubblerActivity.class).putExtra("content", response.getHaveScrat()).putExtra("orderId", orderId));
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                dialog.dismiss();
                            }

                            dialog.show();
                        } else if (response.getHaveCoup() > 0 && response.getHaveScrat() <= 0) {
                            final RedPacket2Dialog dialog = new RedPacket2Dialog(PayResultActivity.this);
                            dialog.initView("●  全平台通用", "●  " + response.getCoupInfo().getLimitMoney(), "●  " + response.getCoupInfo().getEndDate(), response.getCoupInfo().getUseMoney());
                            dialog.show();
                        } else if (response.getHaveCoup() <= 0 && response.getHaveScrat() > 0) {
                            // With no coupon, the scratch screen opens at once without any dialog.
                            startActivity(new Intent(PayResultActivity.this, RubblerActivity.class).putExtra("content", response.getHaveScrat()).putExtra("orderId", orderId));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Network failures only show a toast; response stays null, so the phone buttons
                // stay inactive.
                ToastHelper.getInstance()._toast("网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView16:
                // Opens the order details screen, tagged with this screen as the origin.
                startActivity(new Intent(this, OrderDetails.class).putExtra("orderId", orderId).putExtra("from", "PayResultActivity"));
                break;
            case R.id.storeTel:
                if (response != null) {
                    String phone = response.getStoreTel();
                    try {
                        if (!TextUtils.isEmpty(phone)) {
                            // ACTION_DIAL only fills in the dialer and places no call, so no call
                            // permission is needed. Starting it can throw when no dialer exists,
                            // which the catch below turns into a toast.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            ToastHelper.getInstance()._toast("未检测到号码");
                        }
                    } catch (Exception e) {
                        ToastHelper.getInstance()._toast("未检测到通话设备");
                    }
                }
                break;
            case R.id.mallTel:
                if (response != null) {
                    String phone = response.getMallTel();
                    try {
                        if (!TextUtils.isEmpty(phone)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            ToastHelper.getInstance()._toast("未检测到号码");
                        }
                    } catch (Exception e) {
                        ToastHelper.getInstance()._toast("未检测到通话设备");
                    }
                }
                break;
            case R.id.btnReturnHome:
                // Both paths close this screen; only the shopping path first moves the main screen
                // to its first page, if that screen exists.
                if ("PayToStoreActivity".equals(FROM)) {
                    finish();
                } else {
                    if (MainActivity.instance != null) {
                        MainActivity.instance.setCurrentPage(0);
                    }
                    finish();
                }
                break;
        }
    }
}
