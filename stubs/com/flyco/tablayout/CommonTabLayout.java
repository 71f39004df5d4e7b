// Stand-in for CommonTabLayout (com.flyco.tablayout): a row of equal tabs, each an icon over a
// title, the current one with its selected icon and red title; a red badge per tab shows a message
// count; a line along one edge. Taps are reported to the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends LinearLayout {
    /**
     * Title colours are fixed here, whereas the library takes them from its tl_textSelectColor and
     * tl_textUnselectColor attributes or setters.
     */
    private static final int SELECTED = 0xFFE5322D;
    private static final int UNSELECTED = 0xFF666666;
    private final float density;
    private final Paint linePaint = new Paint();
    private final List<CustomTabEntity> tabs = new ArrayList<>();
    private int current;
    private float underlineHeight;
    private int underlineGravity = Gravity.BOTTOM;
    private OnTabSelectListener listener;

    /**
     * No tl_ XML attribute is read here; the library reads them to set indicator, text, icon and
     * underline looks.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    public void setTabData(ArrayList<CustomTabEntity> data) {
        // An empty list just clears the row here, whereas the library throws IllegalStateException
        // on a null or empty list.
        tabs.clear();
        tabs.addAll(data);
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout box = new LinearLayout(getContext());
            box.setOrientation(VERTICAL);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            box.addView(icon, new LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(getContext());
            title.setTextSize(12);
            title.setText(tabs.get(i).getTabTitle());
            box.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            TextView badge = new TextView(getContext());
            badge.setTextSize(10);
            badge.setTextColor(Color.WHITE);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(16));
            badge.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(SELECTED);
            bg.setCornerRadius(dp(8));
            badge.setBackground(bg);
            badge.setVisibility(GONE);
            tab.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            place(badge, 0, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == current) {
                        if (listener != null) listener.onTabReselect(position);
                    } else {
                        setCurrentTab(position);
                        if (listener != null) listener.onTabSelect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(Math.min(current, Math.max(0, tabs.size() - 1)));
    }

    private int dp(float dp) {
        return (int) (dp * density);
    }

    private LinearLayout box(int position) {
        return (LinearLayout) ((FrameLayout) getChildAt(position)).getChildAt(0);
    }

    private TextView badge(int position) {
        return (TextView) ((FrameLayout) getChildAt(position)).getChildAt(1);
    }

    public void setCurrentTab(int position) {
        current = position;
        for (int i = 0; i < tabs.size(); i++) {
            boolean on = i == position;
            ((ImageView) box(i).getChildAt(0)).setImageResource(on ? tabs.get(i).getTabSelectedIcon() : tabs.get(i).getTabUnselectedIcon());
            ((TextView) box(i).getChildAt(1)).setTextColor(on ? SELECTED : UNSELECTED);
        }
    }

    /** Space in dp between each icon and its title. */
    public void setIconMargin(float dp) {
        for (int i = 0; i < tabs.size(); i++) {
            ((LayoutParams) box(i).getChildAt(1).getLayoutParams()).topMargin = dp(dp);
            box(i).requestLayout();
        }
    }

    public void setUnderlineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /** Thickness of the line in dp. */
    public void setUnderlineHeight(float dp) {
        underlineHeight = dp * density;
        invalidate();
    }

    /** Gravity.TOP or Gravity.BOTTOM: the edge that the line runs along. */
    public void setUnderlineGravity(int gravity) {
        underlineGravity = gravity;
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void showMsg(int position, int num) {
        TextView badge = badge(position);
        badge.setText(num > 99 ? "99+" : String.valueOf(num));
        badge.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        badge(position).setVisibility(GONE);
    }

    /** The badge sits 20 dp right of the tab's centre near its top; this moves it by leftPadding dp right and bottomPadding dp up. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        place(badge(position), leftPadding, bottomPadding);
    }

    private void place(View badge, float leftPadding, float bottomPadding) {
        badge.setTranslationX(dp(20 + leftPadding));
        badge.setTranslationY(dp(6 - bottomPadding));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the underline is drawn here; the library also draws an indicator under the current
        // tab.
        if (underlineHeight <= 0) return;
        float top = underlineGravity == Gravity.TOP ? 0 : getHeight() - underlineHeight;
        canvas.drawRect(0, top, getWidth(), top + underlineHeight, linePaint);
    }
}
