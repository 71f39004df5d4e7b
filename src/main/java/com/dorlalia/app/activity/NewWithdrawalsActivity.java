/*
 * A withdrawal form checks the requested amount against the balance passed in by the caller,
 * confirms, and then posts the withdrawal. The balance arrives as the "withaccount" extra and is
 * both displayed and used as the upper limit. The submit button runs the checks in order and shows
 * the first failure as a toast. Only the confirm button of the MessageDialog calls submit. A
 * successful reply sends two refresh broadcasts and shows a bottom popup whose OK button closes
 * the screen.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.MessageDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 提现
 */
public class NewWithdrawalsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Available balance text from the caller. It is parsed as a double during validation, so it
     * has to hold a number.
     */
    private String withaccount;
    private EditText payPassWord;
    private EditText money;
    private LinearLayout ll_popup;
    /**
     * Decor view of this window, used as the anchor that the success popup is shown against.
     */
    private View parentView;
    private TextView withdrawalsNum;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_new_withdrawals);

        withaccount = getIntent().getStringExtra("withaccount");

        FindView();
    }

    //初始化控件
    private void FindView() {
        parentView = getWindow().getDecorView();
        findViewById(R.id.btnBack).setOnClickListener(this);
        money = (EditText) findViewById(R.id.money);
        payPassWord = (EditText) findViewById(R.id.payPassWord);
        ((TextView) findViewById(R.id.withaccount)).setText(withaccount);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.accountDetail).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSubmit:
                // Declared final so the dialog's listener can capture the entered values for
                // submit.
                final String wMoney = money.getText().toString();
                final String pwd = payPassWord.getText().toString();
                if (TextUtils.isEmpty(wMoney)) {
                    ToastHelper.getInstance()._toast("请输入提现金额，提现金额为100的倍数");
                } else if (Double.parseDouble(wMoney) % 100.0 != 0) {
                    ToastHelper.getInstance()._toast("提现金额为100的倍数");
                } else if (Double.parseDouble(wMoney) > Double.parseDouble(withaccount)) {
                    ToastHelper.getInstance()._toast("可提现金额不足");
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastHelper.getInstance()._toast("请输入支付密码");
                } else {
                    // Nothing is sent until the user confirms. The dialog text warns that bonus
                    // credit from top-ups will be cleared.
                    MessageDialog dialog = new MessageDialog(this);
                    dialog.setLisenter(new MessageDialog.ButtonClickLisenter() {
                        @Override
                        public void onClick() {
                            submit(wMoney, pwd);
                        }
                    });
                    dialog.initView("账户余额提现，充值赠送金额将全部清零，是否提现？");
                    dialog.show();
                }
                break;
            case R.id.accountDetail:
                //账户内金额消费记录
                startActivity(new Intent(this, AllconsumedActivity.class).putExtra("pageName", "提现记录"));
                break;
        }
    }


    /**
     * The amount goes to the server exactly as typed, in string form.
     */
    private void submit(String wMoney, String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "WithdrawNew");
        map.put("userId", UserUitls.getUserId());
        map.put("wMoney", wMoney);
        map.put("payPwd", pwd);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                MessagResponse msg = gson.fromJson(result, MessagResponse.class);
                // If the body parses to null, for example when it is empty, the reply is dropped
                // with no message.
                if (msg == null) {
                    return;
                }
                if ("1".equals(msg.getCode())) {
                    //个人中心页面刷新
                    Intent pData = new Intent("PersonalFragment");
                    pData.putExtra("active", "REFRESH_ACTIVE");
                    sendBroadcast(pData);
                    //账户管理 通知刷新
                    Intent rData = new Intent("AccountEnadbleActivity");
                    rData.putExtra("active", "REFRESH_ACTIVE");
                    sendBroadcast(rData);
                    // On success the server's message appears in the popup rather than in a toast.
                    showPopWindow(msg.getMessage());
                } else {
                    ToastHelper.getInstance()._toast(msg.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                ToastHelper.getInstance()._toast("操作失败");
            }
        });
    }

    //提现成功 popwindow
    private void showPopWindow(String string) {
        final PopupWindow pop = new PopupWindow(this);
        // Inflated with no parent, so the popup's size comes from setWidth and setHeight below.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.wd_new_pop_windows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with focusable and outside-touchable, lets a touch
        // outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        //设置SoftInputMode
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(string);

        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the whole form as well as the popup, which returns the user to the
                // previous screen after a withdrawal.
                finish();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        // The content slides in and the popup is anchored to the bottom edge of this window.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.activity_translate_in));
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

}
