/*
 * Shows a blocking wait dialog with a spinning image. Every constructor calls initView, so the
 * content, flags and animation are set up at construction rather than in onCreate.
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dorlalia.app.R;

/**
 * 支付等待
 */
public class PayWaitDialog extends Dialog {
    private RotateAnimation myAlphaAnimation;

    public PayWaitDialog(@NonNull Context context) {
        super(context, R.style.PayWaitDialogStyle);
        initView();
    }

    public PayWaitDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected PayWaitDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView() {
        // Color 0 is fully transparent, so only the layout's own content shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.pay_waitting_dialog_view);
        setCanceledOnTouchOutside(false);
        // This stops the endless rotation on dismiss. A later setOnDismissListener call by a
        // caller replaces this listener.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                myAlphaAnimation.cancel();
            }
        });
        // Neither back nor outside touches close the dialog, so its owner must dismiss it in code.
        setCancelable(false);
        final ImageView imageViewBackGround = (ImageView) findViewById(R.id.progress);


        imageViewBackGround.setImageResource(R.drawable.ad_loading01);

        // The image makes one full turn about its centre every 1000 ms at constant speed,
        // repeating until cancelled.
        myAlphaAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        myAlphaAnimation.setRepeatCount(Animation.INFINITE);
        myAlphaAnimation.setDuration(1000);
        myAlphaAnimation.setInterpolator(new LinearInterpolator());
        imageViewBackGround.setAnimation(myAlphaAnimation);
        myAlphaAnimation.start();

    }

}
