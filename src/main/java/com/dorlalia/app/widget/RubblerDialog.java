/*
 * A scratch-card dialog. The one-argument constructor stores the context and inflates the card
 * layout, and setContent records the text hidden under the scratch layer. onCreate sizes the
 * window to 65% of the screen width and 60% of its height, centred, then attaches the layout.
 * initView starts the scratch layer, fills in the text and wires the two buttons. The two-argument
 * constructor leaves context and customView null, so the dialog needs the one-argument form.
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.activity.ScratchActivity;

public class RubblerDialog extends Dialog {

    private Context context;
    private View customView;
    /**
     * Stays empty if setContent is not called, so initView would then show blank text.
     */
    private String content ="";

    public RubblerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public RubblerDialog(Context context) {
        this(context, R.style.MyAnimDialog);
        this.context =context;

        customView = LayoutInflater.from(context).inflate(R.layout.rubbler_dialog_view, null);
    }
    /**
     * Returns this so calls can be chained. It must run before initView, because the text is
     * copied into the view only there.
     */
    public  RubblerDialog setContent(String money){
        this.content = money;
     return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.x = 0; // 新位置X坐标
        p.y = 0; // 新位置Y坐标
        // For a 1920 by 1080 display this gives a window 1152 pixels high and 702 pixels wide.
        p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
        p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
        // Only touches outside the window are blocked, and the back key is not affected by this
        // call.
        setCanceledOnTouchOutside(false);// 触摸屏幕无效dismiss
        p.gravity = Gravity.CENTER; // 设置靠什么停靠
        dialogWindow.setAttributes(p);
        setContentView(customView);
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * Looks views up on customView directly, so it does not depend on onCreate having run.
     */
    public void initView() {
        RubblerView rubblerView =(RubblerView) getCustomView().findViewById(R.id.rubbler);
        rubblerView.beginRubbler(40,1.0f,"");
        TextView money = (TextView) getCustomView().findViewById(R.id.money);
        money.setText(content);
        getCustomView().findViewById(R.id.btnSee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first so that it is not left open over the opened scratch
                // screen.
                dismiss();
                context.startActivity(new Intent(context, ScratchActivity.class));
            }
        });
        getCustomView().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
