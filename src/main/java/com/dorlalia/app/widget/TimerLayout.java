/*
 * A countdown view that inflates a row of hour, minute and second text views and counts a
 * day/hour/minute/second value down by one second per tick. setTimes loads the starting value, and
 * beginRun sets the run flag and calls run() directly. While the flag is set, run() steps the
 * time, writes hours, minutes and seconds to the views, and reposts itself on the view's queue one
 * second later. When all four units reach zero, ComputeTime clears the flag and notifies the
 * listener, so the next tick shows "00" and stops. Window attach and detach cancel pending ticks,
 * and attach restarts them if the flag is still set.
 */
package com.dorlalia.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlalia.app.R;

@SuppressLint("AppCompatCustomView")
public class TimerLayout extends LinearLayout implements Runnable{

    /**
     * Gates ticking: run() decrements and reposts only while this is true; stopRun or reaching
     * zero clears it.
     */
    private boolean run = false;
    private long[] times ;
    Paint mPaint;

    private TextView mHourView,mMinView,mSecondView;

    /**
     * Working copies that each tick decrements; the array passed to setTimes is kept as given and
     * never updated.
     */
    private long mday,mhour,mmin,msecond;

    private TimeFinishListener listener;

    public TimerLayout(Context context) {
        super(context);
        addView(initView(context));
    }

    public TimerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        // The styled attributes are recycled at once without any value being read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView);
        a.recycle();
        addView(initView(context));
    }

    public TimerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView);
        a.recycle();
        addView(initView(context));
    }

    public View initView(Context context){
        // Inflated with a null parent, so the XML root's layout params are dropped; the view is
        // attached afterwards by addView.
        View v = LayoutInflater.from(context).inflate(R.layout.time_layout_view,null);
        mHourView = v.findViewById(R.id.mHourView);
        mMinView = v.findViewById(R.id.mMinView);
        mSecondView = v.findViewById(R.id.mSecondView);
        return v;
    }


    public long[] getTimes() {
        return times;
    }

    /**
     * Expects at least four entries in the order day, hour, minute, second; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTimes(long[] times) {
        this.times = times;
        mday = times[0];
        mhour = times[1];
        mmin = times[2];
        msecond = times[3];
    }

    public void setListener( TimeFinishListener mlistener){
        this.listener = mlistener ;
    }


    /**
     * Borrows downward through the units: from 0d 1h 0m 0s, the second becomes -1 and wraps to 59,
     * the minute -1 wraps to 59, and the hour drops to 0, giving 0:59:59. An all-zero time is not
     * decremented.
     */
    private void ComputeTime() {
        if(mday == 0 && mhour == 0 && mmin ==0 && msecond == 0){
            stopRun();
            listener.isTimeFinish();
        }else{
            msecond-- ;
            if(msecond < 0){
                mmin -- ;
                msecond = 59 ;
                if (mmin < 0) {
                    mmin = 59;
                    mhour--;
                    if (mhour < 0) {
                        mhour = 23;
                        mday--;
                    }
                }
            }
        }

    }


    public interface TimeFinishListener{
        void isTimeFinish();
    }


    public boolean isRun() {
        return run;
    }


    public void setRun(boolean run) {
        this.run = run;
    }


    /**
     * run() executes synchronously on the caller's thread and sets view text, so call this on the
     * main thread; the first decrement happens immediately.
     */
    public void beginRun() {
        run = true;
        run();
    }


    public void stopRun() {
        run = false;
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (run) {
            // Removing first keeps repeated attaches from queuing two ticks per second.
            this.removeCallbacks(this);
            this.postDelayed(this,1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending tick while detached; the run flag is kept, so a later attach resumes
        // the countdown.
        this.removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        if(run){

            // On the tick that finds zero, the flag is cleared but the views still get "0" and a
            // repost follows; one second later the else branch shows "00".
            ComputeTime();
            // Values are shown without padding, so five seconds appears as "5". Days are counted
            // but not displayed.
            mHourView.setText(String.valueOf(mhour));
            mMinView.setText(String.valueOf(mmin));
            mSecondView.setText(String.valueOf(msecond));
            this.postDelayed(this,1000);
        }else{
            mHourView.setText("00");
            mMinView.setText("00");
            mSecondView.setText("00");
            this.removeCallbacks(this);
        }

    }

}
