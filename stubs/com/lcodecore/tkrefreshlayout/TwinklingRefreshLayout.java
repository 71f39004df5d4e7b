// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): wraps one content view.
// Pulling down at its top (or startRefresh) shows a header and calls onRefresh; pulling up at its
// bottom, or with auto load-more reaching the bottom, shows a footer and calls onLoadMore. The
// header/footer stay until finishRefreshing/finishLoadmore.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TwinklingRefreshLayout extends FrameLayout {
    private final TextView header;
    private final TextView footer;
    private final int slop;
    private final int trigger;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int dir; // 1 pulling down, -1 pulling up, 0 none

    /**
     * No tr_ XML attribute is read here; the library reads header height, the enable flags and
     * more from them.
     */
    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * getResources().getDisplayMetrics().density);
        // The header and footer are plain text labels here; the library shows replaceable views
        // set with setHeaderView and setBottomView.
        header = label(Gravity.TOP);
        footer = label(Gravity.BOTTOM);
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View c = content();
                // Only a fling or scroll that reaches the bottom of scrolled content loads more.
                if (autoLoadMore && c != null && c.canScrollVertically(-1)
                        && !c.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    private TextView label(int gravity) {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.GRAY);
        t.setVisibility(INVISIBLE);
        addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, trigger, gravity));
        return t;
    }

    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v != header && v != footer) return v;
        }
        return null;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    /** The header and footer show only while pulling, never on a fling's overscroll: nothing to turn off. */
    public void setOverScrollRefreshShow(boolean show) {
    }

    public void startRefresh() {
        if (refreshing || loading) return;
        refreshing = true;
        show(trigger, "正在刷新...");
        if (listener != null) listener.onRefresh(this);
    }

    private void startLoadMore() {
        if (refreshing || loading || !enableLoadmore) return;
        loading = true;
        show(-trigger, "正在加载...");
        if (listener != null) listener.onLoadMore(this);
    }

    public void finishRefreshing() {
        refreshing = false;
        show(0, null);
    }

    public void finishLoadmore() {
        loading = false;
        show(0, null);
    }

    private void show(float offset, String text) {
        View c = content();
        if (c != null) c.setTranslationY(offset);
        header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        footer.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        (offset > 0 ? header : footer).setText(text);
    }

    private boolean pick(float dy) {
        View c = content();
        if (refreshing || loading || c == null) return false;
        if (dy > slop && enableRefresh && !c.canScrollVertically(-1)) dir = 1;
        else if (dy < -slop && enableLoadmore && !c.canScrollVertically(1)) dir = -1;
        return dir != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dir = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dir == 0 && pick(ev.getY() - downY)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float off = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dir = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dir == 0 && !pick(ev.getY() - downY)) return true;
                off = dir > 0 ? Math.max(0, off) : Math.min(0, off);
                boolean over = Math.abs(off) >= trigger;
                show(off, dir > 0 ? (over ? "释放立即刷新" : "下拉刷新") : (over ? "释放立即加载" : "上拉加载更多"));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dir != 0 && off * dir >= trigger && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dir > 0) startRefresh();
                    else startLoadMore();
                } else if (!refreshing && !loading) {
                    show(0, null);
                }
                dir = 0;
                return true;
        }
        return true;
    }
}
