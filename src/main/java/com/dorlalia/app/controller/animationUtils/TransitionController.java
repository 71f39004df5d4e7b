package com.dorlalia.app.controller.animationUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.util.Property;
import android.view.View;

import com.dorlalia.app.controller.listener.TransitionCustomListener;

/**
 * Opens a screen so that one of its views grows out of the view tapped on the screen before
 * (the search bar), and shrinks back into it on exit. The tapped view's place on the screen
 * travels in the intent.
 */
public class TransitionController {

    private static final String EXTRA_BOUNDS = "transition_bounds";
    private static final String EXTRA_TARGET = "transition_target";
    private static final TransitionController instance = new TransitionController();

    private TransitionCustomListener enterListener;

    public static TransitionController getInstance() {
        return instance;
    }

    /**
     * Listens to the enter transition of the next show().
     */
    public void setEnterListener(TransitionCustomListener listener) {
        enterListener = listener;
    }

    public void startActivity(Activity activity, Intent intent, View source, int targetViewId) {
        int[] location = new int[2];
        source.getLocationOnScreen(location);
        intent.putExtra(EXTRA_BOUNDS, new int[]{location[0], location[1], source.getWidth(), source.getHeight()});
        intent.putExtra(EXTRA_TARGET, targetViewId);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Runs the enter transition of the opened screen. Without a tapped view (opened otherwise),
     * the listener's onTransitionEnd runs at once.
     */
    public void show(Activity activity, Intent intent) {
        final TransitionCustomListener listener = enterListener;
        enterListener = null;
        final int[] from = intent.getIntArrayExtra(EXTRA_BOUNDS);
        final View target = activity.findViewById(intent.getIntExtra(EXTRA_TARGET, View.NO_ID));
        if (from == null || target == null) {
            if (listener != null)
                listener.onTransitionEnd(null);
            return;
        }
        target.post(new Runnable() {
            @Override
            public void run() {
                Animator animator = move(target, from, true);
                if (listener != null) {
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            listener.onTransitionStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            listener.onTransitionEnd(animation);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            listener.onTransitionCancel(animation);
                        }
                    });
                }
                animator.start();
            }
        });
    }

    /**
     * Shrinks the view back to where it came from, then closes the screen.
     */
    public void exitActivity(final Activity activity) {
        Intent intent = activity.getIntent();
        int[] to = intent.getIntArrayExtra(EXTRA_BOUNDS);
        View target = activity.findViewById(intent.getIntExtra(EXTRA_TARGET, View.NO_ID));
        if (to == null || target == null) {
            activity.finish();
            return;
        }
        Animator animator = move(target, to, false);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
        animator.start();
    }

    /**
     * Moves and scales target between its own place and bounds {x, y, width, height}.
     */
    private Animator move(View target, int[] bounds, boolean enter) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        target.setPivotX(0);
        target.setPivotY(0);
        float dx = bounds[0] - location[0] + target.getTranslationX();
        float dy = bounds[1] - location[1] + target.getTranslationY();
        float sx = target.getWidth() > 0 ? (float) bounds[2] / target.getWidth() : 1f;
        float sy = target.getHeight() > 0 ? (float) bounds[3] / target.getHeight() : 1f;
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                values(View.TRANSLATION_X, dx, 0f, enter), values(View.TRANSLATION_Y, dy, 0f, enter),
                values(View.SCALE_X, sx, 1f, enter), values(View.SCALE_Y, sy, 1f, enter));
        animator.setDuration(300);
        return animator;
    }

    private PropertyValuesHolder values(Property<View, Float> property, float away, float home, boolean enter) {
        return enter ? PropertyValuesHolder.ofFloat(property, away, home) : PropertyValuesHolder.ofFloat(property, home, away);
    }
}
