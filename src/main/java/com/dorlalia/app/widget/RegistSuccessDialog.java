/*
 * Builds the registration success dialog in code: a white rounded 312 x 420 dp panel with a red
 * title, an empty list R.id.conpunList and a red text button R.id.btnCancel. The caller reaches
 * them through getCustomView, fills the list and wires the button.
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorlalia.app.R;

/**
 * Shown after registering: the coupons that came with it (list R.id.conpunList, which the caller
 * fills) and a button R.id.btnCancel.
 */
public class RegistSuccessDialog extends Dialog {

    private final LinearLayout customView;

    public RegistSuccessDialog(Context context) {
        super(context, R.style.MyAnimDialog);
        customView = DialogViews.panel(context, Color.WHITE);
        customView.addView(DialogViews.text(context, View.NO_ID, "恭喜您注册成功", 18, Color.parseColor("#CC0000")));
        ListView list = new ListView(context);
        list.setId(R.id.conpunList);
        // Height 0 with weight 1 gives the list the height left between the title and the 44 dp
        // button, so a long list scrolls inside that space.
        customView.addView(list, new LinearLayout.LayoutParams(DialogViews.dp(context, 280), 0, 1));
        customView.addView(DialogViews.text(context, R.id.btnCancel, "我知道了", 16, Color.parseColor("#CC0000")),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 44)));
        setContentView(customView, new LinearLayout.LayoutParams(DialogViews.dp(context, 312), DialogViews.dp(context, 420)));
        setCanceledOnTouchOutside(false);
    }

    public View getCustomView() {
        return customView;
    }
}
