/*
 * Builds a popup that lets the user filter by one discount, one category and a price, and passes
 * the choice to a listener when confirm is pressed. The constructor inflates the layout, fills two
 * grids from caller-supplied lists of maps, and wires every click and text listener. Selection
 * state is kept in the string fields zhekou_id, fenlei_id and prize_id, plus a "checked" flag
 * inside each map that the adapters render. Price presets and the typed min/max range exclude each
 * other: setChecked and the two text watchers keep only one of them active. animateIn and
 * animateOut slide the inner content view up and down.
 */
package com.dorlalia.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.adapter.AdapterShaixuan;
import com.dorlalia.app.tools.ToastHelper;

import java.util.List;
import java.util.Map;

/**
 * 条件筛选
 */
public class ShaixuanPopup extends AnimatorPopupWindow {
    /**
     * Milliseconds for both the slide-in and the slide-out animation.
     */
    private final int duration = 300;
    /**
     * Inner part of the inflated layout that the animations move; the whole layout is still the
     * popup's content view.
     */
    private View contentView;           //筛选View

    /**
     * Drives the discount grid over listDiscountList; adapterShaixuan2 drives the category grid
     * over listClassifyList.
     */
    private AdapterShaixuan adapterShaixuan;
    private AdapterShaixuan adapterShaixuan2;

    private Context mContext;
    private TextView prize_1;
    private TextView prize_2;
    private TextView prize_3;
    private TextView prize_4;
    private TextView prize_5;
    private EditText prize_min;
    private EditText prize_max;

    /**
     * Receives the selection on confirm; it is dereferenced there without a check, so it must be
     * set before confirm can be pressed.
     */
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Each id is "0" when nothing in its group is selected; confirm sends these strings as they
     * stand.
     */
    private String zhekou_id = "0";   //折扣id
    private String fenlei_id = "0";   //分类id
    private String prize_id = "0";    //价格id
    private String minPrize = "0";    //最小价格
    private String maxPrize = "0";    //最大价格
    /**
     * 0 when no price preset is active (none, or a typed range), otherwise 1 to 5 for the
     * highlighted preset; setChecked uses it to tell a second press on the same preset apart.
     */
    private int isChecked = 0;         //点击价格选中的是哪一个

    /**
     * Both lists are used by the adapters too; each map carries an "id" and a "checked" flag of
     * "1" or "0" that the click handlers rewrite in place before notifying the adapter.
     */
    private List<Map<String, String>> listDiscountList;
    private List<Map<String, String>> listClassifyList;

    /**
     * "" or "0" (no category), or a 1-based position in the category list, as a decimal string.
     */
    private String cateId = "";

    /**
     * Width and height go straight to the popup window; listClassify and listDiscount are kept by
     * reference, not copied, so flag changes made here show in the caller's maps.
     */
    public ShaixuanPopup(
            Context c,
            int width,
            int height,
            List<Map<String, String>> listClassify,
            List<Map<String, String>> listDiscount,
            String cateId) {
        super();
        mContext = c;
        listDiscountList = listDiscount;
        listClassifyList = listClassify;

        this.cateId = cateId;
        // A cateId other than "" or "0" marks a category as checked before the adapter is built,
        // and is the category that confirm sends. The index is one less than the id, so "3" checks
        // the entry at index 2. The flag goes into the caller's own maps, so the caller sees the
        // change too.
        if(!"".equals(cateId) && !"0".equals(cateId)){
            listClassifyList.get(Integer.valueOf(cateId)-1).put("checked","1");
            fenlei_id = listClassifyList.get(Integer.valueOf(cateId)-1).get("id");
        }

        //给popupWindow添加样式

        View view = LayoutInflater.from(c).inflate(R.layout.pop_custom_animate, null);

        // Looked up before setContentView, from the freshly inflated root, so the animations can
        // move this child while the root stays put.
        contentView = view.findViewById(R.id.content);
        setContentView(view);

        // 设置弹窗的宽和高
        setWidth(width);
        setHeight(height);

        // 设置弹窗外可点击
        setFocusable(true);
        // A transparent background is set with outside-touchable so a touch outside the popup can
        // dismiss it; focusable lets the two EditText fields take keyboard input.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);

        RecyclerView recyclerView_zhekou = (RecyclerView) view.findViewById(R.id.recyclerView_zhekou);

        // Four columns for discounts; the category grid below uses five.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(c, 4);
        recyclerView_zhekou.setLayoutManager(gridLayoutManager1);

        adapterShaixuan = new AdapterShaixuan(c, listDiscountList);
        recyclerView_zhekou.setAdapter(adapterShaixuan);

        adapterShaixuan.setOnItemClickLitener(new AdapterShaixuan.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                // Single choice with deselect: tapping the checked item clears it and resets
                // zhekou_id to "0", while tapping an unchecked one clears every flag and checks
                // only that one. For example, with item 1 checked, tapping item 3 leaves only item
                // 3 at "1" and takes its "id". A map whose flag is neither "1" nor "0" is left
                // unchanged.
                if ("1".equals(listDiscountList.get(position).get("checked"))) {
                    listDiscountList.get(position).put("checked", "0");
                    zhekou_id = "0";
                } else if ("0".equals(listDiscountList.get(position).get("checked"))) {
                    listDiscountList.get(position).put("checked", "0");

                    for (int i = 0; i < listDiscountList.size(); i++) {
                        listDiscountList.get(i).put("checked", "0");
                    }
                    listDiscountList.get(position).put("checked", "1");
                    zhekou_id = listDiscountList.get(position).get("id");
                }
                // A full refresh because up to every item's flag may have changed.
                adapterShaixuan.notifyDataSetChanged();
            }
        });

        RecyclerView recyclerView_ffenlei = (RecyclerView) view.findViewById(R.id.recyclerView_ffenlei);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(c, 5);
        recyclerView_ffenlei.setLayoutManager(gridLayoutManager2);

        adapterShaixuan2 = new AdapterShaixuan(c, listClassifyList);
        recyclerView_ffenlei.setAdapter(adapterShaixuan2);

        adapterShaixuan2.setOnItemClickLitener(new AdapterShaixuan.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                // Same single choice with deselect as the discount grid, for fenlei_id. A category
                // checked from cateId in the constructor is cleared here like any other.
                if ("1".equals(listClassifyList.get(position).get("checked"))) {
                    listClassifyList.get(position).put("checked", "0");
                    fenlei_id = "0";
                } else if ("0".equals(listClassifyList.get(position).get("checked"))) {
                    listClassifyList.get(position).put("checked", "0");

                    for (int i = 0; i < listClassifyList.size(); i++) {
                        listClassifyList.get(i).put("checked", "0");
                    }
                    listClassifyList.get(position).put("checked", "1");

                    fenlei_id = listClassifyList.get(position).get("id");
                }
                adapterShaixuan2.notifyDataSetChanged();
            }
        });


        // Five preset price buttons and the two range fields; each preset hands its number 1 to 5
        // to setChecked.
        prize_1 = (TextView) view.findViewById(R.id.prize_1);
        prize_2 = (TextView) view.findViewById(R.id.prize_2);
        prize_3 = (TextView) view.findViewById(R.id.prize_3);
        prize_4 = (TextView) view.findViewById(R.id.prize_4);
        prize_5 = (TextView) view.findViewById(R.id.prize_5);
        prize_min = (EditText) view.findViewById(R.id.prize_min);
        prize_max = (EditText) view.findViewById(R.id.prize_max);
        prize_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChecked(1);
            }
        });
        prize_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChecked(2);
            }
        });
        prize_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChecked(3);
            }
        });
        prize_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChecked(4);
            }
        });
        prize_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setChecked(5);
            }
        });

        // 重置
        TextView reset = (TextView) view.findViewById(R.id.reset);
        // Clears both grids, their ids, every price style and the range text, returning all five
        // state fields to their starting values.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 0; i < listClassifyList.size(); i++) {
                    listClassifyList.get(i).put("checked", "0");
                }
                adapterShaixuan2.notifyDataSetChanged();
                fenlei_id = "0";

                for (int i = 0; i < listDiscountList.size(); i++) {
                    listDiscountList.get(i).put("checked", "0");
                }
                adapterShaixuan.notifyDataSetChanged();
                zhekou_id = "0";

                prize_1.setBackgroundResource(R.drawable.shape_bg_gray);
                prize_1.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                prize_2.setBackgroundResource(R.drawable.shape_bg_gray);
                prize_2.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                prize_3.setBackgroundResource(R.drawable.shape_bg_gray);
                prize_3.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                prize_4.setBackgroundResource(R.drawable.shape_bg_gray);
                prize_4.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                prize_5.setBackgroundResource(R.drawable.shape_bg_gray);
                prize_5.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                prize_min.setBackgroundResource(R.drawable.shape_bg_gray);
                prize_min.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                // Setting empty text fires the text watcher, but it only acts on non-empty text,
                // so it does not restyle the fields here.
                prize_min.setText("");

                prize_max.setBackgroundResource(R.drawable.shape_bg_gray);
                prize_max.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                prize_max.setText("");

                isChecked = 0;
                prize_id = "0";
            }
        });

        // 确认
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        // Hides the keyboard, then checks the range fields before calling the listener; a toast is
        // shown and no callback is made when only one bound is filled or the bounds are reversed.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭键盘
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard for the window of each range field.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(prize_min.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(prize_max.getWindowToken(), 0);
                }
                String prize_min_str = prize_min.getText().toString();
                String prize_max_str = prize_max.getText().toString();
                // Worked cases: min "" with max "100" asks for a minimum, min "10" with max ""
                // asks for a maximum, and both empty falls through to the next branch.
                if ("".equals(prize_min_str) && !"".equals(prize_max_str)) {
                    ToastHelper.getInstance()._toast("请输入最低价");
                } else if ("".equals(prize_max_str) && !"".equals(prize_min_str)) {
                    ToastHelper.getInstance()._toast("请输入最高价");
                } else if ("".equals(prize_max_str) || "".equals(prize_min_str)) {
                    // Both fields empty: sends the current preset id (or "0") with empty bounds.
                    mOnItemClickLitener.onItemClick(view, fenlei_id, zhekou_id, prize_id, "", "");
                } else {
                    // Only reached with both fields non-empty; the text is parsed with
                    // Double.valueOf so "9.5" compares as a number.
                    Double integer_min = 0.0;
                    Double integer_max = 0.0;
                    if (!"".equals(prize_min_str)) {
                        integer_min = Double.valueOf(prize_min_str);
                    }
                    if (!"".equals(prize_max_str)) {
                        integer_max = Double.valueOf(prize_max_str);
                    }
                    // Both bounds are filled and parsed as numbers. For example, min "50" with max
                    // "20" shows a toast, while min "20" with max "50" is sent. Equal bounds are
                    // accepted.
                    if (integer_max < integer_min) {
                        ToastHelper.getInstance()._toast("最低价不能高于最高价");
                    } else if (!"".equals(prize_max_str) && !"".equals(prize_min_str)) {
                        // A typed range always goes out with price id "6" and the raw field text,
                        // not the parsed values; prize_id itself stays "0" here.
                        mOnItemClickLitener.onItemClick(view, fenlei_id, zhekou_id, "6", prize_min_str, prize_max_str);
                    }
                }
            }
        });

        // Typing in either range field clears the active preset, so presets and a typed range are
        // never both sent.
        prize_min.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only non-empty text switches to range mode; the setText("") calls in setChecked
                // and reset then do nothing here. Clearing a field by hand leaves the red range
                // styling in place.
                if (editable.toString().length() > 0) {
                    prize_id = "0";
                    setChecked(0);
                }
            }
        });

        prize_max.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    prize_id = "0";
                    setChecked(0);
                }
            }
        });

    }

    //回调接口
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        // Replaces any earlier listener; only one is held.
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {

        /**
         * Called once per successful confirm with the category id, discount id, price id ("0"
         * none, "1" to "5" a preset, "6" a typed range) and the two bounds, which are empty unless
         * the price id is "6".
         */
        void onItemClick(View view, String fenlei_id, String zhekou_id, String prize_id, String minPrize, String maxPrize);

    }

    // 价格选择
    private void setChecked(int pos) {
        // pos 0 enters range mode; 1 to 5 toggles that preset. Trace: press 2 gives prize_id "2"
        // and isChecked 2; press 2 again gives "0" and 0; press 3 instead gives "3" and grays
        // button 2. Any other pos changes nothing.
        switch (pos) {
            // Range mode: grays all five presets and outlines both fields in red, so the typed
            // range is shown as the active price choice.
            case 0:
                prize_1.setBackgroundResource(R.drawable.shape_bg_gray);
                prize_1.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                prize_2.setBackgroundResource(R.drawable.shape_bg_gray);
                prize_2.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                prize_3.setBackgroundResource(R.drawable.shape_bg_gray);
                prize_3.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                prize_4.setBackgroundResource(R.drawable.shape_bg_gray);
                prize_4.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                prize_5.setBackgroundResource(R.drawable.shape_bg_gray);
                prize_5.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                prize_max.setBackgroundResource(R.drawable.shape_bg_red_line);
                prize_max.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));

                prize_min.setBackgroundResource(R.drawable.shape_bg_red_line);
                prize_min.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));

                prize_id = "0";
                isChecked = 0;
                break;
            case 1:
                // The fields are cleared before the toggle; this fires the text watchers with
                // empty text, which do nothing, so range mode is not re-entered.
                prize_min.setText("");
                prize_max.setText("");
                // Second press on the active preset: only this button is grayed, since the others
                // are already gray.
                if (isChecked == pos) {
                    prize_1.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_1.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                    prize_id = "0";

                    isChecked = 0;
                } else {
                    prize_1.setBackgroundResource(R.drawable.shape_bg_red_line);
                    prize_1.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));

                    prize_2.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_2.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_3.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_3.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_4.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_4.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_5.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_5.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_max.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_max.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_min.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_min.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_id = "1";
                    isChecked = pos;
                }
                break;
            case 2:
                prize_min.setText("");
                prize_max.setText("");
                if (isChecked == pos) {
                    prize_2.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_2.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                    prize_id = "0";

                    isChecked = 0;
                } else {
                    prize_2.setBackgroundResource(R.drawable.shape_bg_red_line);
                    prize_2.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));

                    prize_1.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_1.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_3.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_3.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_4.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_4.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_5.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_5.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_max.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_max.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_min.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_min.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                    prize_id = "2";
                    isChecked = pos;
                }
                break;
            case 3:
                prize_min.setText("");
                prize_max.setText("");
                if (isChecked == pos) {
                    prize_3.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_3.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                    prize_id = "0";

                    isChecked = 0;
                } else {
                    prize_3.setBackgroundResource(R.drawable.shape_bg_red_line);
                    prize_3.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));

                    prize_1.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_1.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_2.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_2.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_4.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_4.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_5.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_5.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_max.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_max.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_min.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_min.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                    prize_id = "3";
                    isChecked = pos;
                }
                break;
            case 4:
                prize_min.setText("");
                prize_max.setText("");
                if (isChecked == pos) {
                    prize_4.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_4.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                    prize_id = "0";

                    isChecked = 0;
                } else {

                    prize_4.setBackgroundResource(R.drawable.shape_bg_red_line);
                    prize_4.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));

                    prize_1.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_1.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_2.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_2.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_3.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_3.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_5.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_5.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_max.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_max.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_min.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_min.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                    prize_id = "4";
                    isChecked = pos;
                }
                break;
            case 5:
                prize_min.setText("");
                prize_max.setText("");
                if (isChecked == pos) {
                    prize_5.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_5.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                    prize_id = "0";

                    isChecked = 0;
                } else {
                    prize_5.setBackgroundResource(R.drawable.shape_bg_red_line);
                    prize_5.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));

                    prize_1.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_1.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_2.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_2.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_3.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_3.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_4.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_4.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_max.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_max.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                    prize_min.setBackgroundResource(R.drawable.shape_bg_gray);
                    prize_min.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                    prize_id = "5";
                    isChecked = pos;
                }
                break;
        }
    }

    @Override
    protected void animateIn() {
        // Places the content one full height below its resting spot, then slides it back to 0; if
        // the view has not been laid out yet its height is 0 and no slide shows.
        int height = contentView.getHeight();
        contentView.setTranslationY(height);
        // Clears any listener left on the shared ViewPropertyAnimator so an end callback from
        // animateOut cannot fire after this slide.
        contentView.animate()
                .translationY(0)
                .setDuration(duration)
                .setListener(null)
                .start();
    }

    @Override
    protected void animateOut() {
        int height = contentView.getHeight();
        // Slides the content down by its own height, and only when that animation ends calls this
        // popup's onAnimationEnd.
        contentView.animate()
                .translationY(height)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ShaixuanPopup.this.onAnimationEnd();
                        // The listener is removed after use because the view's animator keeps it,
                        // and animateIn would otherwise trigger the end hook again.
                        contentView.animate().setListener(null);
                    }
                })
                .setDuration(duration)
                .start();
    }


}
