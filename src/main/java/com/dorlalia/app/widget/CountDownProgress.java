/*
 * Draws a countdown ring. startCountDownTime runs a linear animator from 1 to 0 over countdownTime
 * milliseconds, and each frame stores the fraction left and redraws. onDraw paints a grey full
 * circle, a red arc of that fraction starting at the top, and the seconds left in the middle. When
 * the animator ends the listener is told. setCountdownTime has to come first, since the duration
 * is read when the animator is built.
 */
package com.dorlalia.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ring that empties over the countdown time, with the seconds left in its middle; tells its
 * listener when the time is up.
 */
public class CountDownProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long countdownTime;
    /**
     * Fraction of time left, from 1 (full) down to 0 (time up); both the arc and the seconds text
     * read it.
     */
    private float left = 1f;
    private ValueAnimator animator;

    public CountDownProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp stroke, converted to pixels with the screen density.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCountdownTime(long countdownTime) {
        this.countdownTime = countdownTime;
    }

    public void startCountDownTime(final OnCountdownFinishListener listener) {
        animator = ValueAnimator.ofFloat(1f, 0f).setDuration(countdownTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                left = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.countdownFinished();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // The listeners go first because cancel() also ends the animator, which would
            // otherwise call countdownFinished for a view that is no longer on screen.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke, so the ring's outer edge meets the view's bounds
        // instead of being clipped.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FF4444"));
        // Starts at -90 degrees (the top) and sweeps clockwise; at left = 0.25 the red arc covers
        // 90 degrees.
        canvas.drawArc(oval, -90, 360 * left, false, paint);
        paint.setStyle(Paint.Style.FILL);
        // Rounded up: with countdownTime 5000 and left 0.41, 2050 ms gives "3s". It shows "0s"
        // only once left reaches 0.
        String seconds = (long) Math.ceil(countdownTime * left / 1000) + "s";
        // drawText places the text by its baseline, so shifting down by half of -(descent +
        // ascent) centres it vertically.
        canvas.drawText(seconds, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }

    public interface OnCountdownFinishListener {
        void countdownFinished();
    }
}
