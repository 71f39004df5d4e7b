/*
 * Shows product search results from GoodsListResponse as RecyclerView rows, reusing the
 * activity_gift_goods layout of the gift list: image, name, sale place, stock, score description,
 * current price and struck-through old price. The holder caches the seven child views once in
 * onCreateViewHolder. onBindViewHolder refills them from the ProductListBean at each position,
 * setting visibility and colours on both branches because holders are recycled. A host-supplied
 * OnItemClickLitener, if set before binding, receives the row view and its bind-time position.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.GoodsListResponse;

import java.util.List;

public class AdapterGoodsResukt extends RecyclerView.Adapter<AdapterGoodsResukt.ViewHolder> {

    /**
     * 声明变量
     */
    private List<GoodsListResponse.ProductListBean> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * 创建管理类的实例化对象
     *
     * @param context:上下文
     * @param datats：链表
     */
    public AdapterGoodsResukt(Context context, List<GoodsListResponse.ProductListBean> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mContext = context;
    }

    /**
     * 创建 setOnItemClickLitener 作为item的点击事件
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.activity_gift_goods, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.goods_image = (ImageView) view.findViewById(R.id.goods_image);
        viewHolder.goods_name = (TextView) view.findViewById(R.id.goods_name);
        viewHolder.goodsWhere = (TextView) view.findViewById(R.id.goodsWhere);
        viewHolder.discount = (TextView) view.findViewById(R.id.discount);
        viewHolder.stock = (TextView) view.findViewById(R.id.stock);
        viewHolder.goodsPrize = (TextView) view.findViewById(R.id.goodsPrize);
        viewHolder.goodsOldPrize = (TextView) view.findViewById(R.id.goodsOldPrize);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //中划线
        holder.goodsOldPrize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        //获取图片
        Glide.with(mContext).load("http://www.mall.example" + mDatas.get(position).getShowimg()).dontAnimate().into(holder.goods_image);
        //获取商品名称
        holder.goods_name.setText(mDatas.get(position).getName());
        //销售地点
        if (mDatas.get(position).getSellwhere() != null && !"".equals(mDatas.get(position).getSellwhere())) {
            holder.goodsWhere.setVisibility(View.VISIBLE);
            holder.goodsWhere.setText(mDatas.get(position).getSellwhere());
        } else {
            holder.goodsWhere.setVisibility(View.GONE);
        }
        //获取商品库存
        if (mDatas.get(position).getStock() == 0) {
            holder.stock.setText("已售罄");
            holder.stock.setBackgroundResource(R.drawable.shape_bg_deep_gray);
            holder.stock.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            holder.stock.setText("库存：" + mDatas.get(position).getStock());
            holder.stock.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            holder.stock.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
        }
        //获取赠送的粮票的描述
        holder.discount.setText(mDatas.get(position).getUsedscorestr());
        //获取商品价格
        holder.goodsPrize.setText("￥" + String.valueOf(mDatas.get(position).getShopprice()));
        //获取商城价格
        holder.goodsOldPrize.setText("￥" + String.valueOf(mDatas.get(position).getPlatprice()));
        //判断价格右边的中划线是否显示
        if (mDatas.get(position).getPlatprice() > mDatas.get(position).getShopprice()) {
            holder.goodsOldPrize.setVisibility(View.VISIBLE);
        } else {
            holder.goodsOldPrize.setVisibility(View.GONE);
        }
        //如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured in this bind.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 创建ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 商品图片
         */
        ImageView goods_image;
        /**
         * 商品名字
         */
        TextView goods_name;
        /**
         * 赠送的粮票
         */
        TextView discount;
        /**
         * 所在的地方
         */
        TextView goodsWhere;
        /**
         * 库存
         */
        TextView stock;
        /**
         * 商城售价
         */
        TextView goodsPrize;
        /**
         * 商城原价
         */
        TextView goodsOldPrize;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 创建一个点击事件的接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
