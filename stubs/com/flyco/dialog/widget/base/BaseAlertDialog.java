// Stand-in for flyco's alert dialog base (com.flyco.dialog.widget.base): a rounded white box with
// a title ("温馨提示"), the content text and a row of buttons, built in code. Every setter changes the
// shown views at once, so it works before and after show(); show and dismiss can be animated.
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {
    private final float density;
    private final LinearLayout box;
    private final GradientDrawable bg = new GradientDrawable();
    private final TextView title;
    private final View titleLine;
    private final TextView content;
    private final List<View> dividers = new ArrayList<>();
    private final List<TextView> buttons = new ArrayList<>();
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private boolean dismissing;

    protected BaseAlertDialog(Context context, int buttonCount) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (15 * density);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        bg.setColor(Color.WHITE);
        box.setBackground(bg);
        title = new TextView(context);
        // This text is fixed in the stub, which has no title(String) setter, unlike the library,
        // where that setter replaces this default.
        title.setText("温馨提示");
        title.setTextSize(17);
        title.setPadding(pad, pad, pad, pad);
        box.addView(title);
        titleLine = line(box, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        content = new TextView(context);
        content.setTextSize(15);
        content.setTextColor(Color.DKGRAY);
        content.setPadding(pad, 0, pad, 0);
        box.addView(content);
        dividers.add(line(box, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout row = new LinearLayout(context);
        // The button count is fixed when the dialog is built, while the library's NormalDialog can
        // switch between one, two and three buttons with btnNum.
        for (int i = 0; i < buttonCount; i++) {
            if (i > 0) dividers.add(line(row, 1, ViewGroup.LayoutParams.MATCH_PARENT));
            final int index = i;
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, pad * 2 / 3, 0, pad * 2 / 3);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBtnClick(index);
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            buttons.add(button);
        }
        box.addView(row);
        dividerColor(Color.LTGRAY);
        titleLineColor(Color.LTGRAY);
        style(0);
        // The width is always 88% of the screen here, while the library lets widthScale change it.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.88f);
        setContentView(box, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private View line(ViewGroup parent, int width, int height) {
        View v = new View(getContext());
        parent.addView(v, new LinearLayout.LayoutParams(width, height));
        return v;
    }

    /** Called with the index of the tapped button, from the left. */
    protected abstract void onBtnClick(int index);

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T cornerRadius(float dp) {
        bg.setCornerRadius(dp * density);
        return self();
    }

    public T content(String text) {
        content.setText(text);
        return self();
    }

    public T contentGravity(int gravity) {
        content.setGravity(gravity);
        return self();
    }

    /** 0: title on the left over a line; 1: title centred, no line. */
    public T style(int style) {
        title.setGravity(style == 1 ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleLine.setVisibility(style == 1 ? View.GONE : View.VISIBLE);
        return self();
    }

    public T titleTextColor(int color) {
        title.setTextColor(color);
        return self();
    }

    public T titleLineColor(int color) {
        titleLine.setBackgroundColor(color);
        return self();
    }

    public T dividerColor(int color) {
        for (View v : dividers) v.setBackgroundColor(color);
        return self();
    }

    public T btnText(String... texts) {
        for (int i = 0; i < texts.length && i < buttons.size(); i++) buttons.get(i).setText(texts[i]);
        return self();
    }

    public T btnTextSize(float... sizes) {
        for (int i = 0; i < sizes.length && i < buttons.size(); i++) buttons.get(i).setTextSize(sizes[i]);
        return self();
    }

    public T btnTextColor(int... colors) {
        for (int i = 0; i < colors.length && i < buttons.size(); i++) buttons.get(i).setTextColor(colors[i]);
        return self();
    }

    public T showAnim(BaseAnimatorSet anim) {
        showAnim = anim;
        return self();
    }

    public T dismissAnim(BaseAnimatorSet anim) {
        dismissAnim = anim;
        return self();
    }

    @Override
    public void show() {
        box.setAlpha(1);
        super.show();
        if (showAnim != null) showAnim.playOn(box, null);
    }

    @Override
    public void dismiss() {
        if (dismissAnim == null || !isShowing()) {
            super.dismiss();
        } else if (!dismissing) {
            dismissing = true;
            dismissAnim.playOn(box, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismissing = false;
                    BaseAlertDialog.super.dismiss();
                }
            });
        }
    }
}
