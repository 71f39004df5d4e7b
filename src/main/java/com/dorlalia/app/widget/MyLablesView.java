package com.dorlalia.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.donkingliang.labels.LabelsView;

import java.util.List;

/**
 * LabelsView whose labels come with one of them already selected.
 */
public class MyLablesView extends LabelsView {

    public MyLablesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(List<String> labels, int checked) {
        setLabels(labels);
        setSelects(checked);
    }
}
