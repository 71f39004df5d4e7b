// Stand-in for LabelsView (com.donkingliang.labels), built on the FlowLayout stand-in: shows the
// given texts as bordered labels in wrapping rows; one of them can be selected (red). Tapping
// another label moves the selection and reports the old label as unselected and the new one as
// selected.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.lankton.flowlayout.FlowLayout;

public class LabelsView extends FlowLayout {
    private static final int SELECTED = 0xFFE5322D;
    private static final int UNSELECTED = 0xFF333333;
    private int wordMargin;
    private int selected = -1;
    private OnLabelSelectChangeListener listener;

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Space in px between two labels of a row. */
    public void setWordMargin(int margin) {
        wordMargin = margin;
        for (int i = 0; i < getChildCount(); i++) ((MarginLayoutParams) getChildAt(i).getLayoutParams()).rightMargin = margin;
        requestLayout();
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setTag(labels.get(i));
            // Text size, padding and colours are fixed here, while the library takes them from the
            // view's XML attributes and its setters.
            label.setTextSize(14);
            label.setPadding((int) (10 * density), (int) (5 * density), (int) (10 * density), (int) (5 * density));
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(3 * density);
            label.setBackground(bg);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap always selects here, unlike the library, where taps select nothing
                    // until a select type other than NONE is set.
                    select(position, true);
                }
            });
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = wordMargin;
            lp.bottomMargin = (int) (8 * density);
            addView(label, lp);
            show(label, false);
        }
        selected = -1;
    }

    /** Selects the label at position, without telling the listener. */
    public void setSelects(int position) {
        select(position, false);
    }

    private void show(TextView label, boolean on) {
        label.setTextColor(on ? SELECTED : UNSELECTED);
        ((GradientDrawable) label.getBackground()).setStroke(1 + (int) getResources().getDisplayMetrics().density, on ? SELECTED : Color.LTGRAY);
    }

    private void select(int position, boolean notify) {
        if (position == selected || position < 0 || position >= getChildCount()) return;
        int old = selected;
        selected = position;
        if (old >= 0) {
            TextView oldLabel = (TextView) getChildAt(old);
            show(oldLabel, false);
            if (notify && listener != null) listener.onLabelSelectChange(oldLabel, oldLabel.getTag(), false, old);
        }
        TextView label = (TextView) getChildAt(position);
        show(label, true);
        if (notify && listener != null) listener.onLabelSelectChange(label, label.getTag(), true, position);
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.listener = listener;
    }
}
