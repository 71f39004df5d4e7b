/*
 * Collects options and items through chained setters, then builds a new popup in showAsDropDown on
 * each call, so setters affect only later shows. The column has a dark rounded background and one
 * row per item, each row with an optional icon and white text. A tap dismisses the popup, then
 * passes the item's index to the listener. With dimming on, the activity window's alpha drops to
 * 0.7 while shown and returns to 1 on dismiss.
 */
package com.dorlalia.app.widget.toprightmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu under a title-bar button: a column of items (icon and text); a tap on an item
 * closes the menu and reports the item's position.
 */
public class TopRightMenu {

    private final Activity activity;
    private final List<MenuItem> items = new ArrayList<MenuItem>();
    /**
     * Width and height are pixel sizes or WRAP_CONTENT, handed straight to the PopupWindow.
     */
    private int width = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
    private boolean showIcon = true;
    private boolean dimBackground = true;
    private boolean needAnimationStyle = true;
    /**
     * 0 until set, and used only while needAnimationStyle is true.
     */
    private int animationStyle;
    private OnMenuItemClickListener listener;

    public TopRightMenu(Activity activity) {
        this.activity = activity;
    }

    public TopRightMenu setHeight(int height) {
        this.height = height;
        return this;
    }

    public TopRightMenu setWidth(int width) {
        this.width = width;
        return this;
    }

    public TopRightMenu showIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    public TopRightMenu dimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
        return this;
    }

    public TopRightMenu needAnimationStyle(boolean needAnimationStyle) {
        this.needAnimationStyle = needAnimationStyle;
        return this;
    }

    public TopRightMenu setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public TopRightMenu addMenuItem(MenuItem item) {
        items.add(item);
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TopRightMenu showAsDropDown(View anchor, int xoff, int yoff) {
        // Density factor; the sizes below are given in dp and multiplied by it.
        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#EE333333"));
        bg.setCornerRadius(6 * dp);
        column.setBackground(bg);
        // The last argument makes the popup focusable, so it takes key input while shown.
        final PopupWindow popup = new PopupWindow(column, width, height, true);
        for (int i = 0; i < items.size(); i++) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (12 * dp), 0, (int) (12 * dp), 0);
            if (showIcon) {
                ImageView icon = new ImageView(activity);
                icon.setImageResource(items.get(i).icon);
                row.addView(icon, new LinearLayout.LayoutParams((int) (20 * dp), (int) (20 * dp)));
            }
            TextView text = new TextView(activity);
            text.setText(items.get(i).text);
            text.setTextColor(Color.WHITE);
            text.setPadding((int) (10 * dp), 0, 0, 0);
            row.addView(text);
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onMenuItemClick(position);
                    }
                }
            });
            // Height 0 with weight 1 shares the column's height equally among the rows when the
            // popup has a fixed height.
            column.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        // The transparent background together with setOutsideTouchable lets a touch outside the
        // popup dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // Style 0 shows the popup without an animation.
        popup.setAnimationStyle(needAnimationStyle ? animationStyle : 0);
        if (dimBackground) {
            setWindowAlpha(0.7f);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full opacity however the popup closes, by item tap or by touch
                    // outside.
                    setWindowAlpha(1f);
                }
            });
        }
        popup.showAsDropDown(anchor, xoff, yoff);
        return this;
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The alpha applies to the whole activity window, not only the area under the popup.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
