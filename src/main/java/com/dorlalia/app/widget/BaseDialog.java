/*
 * Shows a full-screen, centered confirmation dialog built from the close_dialog_view layout, with
 * a title, a message and two text buttons. Callers set the texts and the two click callbacks
 * through setters. When the dialog is first created, onCreate copies those values into the views
 * once. The setters therefore have to run before show(): later calls change the fields but not the
 * views already on screen.
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlalia.app.R;

public class BaseDialog extends Dialog {
    private String title;
    private String message;
    private String btnLeft;
    private String btnRight;
    private Context context;
    private View customView;

    private OnLeftClickListener mOnLeftListener;
    private OnRightClickListener mOnRightListener;

    /**
     * Inflates the layout here rather than in onCreate, so getCustomView returns the view before
     * the dialog is shown. This is the only constructor that sets context and customView, and
     * onCreate relies on customView.
     */
    public BaseDialog(@NonNull Context context) {
        this(context, R.style.MyAnimDialog);
        this.context=context;
        customView = LayoutInflater.from(context).inflate(R.layout.close_dialog_view, null);

    }

    /**
     * Takes only a theme and leaves context and customView unset.
     */
    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setButton(String btnLeft, String btnRight) {
        this.btnLeft = btnLeft;
        this.btnRight = btnRight;
    }

    public void setOnLeftClickListener(OnLeftClickListener mOnLeftListener) {
        this.mOnLeftListener = mOnLeftListener;
    }

    public void setOnRightClickListener(OnRightClickListener mOnRightListener) {
        this.mOnRightListener = mOnRightListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获得窗口对象
        Window dialogWindow = this.getWindow();
        // Zero decor padding together with the MATCH_PARENT width and height below lets the layout
        // cover the whole screen instead of the theme's inset window.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // 获得窗口管理对象
        WindowManager m = dialogWindow.getWindowManager();
        // 获得窗口大小(对应屏幕大小)
        Display d = m.getDefaultDisplay();
        // 获得对话框自身参数
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.x = 0;
        p.y = 0;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Taps outside the content do not cancel the dialog.
        setCanceledOnTouchOutside(false);
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        setContentView(customView);
        TextView tv_title = customView.findViewById(R.id.tv_title);
        TextView tv_message = customView.findViewById(R.id.tv_message);
        TextView tv_cancel = customView.findViewById(R.id.cancel);
        TextView tv_close = customView.findViewById(R.id.close);
        // Texts come from the setter fields as they stand at this moment. The left text goes to
        // the cancel view and the right text to the close view.
        tv_title.setText(title);
        tv_message.setText(message);
        tv_cancel.setText(btnLeft);
        tv_close.setText(btnRight);
        // With no listener set, that button gets no click handler. Neither button dismisses the
        // dialog by itself, so a listener that wants it closed must call dismiss.
        if (mOnLeftListener != null) {
           tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnLeftListener.onLeftClick(view);
                }
            });
        }
        if (mOnRightListener != null) {
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnRightListener.onRightClick(view);
                }
            });
        }
    }

    /**
     * Gives callers the inflated layout so they can find or change its views, before or after
     * show.
     */
    public View getCustomView() {
        return customView;
    }

    /**
     * 自定义左侧点击事件接口
     */
    public interface OnLeftClickListener {
        void onLeftClick(View v);
    }

    /**
     * 自定义右侧点击事件接口
     */
    public interface OnRightClickListener {
        void onRightClick(View v) ;
    }

}
