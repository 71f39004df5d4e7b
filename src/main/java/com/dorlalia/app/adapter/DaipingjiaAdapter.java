/*
 * Binds ItemPersonalOrder records to rows of item_daipingjia_view and decides for each row which
 * of three buttons appear, based on the order type and its payForBtn flag. One button passes the
 * position to Listener.showEvalOrderWindow, and another sends the order id to
 * OrderInfoModel._RecurOrder. payForBtn compares the current time with the order's end time, then
 * either shows OrderTimeOutDialog or reports expiry and broadcasts "DaipingjiaFragment". Tapping
 * elsewhere opens OrderDetails with the order id and constructor tag, and setList, loadMore and
 * remove manage the backing list.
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
import com.dorlalia.app.bean.ItemPersonalOrder;
import com.dorlalia.app.net.OrderInfoModel;
import com.dorlalia.app.tools.DateUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.OrderTimeOutDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DaipingjiaAdapter extends BaseAdapter {

    /**
     * An Activity, handed to OrderTimeOutDialog and OrderInfoModel.init as well as used for Glide,
     * broadcasts and activity launches.
     */
    private Activity context;
    private LayoutInflater inflater;
    private List<ItemPersonalOrder> orders;
    private Listener listener;
    private String TAG;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public DaipingjiaAdapter(Activity context, String tag) {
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

    /**
     * Positions at or past the end are ignored without a rebind; a negative position still throws
     * from List.remove.
     */
    public void remove(int position) {
        if (position < orders.size()) {
            orders.remove(position);
            notifyDataSetChanged();
        }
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
        if (convertView == null) convertView = inflater.inflate(R.layout.item_daipingjia_view, parent, false);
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
        Button button = BaseViewHolder.get(convertView, R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showEvalOrderWindow(position);
            }
        });
        Button button1 = BaseViewHolder.get(convertView, R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OrderInfoModel is initialised with this activity on every click, immediately
                // before _RecurOrder is called with the order id.
                OrderInfoModel.getInstance().init(context);
                OrderInfoModel.getInstance()._RecurOrder(getItem(position).getId());
            }
        });
        //1:显示支付  0：不显示支付
        Button payForBtn=BaseViewHolder.get(convertView, R.id.payForBtn);
        payForBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current time is formatted with the same pattern that is passed to
                // compareDate2 for both strings, so the two values share one format.
                String endTime=DateUtil.getTime(new Date(),"yyyy-MM-dd HH:mm:ss");
                // Only a result of exactly 1 opens OrderTimeOutDialog with the end time and order
                // id; any other result takes the expiry branch.
                if (DateUtil.compareDate2(endTime,getItem(position).getEndTime(),"yyyy-MM-dd HH:mm:ss")==1){
                    OrderTimeOutDialog dialog=new OrderTimeOutDialog(context);
                    dialog.initView(getItem(position).getEndTime(),getItem(position).getId());
                    dialog.show();
                }else {
                    ToastHelper.getInstance()._toast("已过期");
                    // A broadcast with action "DaipingjiaFragment" goes out after the toast, for
                    // any receiver registered for that action to react.
                    context.sendBroadcast(new Intent("DaipingjiaFragment"));
                }

            }
        });
        // For type "7" button1 is hidden. payForBtn's visibility follows the payForBtn flag.
        if ("7".equals(getItem(position).getType())){
            button1.setVisibility(View.GONE);
            payForBtn.setVisibility(getItem(position).getPayForBtn()==0? View.GONE:View.VISIBLE);
        }else {
            payForBtn.setVisibility(getItem(position).getPayForBtn()==0? View.GONE:View.VISIBLE);
            button1.setVisibility(getItem(position).getPayForBtn()==1? View.GONE:View.VISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, OrderDetails.class).putExtra("orderId", getItem(position).getId()).putExtra("from", TAG));
            }
        });
        return convertView;
    }

    public interface Listener {
        void showEvalOrderWindow(int position);
    }
}
