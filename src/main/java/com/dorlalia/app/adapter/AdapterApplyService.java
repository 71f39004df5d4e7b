/*
 * Shows the products of an order as RecyclerView rows: name, attribute text, discount price, a
 * quantity such as "x2" and a Glide image. The list is given once in the constructor and is not
 * replaced by any shown method.
 */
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
import com.dorlalia.app.bean.ApplyServiceResponse;

import java.util.List;

public class AdapterApplyService extends RecyclerView.Adapter<AdapterApplyService.ViewHolder> {

    private List<ApplyServiceResponse.ProductListBean> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;

    public AdapterApplyService(Context context, List<ApplyServiceResponse.ProductListBean> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Looks up the child views once per holder and keeps them in fields, so binding does no
        // view searches.
        View view = mInflater.inflate(R.layout.item_oreder_sure_goods, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tv_spec = (TextView) view.findViewById(R.id.tv_spec);
        viewHolder.tv_prize = (TextView) view.findViewById(R.id.tv_prize);
        viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);
        viewHolder.image_goods = (ImageView) view.findViewById(R.id.image_goods);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_name.setText(mDatas.get(position).getName());
        holder.tv_spec.setText(mDatas.get(position).getAttrStr());
        // The price is shown through String.valueOf with no currency or rounding.
        holder.tv_prize.setText(String.valueOf(mDatas.get(position).getDiscountprice()));
        // Quantity gets an "x" prefix, e.g. buycount 3 shows "x3".
        holder.tv_count.setText("x" + mDatas.get(position).getBuycount());

        String url = "http://www.mall.example" + mDatas.get(position).getShowimg();
        Glide.with(mContext).load(url).into(holder.image_goods);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_spec, tv_prize, tv_count;
        ImageView image_goods;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
