// Stand-in for the time picker (com.bigkoo.pickerview): wheels for the fields of its type (year,
// month, day, hour, minute) with their labels, starting at the given date; "确定" hands the chosen
// time, kept within the range, to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final int[] MIN = {1900, 1, 1, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59};
    private final Builder b;
    private final NumberPicker[] wheels = new NumberPicker[5];

    public enum Type {
        YEAR_MONTH_DAY_HOUR_MIN, YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(final Builder b) {
        super(b.context, b.outSideCancelable);
        this.b = b;
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("取消", b.cancelColor, Gravity.LEFT), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("确定", b.submitColor, Gravity.RIGHT), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        divider(b.dividerColor);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int first = b.type == Type.HOURS_MINS ? 3 : 0;
        int last = b.type == Type.YEAR_MONTH_DAY ? 2 : 4;
        for (int i = first; i <= last; i++) {
            // NumberPicker wraps from last value to first by default once it holds more values
            // than it shows, so these wheels roll around, while the library's wheels stop at the
            // ends unless setCyclic(true) is called.
            wheels[i] = wheel(b.contentSize);
            // Only the year wheel takes the range, unlike the library, which also narrows the
            // month, day and time wheels at the range ends; here a time outside the range can be
            // picked, and selected() then clamps it.
            wheels[i].setMinValue(i == 0 && b.start != null ? b.start.get(Calendar.YEAR) : MIN[i]);
            wheels[i].setMaxValue(i == 0 && b.end != null ? b.end.get(Calendar.YEAR) : MAX[i]);
            if (i < 2) {
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        updateDays();
                    }
                });
            }
            row.addView(wheels[i]);
            TextView label = new TextView(context);
            label.setText(b.labels[i]);
            row.addView(label);
        }
        root.addView(row);
    }

    private TextView button(String text, int color, int gravity) {
        TextView t = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setGravity(gravity);
        t.setText(text);
        t.setTextColor(color);
        final boolean submit = "确定".equals(text);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submit && b.listener != null) b.listener.onTimeSelect(selected(), v);
                dismiss();
            }
        });
        return t;
    }

    private void updateDays() {
        if (wheels[2] == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Calendar start() {
        Calendar c = (Calendar) (b.date != null ? b.date : Calendar.getInstance()).clone();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private Date selected() {
        Calendar c = start();
        if (wheels[0] != null) c.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue());
        if (wheels[3] != null) {
            c.set(Calendar.HOUR_OF_DAY, wheels[3].getValue());
            c.set(Calendar.MINUTE, wheels[4].getValue());
        }
        if (b.start != null && c.before(b.start)) return b.start.getTime();
        if (b.end != null && c.after(b.end)) return b.end.getTime();
        return c.getTime();
    }

    @Override
    public void show() {
        Calendar c = start();
        for (int i = 0; i < 5; i++) {
            if (wheels[i] != null) wheels[i].setValue(c.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
        updateDays();
        if (wheels[2] != null) wheels[2].setValue(c.get(Calendar.DAY_OF_MONTH));
        super.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY_HOUR_MIN;
        private int cancelColor = Color.GRAY;
        private int submitColor = Color.GRAY;
        private boolean outSideCancelable = true;
        private int dividerColor = Color.LTGRAY;
        private int contentSize;
        private String[] labels = {"", "", "", "", ""};
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Does nothing: the picker always shows at the bottom of the screen. */
        public Builder isDialog(boolean dialog) {
            // The argument is ignored, unlike the library, where isDialog(true) shows the picker
            // as a dialog in the middle of the screen.
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public Builder setContentSize(int sp) {
            contentSize = sp;
            return this;
        }

        /** Labels after the year, month, day, hour, minute (and unused second) wheels. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins};
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
