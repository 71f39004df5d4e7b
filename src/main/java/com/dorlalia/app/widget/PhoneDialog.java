/*
 * Shows a full-screen dialog with a phone number and offers to open the dialer with it. The
 * one-argument constructor inflates the view, initView fills in the number and wires both buttons,
 * and onCreate installs the view on first show. Each button closes the dialog.
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.tools.ToastHelper;

/**
 * 拨打电话询问
 */
public class PhoneDialog extends Dialog {
    private Context context;
    private View customView;

    public PhoneDialog(@NonNull Context context) {
        // Only this constructor sets context and customView, which onCreate, initView and the dial
        // intent all use.
        this(context, R.style.BaseDialogStyle);
        this.context = context;
        customView = LayoutInflater.from(context).inflate(R.layout.phone_dialog_view, null);
    }

    public PhoneDialog(@NonNull Context context, @StyleRes int themeResId) {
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


    public void initView(final String phone) {
        TextView dialogMessage = (TextView) customView.findViewById(R.id.dialogMessage);
        dialogMessage.setText(phone);
        customView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        customView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty or null number skips the dialer and just closes the dialog.
                    if(!TextUtils.isEmpty(phone)){
                        // ACTION_DIAL puts the number into the dialer without placing the call;
                        // for example, 12345 becomes the URI tel:12345.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        // NEW_TASK lets startActivity work even when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any failure to start the dialer, such as no app handling the intent, ends in
                    // this toast, and the dialog still closes afterwards.
                    ToastHelper.getInstance()._toast("未检测到通话设备");
                }
                dismiss();
            }
        });

    }
}
