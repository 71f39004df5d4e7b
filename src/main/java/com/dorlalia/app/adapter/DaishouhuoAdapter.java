/*
 * Binds ItemPersonalOrder records to rows of item_daishouhuo_view and chooses which of four
 * buttons each row shows from the order status, type and a few flags. Three buttons forward the
 * row position to the Listener. The second either opens PhoneDialog with the store's phone number
 * or forwards to showTimeoutWindow, depending on the istime field. A tap elsewhere opens
 * OrderDetails with the order id and the constructor's tag, and setList, loadMore and remove
 * replace, extend or shrink the backing list before calling notifyDataSetChanged.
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
import com.dorlalia.app.widget.PhoneDialog;

import java.util.ArrayList;
import java.util.List;

public class DaishouhuoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ItemPersonalOrder> orders;
    private Listener listener;
    private String TAG;

    public DaishouhuoAdapter(Context context, String tag) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = new ArrayList<>();
        this.TAG = tag;
    }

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

    /**
     * The position must be within 0..size-1, or List.remove throws.
     */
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_daishouhuo_view, parent, false);
        TextView orderNo = BaseViewHolder.get(convertView, R.id.orderNo);
        orderNo.setText("订单号："+getItem(position).getOrderNo());
        TextView storeName = BaseViewHolder.get(convertView, R.id.storeName);
        storeName.setText(getItem(position).getStoreName());
        ImageView logo = BaseViewHolder.get(convertView, R.id.logo);
        Glide.with(context).load("http://www.mall.example"+getItem(position).getLogo()).centerCrop().dontAnimate().error(R.drawable.defaut_image).into(logo);
        TextView addTime = BaseViewHolder.get(convertView, R.id.addTime);
        addTime.setText("下单时间："+getItem(position).getAddTime());
        TextView orderPrice = BaseViewHolder.get(convertView, R.id.orderPrice);
        String price = "实付款：<font  color='#FF0000'>￥"+getItem(position).getOrderPrice()+"</font>";
        orderPrice.setText(Html.fromHtml(price));
        // All four buttons are looked up and wired on every bind; only the status switch below
        // decides which are visible.
        Button button = BaseViewHolder.get(convertView, R.id.button);
        Button button2 = BaseViewHolder.get(convertView, R.id.button2);
        Button button3 = BaseViewHolder.get(convertView, R.id.button3);
        Button button4 = BaseViewHolder.get(convertView, R.id.button4);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showReceiveWindow(position);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the string "1" in istime opens PhoneDialog with the store's telephone; null
                // or any other value calls showTimeoutWindow, so setListener must have been
                // called.
                if ("1".equals(getItem(position).getIstime())) {
                    PhoneDialog dialog = new PhoneDialog(context);
                    dialog.initView(getItem(position).getStoreTel());
                    dialog.show();
                } else {
                    listener.showTimeoutWindow(position);
                }
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showUsedWindow(position);
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showRefundWindow(position);
            }
        });
        // Only statuses "3" and "14" set visibility here; for any other status the four buttons
        // are left as they are.
        switch (getItem(position).getStatus()) {
            // Status 3: button always shows, button2 follows warnBtn (0 hides it, any other value
            // shows it), and button3 and button4 are hidden.
            case "3":
                button.setVisibility(View.VISIBLE);
                button2.setVisibility(getItem(position).getWarnBtn() == 0 ? View.GONE : View.VISIBLE);
                button3.setVisibility(View.GONE);
                button4.setVisibility(View.GONE);
                break;
            // Status 14: button and button2 are hidden and button3 is shown; button4 is then
            // decided by the type checks below.
            case "14":
                button.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);
                button3.setVisibility(View.VISIBLE);
                button4.setVisibility(View.VISIBLE);
                // These type checks override the setVisibility just above: type "1" keeps button4,
                // and every other type hides it unless it is "8".
                if ("1".equals(getItem(position).getType())) {
                    button4.setVisibility(View.VISIBLE);
                } else {
                    button4.setVisibility(View.GONE);
                }
                // Type "8" reopens the decision from showBtn: "1" shows button4 and anything else
                // hides it, so type 8 with showBtn "0" ends GONE.
                if ("8".equals(getItem(position).getType())){
                    if ("1".equals(getItem(position).getShowBtn())) {
                        button4.setVisibility(View.VISIBLE);
                    }else {
                        button4.setVisibility(View.GONE);
                    }
                }
                break;
        }
        // A row tap opens OrderDetails, carrying the order id as "orderId" and this adapter's tag
        // as "from".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, OrderDetails.class).putExtra("orderId", getItem(position).getId()).putExtra("from", TAG));
            }
        });
        return convertView;
    }

    /**
     * Each callback receives the adapter position of the tapped row, taken from getView's final
     * parameter.
     */
    public interface Listener {
        void showRefundWindow(int position);
        void showTimeoutWindow(int position);
        void showUsedWindow(int position);
        void showReceiveWindow(int position);
    }
}
