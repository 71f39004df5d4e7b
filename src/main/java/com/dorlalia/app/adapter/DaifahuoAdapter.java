/*
 * Binds a list of ItemPersonalOrder records to rows of item_daifahuo_view and fills each row with
 * the order number, store name, logo, order time and a red paid amount. setList swaps in a new
 * list, loadMore appends a page and remove drops one row, and each ends with notifyDataSetChanged
 * so the ListView rebinds. The row button reports its position through Listener.showReceiveWindow.
 * A tap elsewhere on the row opens OrderDetails with the order id and the constructor's tag as the
 * "from" extra.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.OrderDetails;
import com.dorlalia.app.bean.ItemPersonalOrder;

import java.util.ArrayList;
import java.util.List;

public class DaifahuoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ItemPersonalOrder> orders;
    private Listener listener;
    private String TAG;

    public DaifahuoAdapter(Context context, String tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = new ArrayList<>();
        this.TAG = tag;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so it must be non-null and mutable,
     * because loadMore and remove change it in place.
     */
    public void setList(List<ItemPersonalOrder> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    public void loadMore(List<ItemPersonalOrder> orders) {
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void remove(int position) {
        orders.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public ItemPersonalOrder getItem(int position) {
        return orders.get(position);
    }

    /**
     * The id is just the position, so the ids of later rows shift down by one after remove.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a fresh one is inflated
        // without attaching it to parent, as AdapterView requires.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_daifahuo_view, parent, false);
        TextView orderNo = BaseViewHolder.get(convertView, R.id.orderNo);
        orderNo.setText("订单号："+getItem(position).getOrderNo());
        TextView storeName = BaseViewHolder.get(convertView, R.id.storeName);
        storeName.setText(getItem(position).getStoreName());
        ImageView logo = BaseViewHolder.get(convertView, R.id.logo);
        // The logo value is appended to a fixed host prefix, so it has to be a server path; on a
        // failed load Glide shows defaut_image.
        Glide.with(context).load("http://www.mall.example"+getItem(position).getLogo()).centerCrop().dontAnimate().error(R.drawable.defaut_image).into(logo);
        TextView addTime = BaseViewHolder.get(convertView, R.id.addTime);
        addTime.setText("下单时间："+getItem(position).getAddTime());
        TextView orderPrice = BaseViewHolder.get(convertView, R.id.orderPrice);
        // fromHtml renders the font tag, so a price of 12.5 shows the label followed by ￥12.5 in
        // red.
        String price = "实付款：<font  color='#FF0000'>￥"+getItem(position).getOrderPrice()+"</font>";
        orderPrice.setText(Html.fromHtml(price));
        Button button = BaseViewHolder.get(convertView, R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showReceiveWindow(position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, OrderDetails.class).putExtra("orderId", getItem(position).getId()).putExtra("from", TAG));
            }
        });
        return convertView;
    }

    public interface Listener {
        void showReceiveWindow(int position);
    }
}
