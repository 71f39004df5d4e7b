/*
 * Callback contract for an Animator-driven transition, told when that transition starts, ends or
 * is cancelled.
 */
package com.dorlalia.app.controller.listener;

import android.animation.Animator;

/**
 * 过渡动画监听器。
 */

public interface TransitionCustomListener {
    public abstract void onTransitionStart(Animator transition);

    public abstract void onTransitionEnd(Animator transition);

    public abstract void onTransitionCancel(Animator transition);
}
