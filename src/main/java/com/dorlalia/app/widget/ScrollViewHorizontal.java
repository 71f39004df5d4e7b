package com.dorlalia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal strip of an order's goods pictures inside a list row.
 */
public class ScrollViewHorizontal extends HorizontalScrollView {

    public ScrollViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
