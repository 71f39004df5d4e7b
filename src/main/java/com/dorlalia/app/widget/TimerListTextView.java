package com.dorlalia.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Countdown of a flash-sale slot in a list row; always shows hours, minutes and seconds.
 */
public class TimerListTextView extends TimerTextView {

    public TimerListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String format(long hours, long min, long sec) {
        return String.format("%02d:%02d:%02d", hours, min, sec);
    }
}
