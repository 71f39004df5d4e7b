/*
 * Lists coupon entries built from ItemCouponList beans, where setList replaces the held list and
 * loadMore appends to it. getView fills the amount, scope, minimum, validity and type from the
 * item, drawing the amount with a smaller currency sign. The receive label either returns to the
 * main screen's first page for coupons whose store id is "0", or opens that store in
 * StoreActivity.
 */
package com.dorlalia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.bean.ItemCouponList;

import java.util.ArrayList;
import java.util.List;

public class MyDiscountAdapter extends BaseAdapter {

    private List<ItemCouponList> couponLists;
    /**
     * Held as an Activity because the receive handler may finish it as well as start
     * StoreActivity.
     */
    private Activity context;
    private LayoutInflater inflater;

    public MyDiscountAdapter(Activity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        couponLists = new ArrayList<>();
    }

    public void setList(List<ItemCouponList> list) {
        this.couponLists = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list last passed to setList, or to the initial empty list.
     */
    public void loadMore(List<ItemCouponList> list) {
        this.couponLists.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return couponLists.size();
    }

    @Override
    public ItemCouponList getItem(int position) {
        return couponLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView){
            convertView = inflater.inflate(R.layout.item_my_discount_view, parent, false);
        }

        TextView useMoney = (TextView) BaseViewHolder.get(convertView, R.id.useMoney);
        // The first character, the currency sign, gets 18dip and the rest gets 30dip. For a money
        // value "50", the text "￥50" gets spans 0–1 and 1–3, and the true argument makes both
        // sizes dip.
        SpannableString msp = new SpannableString("￥" + getItem(position).getUseMoney());
        msp.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(30, true), 1, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        useMoney.setText(msp);

        TextView storeName = (TextView) BaseViewHolder.get(convertView, R.id.storeName);
        // Prefixes the store name with a fixed scope label and a colon.
        storeName.setText("适用范围" + ":" + getItem(position).getStoreName());

        TextView limitMoney = (TextView) BaseViewHolder.get(convertView, R.id.limitMoney);
        limitMoney.setText(getItem(position).getLimitMoney());

        TextView startEnd = (TextView) BaseViewHolder.get(convertView, R.id.startEnd);
        startEnd.setText(getItem(position).getStartEnd());

        TextView receive = (TextView) BaseViewHolder.get(convertView, R.id.receive);
        // The listener reads the coupon at click time through getItem(position), so it acts on
        // whatever coupon then sits at this row.
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a store id of "0", the handler switches MainActivity's shared instance to
                // page 0 and finishes this activity. If no instance exists, the tap does nothing.
                if ("0".equals(getItem(position).getStoreId())) {
                    if(MainActivity.instance != null){
                        MainActivity.instance.setCurrentPage(0);
                        context.finish();
                    }
                } else {
                    // Any other store id, including null, opens StoreActivity with that id under
                    // "storeId".
                    Intent data = new Intent(context, StoreActivity.class);
                    data.putExtra("storeId", getItem(position).getStoreId());
                    context.startActivity(data);
                }
            }
        });

        TextView coupType = (TextView) BaseViewHolder.get(convertView, R.id.coupType);
        coupType.setText(getItem(position).getCoupType());

        return convertView;
    }

}
