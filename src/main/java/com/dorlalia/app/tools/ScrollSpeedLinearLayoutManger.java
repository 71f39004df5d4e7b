/*
 * Replaces the smooth scroller with one whose pace comes from a milliseconds-per-inch value, which
 * callers switch between preset values.
 */
package com.dorlalia.app.tools;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A LinearLayoutManager whose smooth scrolling runs at a chosen speed (the marquee lists).
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * Default is 25 ms per inch; larger values scroll more slowly.
     */
    private float millisPerInch = 25f;

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSpeedFast() {
        millisPerInch = 1000f;
    }

    public void setSpeedSlow() {
        millisPerInch = 3000f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Converts the value to ms per pixel: 3000 at 480 dpi gives 6.25 ms per pixel.
                return millisPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
