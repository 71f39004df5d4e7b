/*
 * Binds a list of order product entries into RecyclerView rows, one product per row, all using a
 * single layout. onCreateViewHolder inflates the row and looks up its five views once into the
 * holder's fields. onBindViewHolder then only writes the product at the given position into those
 * views.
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
import com.dorlalia.app.bean.OrderDetailsNewResponse;

import java.util.List;

public class OrederDetailsAdapter extends RecyclerView.Adapter<OrederDetailsAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    private List<OrderDetailsNewResponse.ProductListBean> mDatas;

    private Context mContext;

    public OrederDetailsAdapter(Context context, List<OrderDetailsNewResponse.ProductListBean> Datats) {

        mInflater = LayoutInflater.from(context);

        // Holds the caller's list by reference; changes to it show only after the caller notifies
        // the adapter, and getItemCount reads its size directly.
        mDatas = Datats;

        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 引用布局返回视图
        View view = mInflater.inflate(R.layout.item_oreder_sure_goods, parent, false);
        // 返回创建的ViewHolder
        ViewHolder viewHolder = new ViewHolder(view);
        // Finding views here, once per holder, keeps onBindViewHolder free of lookups when rows
        // are recycled.
        viewHolder.image_goods = (ImageView) view.findViewById(R.id.image_goods);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tv_spec = (TextView) view.findViewById(R.id.tv_spec);
        viewHolder.tv_prize = (TextView) view.findViewById(R.id.tv_prize);
        viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);
        return viewHolder;
    }

    // 绑定数据
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_name.setText(mDatas.get(position).getName());

        holder.tv_spec.setText(mDatas.get(position).getAttrStr());
        // e.g. a buy count of 2 shows "x2", and a discount price of 9.90 shows "￥9.90".
        holder.tv_count.setText("x" + mDatas.get(position).getBuycount());
        holder.tv_prize.setText("￥" + mDatas.get(position).getDiscountprice());

        // dontAnimate skips Glide's fade-in, so a recycled row switches images without a
        // transition.
        Glide.with(mContext)
                .load("http://www.mall.example" + mDatas.get(position).getShowimg())
                .dontAnimate()
                .into(holder.image_goods);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Fields are package-private and are filled by onCreateViewHolder rather than by the
     * constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_spec;
        TextView tv_prize;
        TextView tv_count;
        ImageView image_goods;

        public ViewHolder(View arg0) {
            super(arg0);
        }

    }
}
