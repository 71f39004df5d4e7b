/*
 * Shows a full-screen dialog for one order that either runs a TimerTextView countdown derived from
 * endTime or shows an expired state, and lets the user apply for a timeout claim on that order.
 * initView picks the state by comparing the current time with endTime, switches to the expired
 * state when the timer reports it has finished, and wires three buttons. OK posts the claim
 * through Xutils and closes at once; the reply later sends refresh broadcasts and toasts the
 * server message. Cancel is visible only in the expired state; it sends the same broadcasts and
 * closes.
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.DateUtil;
import com.dorlalia.app.tools.TimeUtils;
import com.dorlalia.app.tools.ToastHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OrderTimeOutDialog extends Dialog {
    private Context context;
    private View customView;

    public OrderTimeOutDialog(@NonNull Context context) {
        // Only this constructor sets context and inflates customView, and onCreate, initView and
        // the broadcasts all rely on them.
        this(context, R.style.BaseDialogStyle);
        this.context = context;
        customView = LayoutInflater.from(context).inflate(R.layout.order_time_out_dialog_view, null);
    }

    public OrderTimeOutDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager m = dialogWindow.getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.x = 0;
        p.y = 0;
        p.width = RadioGroup.LayoutParams.MATCH_PARENT;
        p.height = RadioGroup.LayoutParams.MATCH_PARENT;
        /**
         * 设置按空白处不能取消动画
         */
        setCanceledOnTouchOutside(false);

        // 设置显示位置
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        setContentView(customView);
    }

    public void initView(String endTime, final String orderId) {
        final TextView pageName = (TextView) customView.findViewById(R.id.pageName);//显示标题
        final TimerTextView timeLayout = (TimerTextView) customView.findViewById(R.id.timeLayout);//计时器
        final TextView btnCancel = (TextView) customView.findViewById(R.id.btnCancel);//取消
        final TextView btnOk = (TextView) customView.findViewById(R.id.btnOk);
        final ImageView ivClose = (ImageView) customView.findViewById(R.id.ivClose);//关闭
        // Both times use the pattern yyyy-MM-dd HH:mm:ss, so endTime must be in that form. A
        // compareDate2 result of 1 takes the countdown branch, and any other result shows the
        // expired state straight away.
        if (DateUtil.compareDate2(DateUtil.getTime(new Date(), "yyyy-MM-dd HH:mm:ss"), endTime, "yyyy-MM-dd HH:mm:ss") == 1) {
            pageName.setText("超时赔付");
            timeLayout.setTimes(TimeUtils.getTimes(endTime));
            // beginRun is skipped when the timer is already running, so calling initView again
            // does not start it twice.
            if (!timeLayout.isRun()) {
                timeLayout.beginRun();
            }
            // On finish, the view switches to the same expired state as the else branch: cancel is
            // shown, OK and close are hidden, and the timer text is zeroed.
            timeLayout.setListener(new TimerTextView.TimeFinishListener() {
                @Override
                public void isTimeFinish() {
                    pageName.setText("已过期");
                    timeLayout.setText("00 : 00");
                    btnCancel.setVisibility(View.VISIBLE);
                    btnOk.setVisibility(View.GONE);
                    ivClose.setVisibility(View.GONE);
                }
            });
            btnOk.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        } else {
            pageName.setText("已过期");
            timeLayout.setText("00 : 00");
            btnCancel.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the same three broadcasts as a successful claim, sent here without any
                // request.
                context.sendBroadcast(new Intent("DaipingjiaFragment"));
                context.sendBroadcast(new Intent("OrderDetails"));
                context.sendBroadcast(new Intent("send_broadcast_jpush"));
                dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the dialog closes before the reply arrives. The
                // reply then only broadcasts and toasts, and its own dismiss acts on an already
                // closed dialog.
                ApplyForTimeout(orderId);
                dismiss();
            }
        });
    }

    private void ApplyForTimeout(final String orderId) {
        Map<String, String> map = new HashMap<>();
        // These are the post's form fields: action names the server operation and orderId names
        // the order.
        map.put("action", "ApplyForTimeout");
        map.put("orderId", orderId);
        Xutils.getInstance().post("https://www.app.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                // response is read only when the body is non-empty. Code "1" counts as success and
                // triggers the refresh broadcasts.
                if (!TextUtils.isEmpty(result)) {
                    if ("1".equals(response.getCode())) {
                        context.sendBroadcast(new Intent("DaipingjiaFragment"));
                        context.sendBroadcast(new Intent("OrderDetails"));
                        context.sendBroadcast(new Intent("send_broadcast_jpush"));
                        dismiss();
                    }

                }
                // The server message is toasted for any non-empty reply, whether the claim
                // succeeded or not.
                if (!TextUtils.isEmpty(result)) {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            // Errors are toasted, as the dialog is already closed.
            @Override
            public void onError(Throwable ex) {
                ToastHelper.getInstance()._toast("网络错误，请稍后重试");
            }
        });
    }

}
