package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlalia.app.R;

/**
 * Spinner with a short message, shown while a request runs. Back cancels it; a touch outside
 * does not.
 */
public class LoadingDialog extends Dialog {

    private final TextView message;

    public LoadingDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        LinearLayout box = DialogViews.panel(context, Color.parseColor("#CC000000"));
        box.addView(new ProgressBar(context));
        message = DialogViews.text(context, View.NO_ID, "加载中...", 14, Color.WHITE);
        box.addView(message);
        setContentView(box);
        setCanceledOnTouchOutside(false);
    }

    /** An empty message leaves only the spinner. */
    public void setMessage(String text) {
        message.setText(text);
        message.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
