/*
 * Binds shopping cart entries into RecyclerView rows showing product image, ship-from text, name,
 * optional spec, unit price, freight, quantity and subtotal, plus a selection checkbox and a
 * low-stock notice. Six optional listeners cover the whole row, the edit and alter texts,
 * selection, and the decrease and increase buttons; setters store them and onBindViewHolder wires
 * those that are set, passing itemView and the bound position to each. Binding always shows the
 * count label and hides the quantity input area. The item list comes from the constructor and is
 * read but not changed here.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.ShopCarResponse;

import java.util.List;

/**
 * 我的购物车
 */

public class AdapterShopCar extends RecyclerView.Adapter<AdapterShopCar.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Caller's list; each bind reads getters of the item at the given position, and getItemCount
     * returns its size.
     */
    private List<ShopCarResponse.CartInfoBean> mDatas;//数据
    private Context mContext;

    public AdapterShopCar(Context mContext, List<ShopCarResponse.CartInfoBean> datats) {
        mInflater = LayoutInflater.from(mContext);
        mDatas = datats;
        this.mContext = mContext;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public interface OnItemEditClickLitener {
        void onItemEditClick(View view, int position);
    }

    public interface OnItemAlterClickLitener {
        void onItemAlterClick(View view, int position);
    }

    public interface OnItemCheckClickLitener {
        void onItemCheckClick(View view, int position);
    }

    public interface OnItemCutClickLitener {
        void onItemCutClick(View view, int position);
    }

    public interface OnItemAddClickLitener {
        void onItemAddClick(View view, int position);
    }

    private OnItemAddClickLitener mOnItemAddClickLitener;
    private OnItemCutClickLitener mOnItemCutClickLitener;
    private OnItemClickLitener mOnItemClickLitener;
    private OnItemCheckClickLitener mOnItemCheckClickLitener;
    private OnItemAlterClickLitener mOnItemAlterClickLitener;
    private OnItemEditClickLitener mOnItemEditClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setOnItemEditClickLitener(OnItemEditClickLitener mOnItemClickLitener) {
        this.mOnItemEditClickLitener = mOnItemClickLitener;
    }

    public void setOnItemAlteClickLitener(OnItemAlterClickLitener mOnItemClickLitener) {
        this.mOnItemAlterClickLitener = mOnItemClickLitener;
    }

    public void setOnItemCheckClickLitener(OnItemCheckClickLitener mOnItemClickLitener) {
        this.mOnItemCheckClickLitener = mOnItemClickLitener;
    }

    public void setOnItemCutClickLitener(OnItemCutClickLitener mOnItemClickLitener) {
        this.mOnItemCutClickLitener = mOnItemClickLitener;
    }

    public void setOnItemAddClickLitener(OnItemAddClickLitener mOnItemClickLitener) {
        this.mOnItemAddClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.item_shop_car, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.image_goods = (ImageView) view.findViewById(R.id.image_goods);
        viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tv_spec = (TextView) view.findViewById(R.id.tv_spec);
        viewHolder.tv_prize = (TextView) view.findViewById(R.id.tv_prize);
        viewHolder.tv_freight = (TextView) view.findViewById(R.id.tv_freight);
        viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);
        viewHolder.tv_sum = (TextView) view.findViewById(R.id.tv_sum);
        viewHolder.tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        viewHolder.tv_alter = (TextView) view.findViewById(R.id.tv_alter);
        viewHolder.check_goods = (CheckBox) view.findViewById(R.id.check_goods);
        viewHolder.tv_3 = (TextView) view.findViewById(R.id.tv_3);
        viewHolder.rl_count_input = (RelativeLayout) view.findViewById(R.id.rl_count_input);
        viewHolder.tv_jian = (ImageView) view.findViewById(R.id.tv_jian);
        viewHolder.tv_jia = (ImageView) view.findViewById(R.id.tv_jia);
        viewHolder.tv_count_input = (TextView) view.findViewById(R.id.tv_count_input);
        viewHolder.no_goods = (TextView) view.findViewById(R.id.no_goods);
        viewHolder.tv_4 = (TextView) view.findViewById(R.id.tv_4);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Fake bold is set on the subtotal's paint on each bind, drawing the text bold without a
        // bold typeface.
        holder.tv_sum.getPaint().setFakeBoldText(true);
        holder.tv_address.setText(mDatas.get(position).getShipAddress());
        holder.tv_name.setText(mDatas.get(position).getName());
        // The spec line is shown only for a non-null, non-empty attribute string; otherwise it is
        // GONE so it takes no space.
        if(mDatas.get(position).getAttrStr()!=null && !"".equals(mDatas.get(position).getAttrStr())){
            holder.tv_spec.setVisibility(View.VISIBLE);
            holder.tv_spec.setText(mDatas.get(position).getAttrStr());
        }else{
            holder.tv_spec.setVisibility(View.GONE);
        }
        // Price and freight get a currency sign prefix and are shown exactly as the getters return
        // them, with no decimal formatting.
        holder.tv_prize.setText("￥" + mDatas.get(position).getDiscountprice());
        holder.tv_freight.setText("￥" + mDatas.get(position).getShipFee());
        // Each bind resets to the read-only count: tv_count shows "x" plus the buy count, e.g. x3,
        // and the input area is hidden, though tv_count_input still receives the same count.
        holder.tv_count.setVisibility(View.VISIBLE);
        holder.rl_count_input.setVisibility(View.GONE);
        holder.tv_count.setText("x" + String.valueOf(mDatas.get(position).getBuycount()));
        holder.tv_sum.setText("￥" + String.valueOf(mDatas.get(position).getXiaojiMoney()));
        // The image path from getShowimg is appended to a fixed host prefix; dontAnimate makes
        // Glide show the image without its default transition.
        Glide.with(mContext).load("http://www.mall.example" + mDatas.get(position).getShowimg()).dontAnimate().into(holder.image_goods);
        // Label from getFreeTypeName followed by a full-width colon.
        holder.tv_3.setText(mDatas.get(position).getFreeTypeName() + "：");
        holder.tv_count_input.setText(String.valueOf(mDatas.get(position).getBuycount()));
        // isSelect is a string: "1" checks and "0" unchecks the box, and any other value leaves
        // the box as an earlier bind set it.
        if("1".equals(mDatas.get(position).getIsSelect())){
            holder.check_goods.setChecked(true);
        }else if("0".equals(mDatas.get(position).getIsSelect())){
            holder.check_goods.setChecked(false);
        }
        // isLess 0 shows the stock notice with the remaining number and hides the subtotal and its
        // label; any other value shows the subtotal and label and hides the notice.
        if (mDatas.get(position).getIsLess() == 0) {
            holder.no_goods.setVisibility(View.VISIBLE);
            holder.no_goods.setText("库存不足，剩余："+mDatas.get(position).getNumber());
            holder.tv_4.setVisibility(View.GONE);
            holder.tv_sum.setVisibility(View.GONE);
        }else{
            holder.tv_4.setVisibility(View.VISIBLE);
            holder.tv_sum.setVisibility(View.VISIBLE);
            holder.no_goods.setVisibility(View.GONE);
        }



        // Every listener here is attached only when set, and each reports the position captured in
        // this bind.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
        if (mOnItemEditClickLitener != null) {
            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemEditClickLitener.onItemEditClick(holder.itemView, position);
                }
            });
        }
        if (mOnItemAlterClickLitener != null) {
            holder.tv_alter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemAlterClickLitener.onItemAlterClick(holder.itemView, position);
                }
            });
        }
        // This also uses itemView, like the row listener above, so when both are set this one is
        // attached last and row taps report as check clicks.
        if (mOnItemCheckClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemCheckClickLitener.onItemCheckClick(holder.itemView, position);
                }
            });
        }
        // Decrease and increase only report the tap; changing the buy count and refreshing the row
        // is up to the listener, as the adapter changes no data.
        if (mOnItemCutClickLitener != null) {
            holder.tv_jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemCutClickLitener.onItemCutClick(holder.itemView, position);
                }
            });
        }
        if (mOnItemAddClickLitener != null) {
            holder.tv_jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemAddClickLitener.onItemAddClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds the row's child views, looked up once in onCreateViewHolder; tv_jian and tv_jia are
     * ImageViews.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image_goods;
        TextView tv_address;
        TextView tv_name;
        TextView tv_spec;
        TextView tv_prize;
        TextView tv_freight;
        TextView tv_3;
        TextView tv_count_input;
        TextView tv_count;
        TextView tv_sum;
        TextView tv_edit;
        TextView tv_alter;
        CheckBox check_goods;
        RelativeLayout rl_count_input;
        ImageView tv_jian;
        ImageView tv_jia;
        TextView no_goods;
        TextView tv_4;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

}
