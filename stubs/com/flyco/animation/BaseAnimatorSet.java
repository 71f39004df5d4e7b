// Stand-in for the flyco animations' base (com.flyco.animation): a subclass fills an AnimatorSet
// for a view; playOn runs it over 500 ms.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    protected AnimatorSet animatorSet = new AnimatorSet();

    protected abstract void setAnimation(View view);

    public void playOn(View view, Animator.AnimatorListener listener) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(500);
        if (listener != null) animatorSet.addListener(listener);
        animatorSet.start();
    }
}
