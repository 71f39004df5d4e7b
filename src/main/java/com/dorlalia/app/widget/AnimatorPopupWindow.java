package com.dorlalia.app.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow that animates its content in when shown and out before it closes. A subclass runs
 * the animations and calls onAnimationEnd() when the closing one has finished.
 */
public abstract class AnimatorPopupWindow extends PopupWindow {

    private OnDismissAnimatorListener onDismissAnimatorListener;
    private boolean dismissing;

    public void setOnDismissAnimatorListener(OnDismissAnimatorListener listener) {
        this.onDismissAnimatorListener = listener;
    }

    protected abstract void animateIn();

    protected abstract void animateOut();

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        dismissing = false;
        // Run after layout, so that the content knows its size.
        getContentView().post(new Runnable() {
            @Override
            public void run() {
                animateIn();
            }
        });
    }

    @Override
    public void dismiss() {
        if (!isShowing() || dismissing) {
            return;
        }
        dismissing = true;
        if (onDismissAnimatorListener != null) {
            onDismissAnimatorListener.onStartDismiss();
        }
        animateOut();
    }

    /** Closes the window for real, once the closing animation has ended. */
    protected void onAnimationEnd() {
        super.dismiss();
        dismissing = false;
        if (onDismissAnimatorListener != null) {
            onDismissAnimatorListener.onDismiss();
        }
    }

    public interface OnDismissAnimatorListener {
        void onStartDismiss();

        void onDismiss();
    }
}
