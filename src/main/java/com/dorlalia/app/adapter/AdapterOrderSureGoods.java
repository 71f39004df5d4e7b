package com.dorlalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.OrderSureDeResponse;

import java.util.List;

/**
 * Lists the products of one cart group inside an order-confirmation row. Each product shows its
 * name, attribute string, discounted price, buy count and an image loaded by Glide from a fixed
 * host prefix plus its image path.
 */
public class AdapterOrderSureGoods extends RecyclerView.Adapter<AdapterOrderSureGoods.ViewHolder> {

    private LayoutInflater mInflater;
    private List<OrderSureDeResponse.CartInfoBean.ProductListBean> mDatas;
    private Context mContext;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name,tv_spec,tv_prize,tv_count;
        private ImageView image_goods;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Keeps the caller's list, whose size gives the row count.
     */
    public AdapterOrderSureGoods(Context context, List<OrderSureDeResponse.CartInfoBean.ProductListBean> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mContext=context;
    }
    @Override
    public AdapterOrderSureGoods.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_oreder_sure_goods, parent, false);
        AdapterOrderSureGoods.ViewHolder viewHolder = new AdapterOrderSureGoods.ViewHolder(view);
        viewHolder.tv_name= (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tv_spec= (TextView) view.findViewById(R.id.tv_spec);
        viewHolder.tv_prize= (TextView) view.findViewById(R.id.tv_prize);
        viewHolder.tv_count= (TextView) view.findViewById(R.id.tv_count);
        viewHolder.image_goods= (ImageView) view.findViewById(R.id.image_goods);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterOrderSureGoods.ViewHolder holder, int position) {
        holder.tv_name.setText(mDatas.get(position).getName());
        holder.tv_spec.setText(mDatas.get(position).getAttrStr());
        // The price is prefixed with the yuan sign, for example 12.5 becomes "￥12.5", and the
        // count with "x", for example 2 becomes "x2".
        holder.tv_prize.setText("￥"+String.valueOf(mDatas.get(position).getDiscountprice()));
        holder.tv_count.setText("x"+mDatas.get(position).getBuycount());
        String url = "http://www.mall.example"+mDatas.get(position).getShowimg();
        Glide.with(mContext).load(url).dontAnimate().into(holder.image_goods);
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
