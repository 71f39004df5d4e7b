/*
 * Binds ItemPersonalOrder records to rows of item_daifukuan_view with the same order number,
 * store, logo, time and red price fields, plus two actions. One button hands the row position to
 * the host's Listener.showCancelWindow. The other opens PayActivity for that order and closes the
 * hosting activity. A tap elsewhere on the row opens OrderDetails tagged with the constructor's
 * tag, and the host drives the data through setList, loadMore and remove, each of which calls
 * notifyDataSetChanged.
 */
package com.dorlalia.app.adapter;

import android.app.Activity;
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
import com.dorlalia.app.activity.PayActivity;
import com.dorlalia.app.bean.ItemPersonalOrder;

import java.util.ArrayList;
import java.util.List;

public class DaifukuanAdapter extends BaseAdapter {

    /**
     * Typed as Activity rather than Context because the pay button calls finish() on it.
     */
    private Activity context;
    private LayoutInflater inflater;
    private List<ItemPersonalOrder> orders;
    private Listener listener;
    private String TAG;

    public DaifukuanAdapter(Activity context, String tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = new ArrayList<>();
        this.TAG = tag;
    }

    /**
     * The position must lie in 0..size-1, otherwise List.remove throws; the list set through
     * setList must also support removal.
     */
    public void remove(int position) {
        orders.remove(position);
        notifyDataSetChanged();
    }

    public void setList(List<ItemPersonalOrder> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadMore(List<ItemPersonalOrder> more) {
        orders.addAll(more);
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = inflater.inflate(R.layout.item_daifukuan_view, parent, false);
        TextView orderNo = BaseViewHolder.get(convertView, R.id.orderNo);
        orderNo.setText("订单号："+getItem(position).getOrderNo());
        TextView storeName = BaseViewHolder.get(convertView, R.id.storeName);
        storeName.setText(getItem(position).getStoreName());
        ImageView logo = BaseViewHolder.get(convertView, R.id.logo);
        // Glide.with ties the request to this activity, and a missing or unloadable logo falls
        // back to defaut_image.
        Glide.with(context).load("http://www.mall.example"+getItem(position).getLogo()).centerCrop().dontAnimate().error(R.drawable.defaut_image).into(logo);
        TextView addTime = BaseViewHolder.get(convertView, R.id.addTime);
        addTime.setText("下单时间："+getItem(position).getAddTime());
        TextView orderPrice = BaseViewHolder.get(convertView, R.id.orderPrice);
        String price = "实付款：<font  color='#FF0000'>￥"+getItem(position).getOrderPrice()+"</font>";
        orderPrice.setText(Html.fromHtml(price));
        Button button2 = BaseViewHolder.get(convertView, R.id.button2);
        // Listeners are set on every bind because a recycled row still carries the listener, and
        // the captured position, of the row it showed before.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showCancelWindow(position);
            }
        });
        Button button = BaseViewHolder.get(convertView, R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id goes in the "orderId" extra, and finish() right after startActivity
                // closes this list screen so it is not left below PayActivity on the back stack.
                Intent data = new Intent(context, PayActivity.class);
                data.putExtra("orderId", getItem(position).getId());
                context.startActivity(data);
                context.finish();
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
        void showCancelWindow(int position);
    }
}
