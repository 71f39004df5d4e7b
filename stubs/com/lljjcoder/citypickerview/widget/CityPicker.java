// Stand-in for the city picker (com.lljjcoder.citypickerview.widget): a bottom dialog with three
// linked wheels (province, city, district) over the given data, starting at the given names;
// "确定" hands the three names to the listener, "取消" or cancelling calls onCancel.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.citypickerview.model.CityModel;
import com.lljjcoder.citypickerview.model.DistrictModel;
import com.lljjcoder.citypickerview.model.ProvinceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityPicker {
    private final List<ProvinceModel> provinces;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final Dialog dialog;
    private OnCityItemClickListener listener;

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    private CityPicker(Builder b, List<ProvinceModel> provinces) {
        this.provinces = provinces;
        Context ctx = b.context;
        float density = ctx.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(ctx);
        bar.addView(text(ctx, "取消", Color.GRAY, density));
        TextView title = text(ctx, "选择地区", b.titleTextColor, density);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(text(ctx, "确定", b.confirmTextColor, density));
        root.addView(bar);
        LinearLayout row = new LinearLayout(ctx);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(ctx);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setWrapSelectorWheel(b.cyclic[i]);
            wheels[i].setPadding(b.itemPadding, 0, b.itemPadding, 0);
            // NumberPicker has text colour and size setters only from API 29, so on older devices
            // this stub ignores textColor and textSize, while the library's own wheels apply them
            // on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                wheels[i].setTextColor(b.textColor);
                wheels[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.textSize, ctx.getResources().getDisplayMetrics()));
            }
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                cities(null, null);
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                districts(null);
            }
        });
        List<String> names = new ArrayList<>();
        for (ProvinceModel p : provinces) names.add(p.getName());
        fill(wheels[0], names, b.province);
        cities(b.city, b.district);

        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window w = dialog.getWindow();
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.BOTTOM);
        w.setDimAmount(Color.alpha(b.backgroundPop) / 255f);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) listener.onCancel();
            }
        });
    }

    private TextView text(Context ctx, final String s, int color, float density) {
        TextView t = new TextView(ctx);
        int pad = (int) (12 * density);
        t.setPadding(pad, pad, pad, pad);
        t.setText(s);
        t.setTextColor(color);
        if ("选择地区".equals(s)) return t;
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener == null) return;
                if ("取消".equals(s)) listener.onCancel();
                else listener.onSelected(name(0), name(1), name(2));
            }
        });
        return t;
    }

    private String name(int wheel) {
        String[] shown = wheels[wheel].getDisplayedValues();
        return shown[wheels[wheel].getValue()];
    }

    private List<CityModel> cityList() {
        List<CityModel> list = provinces.isEmpty() ? null : provinces.get(wheels[0].getValue()).getCityList();
        return list == null ? Collections.<CityModel>emptyList() : list;
    }

    private void cities(String city, String district) {
        List<String> names = new ArrayList<>();
        for (CityModel c : cityList()) names.add(c.getName());
        fill(wheels[1], names, city);
        districts(district);
    }

    private void districts(String district) {
        List<CityModel> cities = cityList();
        List<DistrictModel> list = cities.isEmpty() ? null : cities.get(wheels[1].getValue()).getDistinctList();
        List<String> names = new ArrayList<>();
        if (list != null) for (DistrictModel d : list) names.add(d.getName());
        fill(wheels[2], names, district);
    }

    private static void fill(NumberPicker p, List<String> names, String selected) {
        if (names.isEmpty()) names.add("");
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.size() - 1);
        p.setDisplayedValues(names.toArray(new String[0]));
        p.setValue(Math.max(0, names.indexOf(selected)));
    }

    public void show() {
        dialog.show();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private int titleTextColor = Color.BLACK;
        private int confirmTextColor = Color.BLACK;
        private int backgroundPop = 0xa0000000;
        private String province;
        private String city;
        private String district;
        private final boolean[] cyclic = new boolean[3];
        private int itemPadding;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int sp) {
            textSize = sp;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            titleTextColor = Color.parseColor(color);
            return this;
        }

        public Builder confirTextColor(String color) {
            confirmTextColor = Color.parseColor(color);
            return this;
        }

        /** Colour behind the picker; its alpha sets how far the screen is dimmed. */
        public Builder backgroundPop(int color) {
            backgroundPop = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.cyclic[0] = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cyclic[1] = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.cyclic[2] = cyclic;
            return this;
        }

        /** A NumberPicker wheel always shows three rows, so the count is not used. */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        /** Side padding of each wheel in px. */
        public Builder itemPadding(int padding) {
            itemPadding = padding;
            return this;
        }

        public CityPicker build(List<ProvinceModel> provinces) {
            return new CityPicker(this, provinces);
        }
    }
}
