/*
 * Lets a vertical ScrollView leave mostly sideways drags to its children. It records where each
 * gesture starts, and on any move whose horizontal distance from there is greater than the
 * vertical one it refuses to intercept, so the child keeps the touch. Scroll changes go to one
 * optional listener, along with the view itself.
 */
package com.dorlalia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical ScrollView that leaves sideways drags to its children (e.g. a banner) and reports
 * each scroll to its listener.
 */
public class NoHorizontalScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;
    /**
     * Start point of the current gesture, recorded again on every ACTION_DOWN.
     */
    private float downX, downY;

    public NoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // A drag of 30 px across and 10 px down stays with the child; on a tie the
            // ScrollView's own check decides.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(NoHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
