package com.dorlalia.app.widget;

import android.support.design.widget.Snackbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * Coloured Snackbars.
 */
public class SnackbarUtil {

    /**
     * A Snackbar of the given duration with message and background colours and an action button
     * (in its own colour) that closes it.
     */
    public static Snackbar IndefiniteSnackbar(View view, String message, int duration, int messageColor,
                                              int backgroundColor, String actionText, int actionTextColor) {
        SpannableString text = new SpannableString(message);
        text.setSpan(new ForegroundColorSpan(messageColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final Snackbar snackbar = Snackbar.make(view, text, duration);
        snackbar.getView().setBackgroundColor(backgroundColor);
        snackbar.setActionTextColor(actionTextColor);
        snackbar.setAction(actionText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        return snackbar;
    }
}
