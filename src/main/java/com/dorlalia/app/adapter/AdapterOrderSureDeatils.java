/*
 * Renders an order-confirmation screen as one row per CartInfoBean. Each row shows the consignee,
 * phone, address, delivery type and fee, and money totals, and holds a nested vertical list of
 * that group's products, which AdapterOrderSureGoods displays. The remark and voucher rows show
 * placeholder text until data exists, and their taps are passed to optional listeners. Only the
 * last row shows the three summary sections rl_5, rl_6 and rl_8.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.OrderSureDeResponse;

import java.util.List;

public class AdapterOrderSureDeatils extends RecyclerView.Adapter<AdapterOrderSureDeatils.ViewHolder> {

    private LayoutInflater mInflater;
    private List<OrderSureDeResponse.CartInfoBean> mDatas;
    private Context mContext;

    /**
     * These stay null until their setters are called, and binding attaches them only if they are
     * non-null at that time.
     */
    private OnItemRemarkClickLitener mOnItemRemarkClickLitener;
    private OnItemDJClickLitener mOnItemDJClickLitener;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_p_name,tv_tel,tv_address,tv_peisong_money,tv_peisong,tv_sum_money;
        private TextView tv_pro_money,tv_fee_money,edit_remark,edit_daijinquan,tv_dj_money;
        private RelativeLayout rl_3,rl_5,rl_6,rl_8;
        private RecyclerView recycler_goods;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Keeps the caller's list reference, whose size drives getItemCount and the last-row check.
     */
    public AdapterOrderSureDeatils(Context context,List<OrderSureDeResponse.CartInfoBean> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mContext=context;
    }
    public void setOnItemRemarkClickLitener(OnItemRemarkClickLitener onItemClickLitener) {
        mOnItemRemarkClickLitener = onItemClickLitener;
    }
    public void setOnItemDJClickLitener(OnItemDJClickLitener onItemClickLitener) {
        mOnItemDJClickLitener = onItemClickLitener;
    }

    @Override
    public AdapterOrderSureDeatils.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_oreder_sure_details, parent, false);
        AdapterOrderSureDeatils.ViewHolder viewHolder = new AdapterOrderSureDeatils.ViewHolder(view);
        viewHolder.tv_p_name= (TextView) view.findViewById(R.id.tv_p_name);
        viewHolder.tv_tel= (TextView) view.findViewById(R.id.tv_tel);
        viewHolder.tv_address= (TextView) view.findViewById(R.id.tv_address);
        viewHolder.recycler_goods= (RecyclerView) view.findViewById(R.id.recycler_goods);
        viewHolder.tv_peisong_money= (TextView) view.findViewById(R.id.tv_peisong_money);
        viewHolder.tv_peisong= (TextView) view.findViewById(R.id.tv_peisong);
        viewHolder.tv_sum_money= (TextView) view.findViewById(R.id.tv_sum_money);
        viewHolder.rl_3= (RelativeLayout) view.findViewById(R.id.rl_3);
        viewHolder.rl_5= (RelativeLayout) view.findViewById(R.id.rl_5);
        viewHolder.rl_6= (RelativeLayout) view.findViewById(R.id.rl_6);
        viewHolder.rl_8= (RelativeLayout) view.findViewById(R.id.rl_8);
        viewHolder.tv_pro_money= (TextView) view.findViewById(R.id.tv_pro_money);
        viewHolder.tv_fee_money= (TextView) view.findViewById(R.id.tv_fee_money);
        viewHolder.edit_remark= (TextView) view.findViewById(R.id.edit_remark);
        viewHolder.edit_daijinquan= (TextView) view.findViewById(R.id.edit_daijinquan);
        viewHolder.tv_dj_money= (TextView) view.findViewById(R.id.tv_dj_money);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AdapterOrderSureDeatils.ViewHolder holder, final int position) {
        holder.tv_p_name.setText(mDatas.get(position).getConsignee());
        holder.tv_tel.setText(mDatas.get(position).getMobile());
        holder.tv_address.setText(mDatas.get(position).getShipAddress());
        // A full-width colon is appended after the delivery type name to form a label.
        holder.tv_peisong.setText(mDatas.get(position).getFreeTypeName()+"：");
        holder.tv_sum_money.setText("￥"+mDatas.get(position).getAllProductAmount());
        holder.tv_peisong_money.setText("￥"+mDatas.get(position).getShipFee());
        holder.tv_pro_money.setText("￥"+mDatas.get(position).getAllProductMoney());
        holder.tv_fee_money.setText("+￥"+mDatas.get(position).getAllShipFee());
        // A null or empty remark shows the fill-in prompt instead.
        if (mDatas.get(position).getRemark()!=null&&!"".equals(mDatas.get(position).getRemark())){
            holder.edit_remark.setText(mDatas.get(position).getRemark());
        }else {
            holder.edit_remark.setText("如有特殊要求请填写备注");
        }
        // A used score of 0 shows the voucher prompt. Any other value, for example 5, gives
        // "已使用5代金券".
        if (mDatas.get(position).getUsedScore()==0){
            holder.edit_daijinquan.setText("代金券抵现金");
        }else {
            holder.edit_daijinquan.setText("已使用"+mDatas.get(position).getUsedScore()+"代金券");
        }
        holder.tv_dj_money.setText("-￥"+mDatas.get(position).getUsedAllScore());
        // Every bind creates a new layout manager and a new nested adapter, so a recycled row
        // never keeps the previous group's product list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        holder.recycler_goods.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //商品列表
        List<OrderSureDeResponse.CartInfoBean.ProductListBean> productList = mDatas.get(position).getProductList();
        AdapterOrderSureGoods adapter = new AdapterOrderSureGoods(mContext,productList);
        holder.recycler_goods.setAdapter(adapter);
        // Only the final group gets the summary rows. For example, with 3 groups, position 2 shows
        // them and positions 0 and 1 hide them with GONE.
        if (position==mDatas.size()-1){
            holder.rl_5.setVisibility(View.VISIBLE);
            holder.rl_6.setVisibility(View.VISIBLE);
            holder.rl_8.setVisibility(View.VISIBLE);
        }else {
            holder.rl_5.setVisibility(View.GONE);
            holder.rl_6.setVisibility(View.GONE);
            holder.rl_8.setVisibility(View.GONE);
        }
        // The remark callback listens on the whole rl_3 row, while the voucher callback listens on
        // the voucher text itself. Both callbacks receive the row view and the captured position.
        if (mOnItemRemarkClickLitener!=null){
            holder.rl_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemRemarkClickLitener.onItemRemarkClick(holder.itemView,position);
                }
            });
        }
        if (mOnItemDJClickLitener!=null){
            holder.edit_daijinquan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemDJClickLitener.onItemDJClick(holder.itemView,position);
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    public  interface  OnItemRemarkClickLitener{
        void onItemRemarkClick(View v, int position);
    }
    public  interface  OnItemDJClickLitener{
        void onItemDJClick(View v, int position);
    }
}
