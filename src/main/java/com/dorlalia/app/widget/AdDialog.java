/*
 * Builds the coupon advert dialog in code on a white rounded panel. From top to bottom it holds a
 * close icon at the end edge, a web view that takes the spare height, and a red "see it" text
 * button. The window is sized in dp at 300 x 420. Each view carries the id the caller looks it up
 * by through getCustomView().
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlalia.app.R;

/**
 * Coupon advert: a web page R.id.webView, a close button R.id.imageButton and a "see it" button
 * R.id.btnTosee. The caller loads the page and wires the buttons.
 */
public class AdDialog extends Dialog {

    private final LinearLayout customView;

    public AdDialog(Context context) {
        super(context, R.style.MyAnimDialog);
        customView = DialogViews.panel(context, Color.WHITE);
        ImageView close = new ImageView(context);
        close.setId(R.id.imageButton);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(DialogViews.dp(context, 32), DialogViews.dp(context, 32));
        closeParams.gravity = Gravity.END;
        customView.addView(close, closeParams);
        WebView webView = new WebView(context);
        webView.setId(R.id.webView);
        // Height 0 with weight 1 lets the web view fill whatever the 32 dp close icon and the 44
        // dp button leave of the 420 dp.
        customView.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        customView.addView(DialogViews.text(context, R.id.btnTosee, "立即查看", 16, Color.parseColor("#CC0000")),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DialogViews.dp(context, 44)));
        setContentView(customView, new LinearLayout.LayoutParams(DialogViews.dp(context, 300), DialogViews.dp(context, 420)));
        // A touch outside does not close the dialog, so only the close icon the caller wires, or
        // the back key, does.
        setCanceledOnTouchOutside(false);
    }

    public View getCustomView() {
        return customView;
    }
}
