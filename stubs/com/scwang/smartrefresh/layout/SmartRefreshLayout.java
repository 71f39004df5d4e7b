// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): wraps one content view. Pulling
// down at its top past the header height refreshes, pulling up at its bottom loads more (when a
// load-more listener is set, loading is enabled and no-more-data is not set); the header/footer stay
// until finishRefresh/finishLoadMore. Movement and state changes are reported to an
// OnMultiPurposeListener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final String[] TEXTS = {"", "下拉可以刷新", "释放立即刷新", "正在刷新...", "上拉加载更多", "释放立即加载", "正在加载..."};
    private final Label header;
    private final Label footer;
    private final int slop;
    private int height;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiListener;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private boolean top;
    private float downY;
    private int dir; // 1 pulling down, -1 pulling up, 0 none

    private static class Label extends TextView implements RefreshHeader, RefreshFooter {
        Label(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(Color.GRAY);
            setVisibility(INVISIBLE);
        }
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new Label(context);
        footer = new Label(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
        setHeaderHeight(60);
    }

    /** Height in dp that the header must be pulled to refresh; the footer uses the same. */
    public SmartRefreshLayout setHeaderHeight(float dp) {
        height = (int) (dp * getResources().getDisplayMetrics().density);
        header.getLayoutParams().height = height;
        footer.getLayoutParams().height = height;
        requestLayout();
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Refreshing) return;
                noMoreData = false;
                if (multiListener != null) multiListener.onHeaderFinish(header, success);
                move(0, false);
                setState(RefreshState.None);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Loading) return;
                if (noMoreData) setNoMoreData(true);
                if (multiListener != null) multiListener.onFooterFinish(footer, success);
                move(0, false);
                setState(RefreshState.None);
            }
        }, delayed);
        return this;
    }

    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v != header && v != footer) return v;
        }
        return null;
    }

    private void setState(RefreshState s) {
        if (s == state) return;
        RefreshState old = state;
        state = s;
        String text = TEXTS[s.ordinal()];
        header.setText(text);
        footer.setText(text);
        if (multiListener != null) multiListener.onStateChanged(this, old, s);
    }

    /**
     * The content jumps straight to the offset with no animation, so finishing or cancelling snaps
     * it back at once and each call reports a single moving event. The library animates these
     * returns and keeps reporting movement while they run.
     */
    private void move(int offset, boolean dragging) {
        View c = content();
        if (c != null) c.setTranslationY(offset);
        header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        footer.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        if (multiListener == null) return;
        int off = Math.abs(offset);
        if (top) multiListener.onHeaderMoving(header, dragging, off / (float) height, off, height, 2 * height);
        else multiListener.onFooterMoving(footer, dragging, off / (float) height, off, height, 2 * height);
    }

    private boolean canLoad() {
        return enableLoadMore && !noMoreData && (loadMoreListener != null || multiListener != null);
    }

    private boolean pick(float dy) {
        View c = content();
        if (state != RefreshState.None || c == null) return false;
        if (dy > slop && !c.canScrollVertically(-1)) dir = 1;
        else if (dy < -slop && canLoad() && !c.canScrollVertically(1)) dir = -1;
        top = dir > 0;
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
        // The pull moves the content by half the finger travel, in a straight line, capped at
        // twice the height. The library damps the drag instead, so offsets and percents here
        // differ from it.
        int off = (int) Math.min(Math.abs(ev.getY() - downY) / 2, 2 * height);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dir = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dir == 0 && !pick(ev.getY() - downY)) return true;
                if ((ev.getY() - downY) * dir < 0) off = 0;
                boolean over = off >= height;
                if (dir > 0) setState(over ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                else setState(over ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                move(off * dir, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dir == 0) return true;
                dir = 0;
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && (state == RefreshState.ReleaseToRefresh || state == RefreshState.ReleaseToLoad)) {
                    start(state == RefreshState.ReleaseToRefresh);
                } else {
                    move(0, false);
                    setState(RefreshState.None);
                }
                return true;
        }
        return true;
    }

    private void start(boolean refresh) {
        if (multiListener != null) {
            if (refresh) multiListener.onHeaderReleased(header, height, 2 * height);
            else multiListener.onFooterReleased(footer, height, 2 * height);
        }
        setState(refresh ? RefreshState.Refreshing : RefreshState.Loading);
        move(refresh ? height : -height, false);
        if (multiListener != null) {
            if (refresh) multiListener.onHeaderStartAnimator(header, height, 2 * height);
            else multiListener.onFooterStartAnimator(footer, height, 2 * height);
        }
        if (refresh) {
            if (refreshListener != null) refreshListener.onRefresh(this);
            if (multiListener != null) multiListener.onRefresh(this);
        } else {
            if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
            if (multiListener != null) multiListener.onLoadMore(this);
        }
    }
}
