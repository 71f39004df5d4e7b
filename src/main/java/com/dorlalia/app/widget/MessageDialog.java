/*
 * Shows a full-screen confirmation dialog with a message and OK and cancel buttons. The
 * one-argument constructor inflates the view, callers set optional listeners and call initView
 * with the text, and onCreate installs the view on first show. Both buttons close the dialog after
 * notifying whichever listeners are set at the moment of the click.
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlalia.app.R;

public class MessageDialog extends Dialog {
    private Context context;
    private View customView;

    public MessageDialog(@NonNull Context context) {
        // Only this constructor inflates customView, which both onCreate and initView depend on.
        this(context, R.style.BaseDialogStyle);
        this.context = context;
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_view, null);
    }

    public MessageDialog(@NonNull Context context, @StyleRes int themeResId) {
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
        // The window fills the screen, and touches outside the content cannot cancel it, so only
        // the buttons or back close it.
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

    public View getCustomView() {
        return customView;
    }

    /**
     * This OK callback is optional and runs before yuyueListener.onOk when both are set.
     */
    private  ButtonClickLisenter lisenter;

    public void setLisenter(ButtonClickLisenter lisenter) {
        this.lisenter = lisenter;
    }

    /**
     * This listener serves both buttons. Fields are read at click time, so setting it after
     * initView still takes effect.
     */
    private yuyueListener yuyueListener;

    public void setYuyueListener(MessageDialog.yuyueListener yuyueListener) {
        this.yuyueListener = yuyueListener;
    }

    /**
     * Can be called before show because customView already exists. Cancel dismisses (telling the
     * booking listener, when set).
     */
    public void initView(String content) {
        TextView dialogMessage = (TextView) customView.findViewById(R.id.dialogMessage);
        dialogMessage.setText(content);
        // ButtonClickLisenter is never called from the cancel button.
        customView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yuyueListener != null) {
                    yuyueListener.onCanel();
                }
                dismiss();
            }
        });

        customView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK listeners are optional. They run before dismissal; without one the button
                // just closes the dialog.
                if (lisenter != null) {
                    lisenter.onClick();
                }
                if (yuyueListener != null) {
                    yuyueListener.onOk();
                }
                dismiss();
            }
        });

    }

    public interface ButtonClickLisenter {
        void onClick();
    }

    /**
     * onCanel fires from the cancel button and onOk from OK, each just before the dialog closes.
     */
    public interface yuyueListener {
        void onCanel();

        void onOk();
    }
}
