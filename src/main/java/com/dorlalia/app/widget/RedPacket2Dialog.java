/*
 * Shows a centered dialog with an animated background, four texts and a button that closes it,
 * ignoring touches outside. The one-argument constructor inflates the layout, initView fills the
 * texts and starts the frame animation, and onCreate sizes the window. Any dismissal stops the
 * animation.
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlalia.app.R;

public class RedPacket2Dialog extends Dialog {
    private View customView;
    private AnimationDrawable btn;
    private ImageView imageButton;
    private String content = "";
    private AnimationDrawable backGround;
    public RedPacket2Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    /**
     * Only this constructor inflates customView, which onCreate and initView both read.
     */
    public RedPacket2Dialog(Context context) {
        this(context, R.style.MyAnimDialog);
        customView = LayoutInflater.from(context).inflate(R.layout.rad_2_pack_dialog_view, null);
    }

    public RedPacket2Dialog setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.x = 0;
        p.y = 0;
        // The window takes 60% of the display height and 65% of its width; a 1920x1080 display
        // gives 1152 by 702 px.
        p.height = (int) (d.getHeight() * 0.6);
        p.width = (int) (d.getWidth() * 0.65);
        // Touches outside the dialog are ignored; the button set up in initView dismisses it.
        setCanceledOnTouchOutside(false);
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        setContentView(customView);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopAnim();
            }
        });
    }

    /**
     * The background drawable must be an AnimationDrawable for the cast to succeed. It starts as
     * soon as this runs, which can be before show, and stopAnim stops it.
     */
    public void initView(String firstText,String secondText,String thirdText,String money) {
        ImageView imageViewBackGround = (ImageView) customView.findViewById(R.id.imageView);
        imageViewBackGround.setImageResource(R.drawable.red_pack_2_backgroud);
        backGround = (AnimationDrawable) imageViewBackGround.getDrawable();
        backGround.start();
        imageButton = (ImageView) customView.findViewById(R.id.redPackBtn);

        TextView textView1 = (TextView) customView.findViewById(R.id.fristPrice);
        TextView textView2 = (TextView) customView.findViewById(R.id.textView2);
        TextView textView3 = (TextView) customView.findViewById(R.id.textView3);
        TextView tvMoney = (TextView) customView.findViewById(R.id.money);

        textView1.setText(firstText);
        textView2.setText(secondText);
        textView3.setText(thirdText);
        tvMoney.setText(money);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAnim();
                RedPacket2Dialog.this.dismiss();
            }
        });
    }

    /**
     * Does nothing before initView, since backGround is null until then; it runs on both the
     * button click and dismissal.
     */
    public void stopAnim(){
        if(backGround!=null){
            backGround.stop();
        }
    }
}
