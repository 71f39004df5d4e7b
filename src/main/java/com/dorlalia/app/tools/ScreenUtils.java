/*
 * Converts dp to pixels and shows or hides the soft keyboard through InputMethodManager. InputShow
 * records the field it opened the keyboard for. InputMethod hides the keyboard through that
 * field's window token, or through the activity's focused view when the field is gone or detached.
 */
package com.dorlalia.app.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Screen sizes and the soft keyboard.
 */
public class ScreenUtils {

    /**
     * Held weakly, so the field of a closed screen can still be collected.
     */
    private static WeakReference<View> shown;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast
        // to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hides the keyboard of the activity's focused view.
     */
    public static void InputHide(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null)
            imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void CloseInput(Activity activity) {
        InputHide(activity);
    }

    /**
     * Hides the keyboard opened by InputShow (also when it serves a pop-up window).
     */
    public static void InputMethod(Context context) {
        View view = shown != null ? shown.get() : null;
        // A view with no window token, such as one in a dismissed pop-up, cannot hide the
        // keyboard, so the focused view is tried instead.
        if ((view == null || view.getWindowToken() == null) && context instanceof Activity)
            view = ((Activity) context).getCurrentFocus();
        if (view != null)
            imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the field and opens the keyboard for it once its window is shown.
     */
    public static void InputShow(final Context context, final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        shown = new WeakReference<View>(editText);
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }
}
