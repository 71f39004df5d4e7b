/*
 * Shows a coupon prize on a red rounded panel. The constructor makes the yellow button and sizes
 * the window 280 dp wide. initView then fills the panel with a heading, the amount, three term
 * lines and that button. initView has to run before the dialog is shown, or the panel is empty,
 * and calling it again rebuilds the content.
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlalia.app.R;

/**
 * Red packet after a payment: the coupon won (amount and three lines of terms) and a button, whose
 * click the caller sets, that leads on to the scratch card.
 */
public class RedPacketDialog extends Dialog {

    private final LinearLayout customView;
    /**
     * Built once and added again on each initView, so a click listener set on it through
     * getImageButton survives rebuilds.
     */
    private final TextView imageButton;

    public RedPacketDialog(Context context) {
        super(context, R.style.MyAnimDialog);
        customView = DialogViews.panel(context, Color.parseColor("#E53935"));
        imageButton = DialogViews.text(context, R.id.redPackBtn, "去刮奖", 16, Color.parseColor("#E53935"));
        imageButton.setBackgroundColor(Color.parseColor("#FFD54F"));
        setContentView(customView, new LinearLayout.LayoutParams(DialogViews.dp(context, 280), LinearLayout.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(false);
    }

    public void initView(String firstText, String secondText, String thirdText, String money) {
        Context context = getContext();
        // Clearing first stops repeated calls from stacking content. It also detaches the button,
        // which could not be added again while it still had a parent.
        customView.removeAllViews();
        customView.addView(DialogViews.text(context, View.NO_ID, "恭喜获得优惠券", 16, Color.WHITE));
        // The amount follows the currency sign exactly as given, with no formatting: "5" shows as
        // ￥5.
        customView.addView(DialogViews.text(context, R.id.money, "￥" + money, 32, Color.parseColor("#FFD54F")));
        for (String line : new String[]{firstText, secondText, thirdText}) {
            TextView text = DialogViews.text(context, View.NO_ID, line, 13, Color.WHITE);
            // The term lines are left-aligned, unlike the centred text DialogViews.text makes.
            text.setGravity(Gravity.START);
            customView.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        customView.addView(imageButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 44)));
    }

    public View getImageButton() {
        return imageButton;
    }
}
