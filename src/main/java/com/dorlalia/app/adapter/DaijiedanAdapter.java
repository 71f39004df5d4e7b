/*
 * Binds ItemPersonalOrder records to rows of item_daijiedan_view, showing order number, store
 * name, logo, order time and the paid amount in red. Its single row button passes the position to
 * Listener.showPopWindow and leaves the action to the host. A tap on the rest of the row opens
 * OrderDetails with the order id and the constructor's tag, while setList, loadMore and remove
 * change the backing list and call notifyDataSetChanged.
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

public class DaijiedanAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ItemPersonalOrder> orders;
    private Listener listener;
    /**
     * Passed unchanged as the "from" extra with every OrderDetails launch.
     */
    private String TAG;

    public DaijiedanAdapter(Context context, String tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = new ArrayList<>();
        this.TAG = tag;
    }

    public void setList(List<ItemPersonalOrder> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list was last given to setList, so the caller's list grows too.
     */
    public void loadMore(List<ItemPersonalOrder> more) {
        orders.addAll(more);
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
     * Uses the position as id, so ids are not stable once rows are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_daijiedan_view, parent, false);
        TextView orderNo = BaseViewHolder.get(convertView, R.id.orderNo);
        orderNo.setText("订单号："+getItem(position).getOrderNo());
        TextView storeName = BaseViewHolder.get(convertView, R.id.storeName);
        storeName.setText(getItem(position).getStoreName());
        ImageView logo = BaseViewHolder.get(convertView, R.id.logo);
        Glide.with(context).load("http://www.mall.example"+getItem(position).getLogo()).centerCrop().dontAnimate().error(R.drawable.defaut_image).into(logo);
        TextView addTime = BaseViewHolder.get(convertView, R.id.addTime);
        addTime.setText("下单时间："+getItem(position).getAddTime());
        TextView orderPrice = BaseViewHolder.get(convertView, R.id.orderPrice);
        // For a price of 99 the text ends in a red ￥99; a null price would print as the word null.
        String price = "实付款：<font  color='#FF0000'>￥"+getItem(position).getOrderPrice()+"</font>";
        orderPrice.setText(Html.fromHtml(price));
        Button button = BaseViewHolder.get(convertView, R.id.button);
        // setListener must be called before any click, since the handler calls the listener
        // directly.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showPopWindow(position);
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
        void showPopWindow(int position);
    }
}
