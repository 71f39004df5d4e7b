/*
 * Both public methods get a new 500 ms set from roll; hiding runs the show values backwards.
 */
package com.dorlalia.app.tools;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The cart minus button rolling in from (and out to) the right.
 */
public class AnimUtils {

    public static Animation getShowAnimation() {
        return roll(2f, 0f, 0f, 1f, 180f, 0f);
    }

    public static Animation getHiddenAnimation() {
        return roll(0f, 2f, 1f, 0f, 0f, 180f);
    }

    /**
     * Combines a rotation about the view's center, a slide measured in the view's own width, and a
     * fade; for show, the view starts two widths to the right, turned 180 degrees and invisible.
     */
    private static Animation roll(float fromX, float toX, float fromAlpha, float toAlpha, float fromDegrees, float toDegrees) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        // fillAfter stays unset, so the end state is not kept after the run.
        set.setDuration(500);
        return set;
    }
}
