/*
 * Animates a number shown as text. setNumberString parses both ends as BigDecimal and runs a
 * one-second animator. Each frame sets the text to start plus the animated fraction of the
 * difference, rounded half up to the larger of the two inputs' decimal places. When the animator
 * ends, the end value is set and the listener is called.
 */
package com.dorlalia.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * TextView that counts its number up (or down) from one value to another, then tells its listener.
 */
@SuppressLint("AppCompatCustomView")
public class NumberAnimTextView extends TextView {

    private onAnimationLisenter lisenter;

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAnimationLisenter(onAnimationLisenter lisenter) {
        this.lisenter = lisenter;
    }

    /** Counts from numberStart to numberEnd, both decimal numbers, over a second. */
    public void setNumberString(String numberStart, String numberEnd) {
        // A string that is not a decimal number throws NumberFormatException here, before any
        // animation starts.
        final BigDecimal start = new BigDecimal(numberStart);
        final BigDecimal end = new BigDecimal(numberEnd);
        // The number of decimal places shown: going from "0" to "12.50" gives 2, so halfway shows
        // 6.25. A negative scale, as from "1E+3", is raised to 0.
        final int scale = Math.max(Math.max(start.scale(), end.scale()), 0);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The float fraction becomes a BigDecimal exactly, binary noise included, and
                // setScale then rounds that noise away.
                BigDecimal f = new BigDecimal(animation.getAnimatedFraction());
                setText(start.add(end.subtract(start).multiply(f)).setScale(scale, RoundingMode.HALF_UP).toPlainString());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the end value itself, which also covers a cancelled animator, since
                // onAnimationEnd runs on cancel too.
                setText(end.setScale(scale, RoundingMode.HALF_UP).toPlainString());
                if (lisenter != null) {
                    lisenter.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    public interface onAnimationLisenter {
        void onAnimationEnd();
    }
}
