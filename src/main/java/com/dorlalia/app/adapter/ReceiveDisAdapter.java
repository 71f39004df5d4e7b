/*
 * Lists coupons the user can claim. Each row shows the amount with a smaller currency sign, the
 * scope, the threshold, the validity period, the remaining count, the type and a receive button.
 * Tapping the button posts a GetCoupon request with the user id and coupon id through Xutils. When
 * the response code is "1", the coupon is taken out of the list and the list is redrawn. Any
 * non-empty response message is shown as a toast. setList replaces the list, and loadMore appends
 * to the list that setList last supplied.
 */
package com.dorlalia.app.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemCouponList;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveDisAdapter extends BaseAdapter {
    private List<ItemCouponList> couponLists;
    private Activity context;
    private LayoutInflater inflater;

    public ReceiveDisAdapter(Activity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        couponLists = new ArrayList<>();
    }

    public void setList(List<ItemCouponList> list) {
        couponLists = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the same list object setList stored. That list must therefore accept additions,
     * or addAll throws UnsupportedOperationException.
     */
    public void loadMore(List<ItemCouponList> data) {
        couponLists.addAll(data);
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_discount_view, parent, false);
        }
        TextView useMoney = BaseViewHolder.get(convertView, R.id.useMoney);
        // Currency sign smaller than the amount
        SpannableString msp = new SpannableString("￥" + getItem(position).getUseMoney());
        // For use money "50", the text is "￥50". Index 0 to 1 (the sign) is drawn at 18dp and
        // index 1 to 3 at 30dp; the true argument means the sizes are in dip.
        msp.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(30, true), (1), msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        useMoney.setText(msp);
        TextView storeName = BaseViewHolder.get(convertView, R.id.storeName);
        storeName.setText("适用范围:" + getItem(position).getStoreName());
        TextView limitMoney = BaseViewHolder.get(convertView, R.id.limitMoney);
        limitMoney.setText(getItem(position).getLimitMoney());
        TextView startEnd = BaseViewHolder.get(convertView, R.id.startEnd);
        startEnd.setText(getItem(position).getStartEnd());

        TextView count = BaseViewHolder.get(convertView, R.id.count);
        // A count of "-1" means the number of coupons is unlimited, so the fixed unlimited label
        // is shown and no number is highlighted.
        if (TextUtils.equals("-1", getItem(position).getCount())) {
            count.setText("张数不限");
        } else {
            // Highlight only the number between the prefix and the last character
            SpannableString msp1 = new SpannableString("剩余" + getItem(position).getCount() + "张");
            // For count "5", the text has length 4. The span runs from 2 to 3, so only the number
            // is red, between the two-character prefix and the one-character suffix.
            msp1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.app_red)), 2, msp1.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            count.setText(msp1);
        }
        TextView receive = BaseViewHolder.get(convertView, R.id.receive);
        // A new listener is set on every bind and captures the position bound last, so a recycled
        // button always claims the coupon now shown in its row.
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetCoupon(getItem(position).getId(), position);
            }
        });
        TextView coupType = BaseViewHolder.get(convertView, R.id.coupType);
        coupType.setText(getItem(position).getCoupType());
        return convertView;
    }

    private void GetCoupon(String id, final int index) {
        // The item is captured before the request. Removal on success then targets that same
        // coupon, even if the list or indexes have changed by the time the response arrives.
        final ItemCouponList item = couponLists.get(index);
        Map<String, String> map = new HashMap();
        map.put("action", "GetCoupon");
        map.put("userId", UserUitls.getUserId());
        map.put("coupId", id);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse messagResponse = new Gson().fromJson(result, MessagResponse.class);
                if (!TextUtils.isEmpty(result)) {
                    if ("1".equals(messagResponse.getCode())) {
                        // remove(Object) removes the first element equal to the captured item.
                        couponLists.remove(item);
                        notifyDataSetChanged();
                    }
                }
                if (!TextUtils.isEmpty(result)) {
                    ToastHelper.getInstance()._toast(messagResponse.getMessage());
                }
            }

            // Errors are ignored: the list stays as it was and no message is shown.
            @Override
            public void onError(Throwable ex) {

            }
        });
    }
}
