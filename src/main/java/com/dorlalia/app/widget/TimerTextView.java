/*
 * Counts down a time held in four fields (days, hours, minutes, seconds) by posting itself on the
 * view as a Runnable every second. setTimes loads and shows the values at once; beginRun starts
 * the ticks, and setRun(false) or stopRun cancels them. Pending ticks are removed on detach and
 * restarted on reattach while run is still true. format folds days into hours and may be
 * overridden by subclasses.
 */
package com.dorlalia.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that counts down once a second from the times given (day, hour, minute, second) and shows
 * what is left; at zero it stops and tells its listener.
 */
@SuppressLint("AppCompatCustomView")
public class TimerTextView extends TextView implements Runnable {

    private boolean run = false;
    private long mday, mhour, mmin, msecond;
    private TimeFinishListener listener;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * times must hold at least four values, in the order day, hour, minute, second.
     */
    public void setTimes(long[] times) {
        mday = times[0];
        mhour = times[1];
        mmin = times[2];
        msecond = times[3];
        setText(format(mday * 24 + mhour, mmin, msecond));
    }

    public void setListener(TimeFinishListener listener) {
        this.listener = listener;
    }

    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
        if (!run) {
            removeCallbacks(this);
        }
    }

    public void beginRun() {
        run = true;
        // Removing first leaves a single pending tick, so calling beginRun twice does not count
        // twice as fast.
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    public void stopRun() {
        setRun(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (run) {
            beginRun();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        if (!run) {
            return;
        }
        // Zero is checked before decrementing, so 00:01 shows 00 : 00 for one second and the
        // listener is told one tick later.
        if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
            stopRun();
            if (listener != null) {
                listener.isTimeFinish();
            }
            return;
        }
        // Borrowing cascades: a second below zero wraps to 59 and takes a minute, and so on up the
        // fields. For example, 1 day 0:00:00 becomes 0 days 23:59:59.
        if (--msecond < 0) {
            msecond = 59;
            if (--mmin < 0) {
                mmin = 59;
                if (--mhour < 0) {
                    mhour = 23;
                    mday--;
                }
            }
        }
        // Days fold into hours, so 1 day 2 hours shows 26 as the hour.
        setText(format(mday * 24 + mhour, mmin, msecond));
        postDelayed(this, 1000);
    }

    /** "hh : mm : ss", or "mm : ss" under an hour. */
    protected String format(long hours, long min, long sec) {
        String ms = String.format("%02d : %02d", min, sec);
        // Hours above zero add the "hh : " prefix. 1 h 5 min 9 s gives "01 : 05 : 09", while 0 h 5
        // min 9 s gives "05 : 09".
        return hours > 0 ? String.format("%02d : ", hours) + ms : ms;
    }

    public interface TimeFinishListener {
        void isTimeFinish();
    }
}
