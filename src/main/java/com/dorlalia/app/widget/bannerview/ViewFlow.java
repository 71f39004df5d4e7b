/*
 * Keeps as children only the adapter views from current minus sideBuffer to current plus
 * sideBuffer, laid side by side one view-width apart, and scrolls to show current. Every change of
 * current goes through fill, which rebuilds the children and lets layout reset the scroll. Drags
 * scroll the view directly. On release, snapTo starts a Scroller animation, and computeScroll
 * makes its target current and refills once the animation ends. The auto-flow runnable reposts
 * itself every timeSpan and advances by one, wrapping to 0.
 */
package com.dorlalia.app.widget.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Banner that shows its adapter's views one at a time, side by side: a swipe moves to the next or
 * the previous view, and the auto-flow timer moves on by itself every time span. Only the views
 * within the side buffer around the current one are kept.
 */
public class ViewFlow extends AdapterView<Adapter> {

    private Adapter adapter;
    private SparseArray<View> shown = new SparseArray<View>();
    /**
     * current is the selected adapter position, first is the position held by child 0, and target
     * is where a running snap is heading, or -1.
     */
    private int current, first, target = -1;
    private int sideBuffer = 2;
    private long timeSpan = 3000;
    private boolean autoFlow;
    private float lastX, downX;
    private final Scroller scroller;
    private final int touchSlop;

    private final Runnable flow = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                int next = (current + 1) % adapter.getCount();
                // next can lie before first only after wrapping to 0 when position 0 is not among
                // the children, so it jumps without animation. Otherwise it animates, even
                // backward across the children when 0 is still kept.
                if (next < first) {
                    setSelection(next);
                } else {
                    snapTo(next);
                }
            }
            // Reposts even when there was nothing to do, so the timer keeps running until its
            // callbacks are removed.
            postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        current = 0;
        fill();
    }

    public void setmSideBuffer(int sideBuffer) {
        // At least one view is kept on each side of current.
        this.sideBuffer = Math.max(sideBuffer, 1);
        fill();
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Out-of-range positions are clamped; with 5 views, 9 selects 4 and -2 selects 0.
        current = Math.max(0, Math.min(position, adapter.getCount() - 1));
        fill();
    }

    @Override
    public View getSelectedView() {
        return shown.get(current);
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        removeCallbacks(flow);
        postDelayed(flow, timeSpan);
    }

    /** Keeps the views from current - sideBuffer to current + sideBuffer, reusing the ones it has. */
    private void fill() {
        // Stops any snap in progress and drops its target, so computeScroll does not refill a
        // second time.
        scroller.forceFinished(true);
        target = -1;
        // Views already built for positions still in range are reused; the rest are dropped, and
        // missing ones come from the adapter with no view to convert.
        SparseArray<View> old = shown;
        shown = new SparseArray<View>();
        removeAllViewsInLayout();
        if (adapter == null || adapter.getCount() == 0) {
            requestLayout();
            return;
        }
        first = Math.max(0, current - sideBuffer);
        // Long arithmetic keeps current + sideBuffer from overflowing with a huge buffer. With 10
        // views, current 1 and buffer 2, positions 0 to 3 are kept.
        int last = (int) Math.min((long) adapter.getCount() - 1, (long) current + sideBuffer);
        for (int i = first; i <= last; i++) {
            View child = old.get(i);
            if (child == null) {
                child = adapter.getView(i, null, this);
            }
            shown.put(i, child);
            addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits i widths to the right, so the child for position p starts at (p -
            // first) widths.
            getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
        }
        // The scroll is reset only when no animation is running, so a layout pass during a snap
        // does not jump.
        if (scroller.isFinished()) {
            scrollTo((current - first) * w, 0);
        }
    }

    private void snapTo(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // The target is clamped to the kept children: first 3 with 5 children allows 3 to 7. dx is
        // measured from the present scroll, so a page dragged partway finishes from where it is.
        target = Math.max(first, Math.min(position, first + getChildCount() - 1));
        int dx = (target - first) * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, 400);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else if (target != -1) {
            current = target;
            fill();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            return false;
        }
        // Takes the gesture from the children only once the horizontal move from the down point
        // exceeds the touch slop.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging stops auto-flow; it restarts on release if autoFlow is set.
                removeCallbacks(flow);
                // Stops parents such as a vertical list from taking the gesture while the finger
                // drags sideways.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollBy((int) (lastX - ev.getX()), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // offset is the distance from the current child's page; more than a quarter width
                // moves one step. With width 400, a 120 px drag to the left gives offset 120 > 100
                // and snaps to current + 1.
                int offset = getScrollX() - (current - first) * getWidth();
                if (offset > getWidth() / 4) {
                    snapTo(current + 1);
                } else if (offset < -getWidth() / 4) {
                    snapTo(current - 1);
                } else {
                    snapTo(current);
                }
                if (autoFlow) {
                    startAutoFlowTimer();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the self-reposting runnable would keep being posted while the view is off
        // screen.
        removeCallbacks(flow);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer only if startAutoFlowTimer had been called before.
        if (autoFlow) {
            startAutoFlowTimer();
        }
    }

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }
}
