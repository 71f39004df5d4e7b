// Stand-in for the options picker (com.bigkoo.pickerview): below the caller's own top bar layout
// (wired through CustomListener) a wheel offers one column of options; returnData hands the chosen
// index to the listener and closes the picker.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel;
    private int count;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private OptionsPickerView(Builder b) {
        super(b.context, true);
        listener = b.listener;
        View bar = LayoutInflater.from(b.context).inflate(b.layoutRes, root, false);
        b.customListener.customLayout(bar);
        root.addView(bar);
        divider(b.dividerColor);
        wheel = wheel(b.textSize);
        wheel.setWrapSelectorWheel(false);
        root.addView(wheel);
    }

    public <T> void setPicker(List<T> items) {
        count = items.size();
        String[] texts = new String[Math.max(1, count)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        fill(wheel, texts);
    }

    public void returnData(View v) {
        // There is only one column: the library's setPicker overloads for linked second and third
        // lists are absent, so options2 and options3 are always 0 here.
        if (count > 0 && listener != null) listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private int textSize;
        private int dividerColor = Color.LTGRAY;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder setContentTextSize(int sp) {
            textSize = sp;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
