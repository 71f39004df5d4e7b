/*
 * Full-screen centered dialog offering two choices, the two views of the dialog_chose_type layout,
 * each forwarding its click to a caller-supplied listener. The one-argument constructor inflates
 * the layout. onCreate then sizes the window and attaches handlers from whichever listeners are
 * set at that moment, so both setters must run before the dialog is first shown.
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

public class ChoseTypeDialog extends Dialog {
    private Context context;
    private View customView;
    private OnTopClickListener mOnTopListener;
    private OnBottomClickListener mOnBottomListener;

    /**
     * The only constructor that inflates customView, which onCreate and getCustomView depend on.
     */
    public ChoseTypeDialog(@NonNull Context context) {
        this(context, R.style.MyAnimDialog);
        this.context = context;
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_chose_type, null);

    }

    /**
     * Takes only a theme and leaves context and customView unset.
     */
    public ChoseTypeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnTopClickListener(OnTopClickListener mOnTopListener) {
        this.mOnTopListener = mOnTopListener;
    }

    public void setOnBottomClickListener(OnBottomClickListener mOnBottomListener) {
        this.mOnBottomListener = mOnBottomListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获得窗口对象
        Window dialogWindow = this.getWindow();
        // Zero decor padding plus MATCH_PARENT width and height lets the layout fill the screen.
        // Outside taps are then turned off from cancelling.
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
        setCanceledOnTouchOutside(false);
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        setContentView(customView);
        TextView tv_type_1 = customView.findViewById(R.id.tv_type_1);
        TextView tv_type_2 = customView.findViewById(R.id.tv_type_2);
        // A missing listener leaves that option without a click handler. Neither option dismisses
        // the dialog, so listeners close it themselves if needed.
        if (mOnTopListener != null) {
            tv_type_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnTopListener.onTopClick(view);
                }
            });
        }
        if (mOnBottomListener != null) {
            tv_type_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnBottomListener.onBottomClick(view);
                }
            });
        }
    }

    /**
     * Exposes the inflated layout so callers can adjust the two option views.
     */
    public View getCustomView() {
        return customView;
    }

    /**
     * 顶部点击事件接口
     */
    public interface OnTopClickListener {
        void onTopClick(View v);
    }

    /**
     * 底部点击事件接口
     */
    public interface OnBottomClickListener {
        void onBottomClick(View v) ;
    }

}
