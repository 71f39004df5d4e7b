/*
 * Binds each ItemCouponList to a coupon row. getView inflates a row only when none is recycled,
 * then fills it: the amount with a small currency sign and larger digits, the scope label with the
 * store name, the limit, the dates and the coupon type. It also hides the receive view. The list
 * passed to the constructor is kept as given, and no method here replaces it.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemCouponList;

import java.util.List;

/**
 * Coupons given on registration, shown in the welcome dialog in the same rows as "my coupons",
 * without the use button.
 */
public class MainCouponAdapter extends BaseAdapter {
    /**
     * May be null; getCount treats null as an empty list.
     */
    private List<ItemCouponList> coupons;
    private LayoutInflater inflater;

    public MainCouponAdapter(List<ItemCouponList> coupons, Context context) {
        this.coupons = coupons;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so the list view has no position to pass to getItem or
        // getView.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public ItemCouponList getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_discount_view, parent, false);
        }
        TextView useMoney = BaseViewHolder.get(convertView, R.id.useMoney);
        // The sign is one char, so span 0..1 sets it at 18dp (true means dip units) and span
        // 1..length sets the amount at 30dp. For useMoney "20" the text is "￥20", of length 3. A
        // null amount prints as "￥null".
        SpannableString msp = new SpannableString("￥" + getItem(position).getUseMoney());
        msp.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(30, true), 1, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        useMoney.setText(msp);
        TextView storeName = BaseViewHolder.get(convertView, R.id.storeName);
        storeName.setText("适用范围:" + getItem(position).getStoreName());
        TextView limitMoney = BaseViewHolder.get(convertView, R.id.limitMoney);
        limitMoney.setText(getItem(position).getLimitMoney());
        TextView startEnd = BaseViewHolder.get(convertView, R.id.startEnd);
        startEnd.setText(getItem(position).getStartEnd());
        TextView coupType = BaseViewHolder.get(convertView, R.id.coupType);
        coupType.setText(getItem(position).getCoupType());
        TextView receive = BaseViewHolder.get(convertView, R.id.receive);
        // Set on every bind, recycled rows included, so no row in this list ever shows the receive
        // view.
        receive.setVisibility(View.GONE);
        return convertView;
    }
}
