/*
 * A TextView that reports itself as focused at all times, whatever its real focus state, so any
 * TextView behaviour that checks isFocused acts as if the view were focused.
 */
package com.dorlalia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyGridViewTextView extends TextView {
    public MyGridViewTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGridViewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridViewTextView(Context context) {
        super(context);
    }
    @Override
    public boolean isFocused() {
        return true;
    }
}
