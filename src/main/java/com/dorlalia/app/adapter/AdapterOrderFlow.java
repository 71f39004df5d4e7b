/*
 * Draws an order's action history as a timeline in a RecyclerView, one row per ActionInfoBean with
 * an icon, time, name and description. onBindViewHolder picks the icon through checkIcon from the
 * action's systype and select flag. It then shows or hides the connector lines above and below the
 * icon according to the row's place in the list. No click callback is offered; the adapter only
 * displays mDatas.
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
import com.dorlalia.app.bean.OrderFlowResponse;

import java.util.List;

public class AdapterOrderFlow extends RecyclerView.Adapter<AdapterOrderFlow.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<OrderFlowResponse.ActionInfoBean> mDatas;

    public AdapterOrderFlow(Context context, List<OrderFlowResponse.ActionInfoBean> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_order_flow, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.line_1 = (TextView) view.findViewById(R.id.line_1);
        viewHolder.line_2 = (TextView) view.findViewById(R.id.line_2);
        viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tv_context = (TextView) view.findViewById(R.id.tv_context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Fake bold is reapplied on each bind and draws the time and name heavier without a bold
        // typeface.
        holder.tv_time.getPaint().setFakeBoldText(true);
        holder.tv_name.getPaint().setFakeBoldText(true);
        checkIcon(holder, mDatas.get(position).getSystype(), mDatas.get(position).getIsSelect());

        // The connector lines join neighbouring rows: a lone row shows neither, the first row
        // hides the top line_1, the last row hides the bottom line_2, and middle rows show both.
        // With three rows, positions 0, 1 and 2 get bottom only, both, and top only.
        if (mDatas.size() == 1) {
            holder.line_1.setVisibility(View.GONE);
            holder.line_2.setVisibility(View.GONE);
        } else {
            if (position == 0) {
                holder.line_1.setVisibility(View.GONE);
                holder.line_2.setVisibility(View.VISIBLE);
            } else if (position == mDatas.size() - 1) {
                holder.line_2.setVisibility(View.GONE);
                holder.line_1.setVisibility(View.VISIBLE);
            } else {
                holder.line_1.setVisibility(View.VISIBLE);
                holder.line_2.setVisibility(View.VISIBLE);
            }
        }

        holder.tv_time.setText(mDatas.get(position).getActiontime());
        holder.tv_name.setText(mDatas.get(position).getRealname());
        holder.tv_context.setText(mDatas.get(position).getActiondes());
    }

    /**
     * sys 0, 1 and 2 select the person, shop and car drawables; isSelect 1 gives the coloured
     * version and any other value the gray one. Other sys values leave the previous image in
     * place.
     */
    private void checkIcon(ViewHolder holder, int sys, int isSelect) {
        switch (sys) {
            case 0:
                if (isSelect == 1) {
                    Glide.with(mContext).load(R.drawable.icon_f_person).into(holder.iv_icon);
                } else {
                    Glide.with(mContext).load(R.drawable.icon_f_person_gray).into(holder.iv_icon);
                }
                break;
            case 1:
                if (isSelect == 1) {
                    Glide.with(mContext).load(R.drawable.icon_f_shop).into(holder.iv_icon);
                } else {
                    Glide.with(mContext).load(R.drawable.icon_f_shop_gray).into(holder.iv_icon);
                }
                break;
            case 2:
                if (isSelect == 1) {
                    Glide.with(mContext).load(R.drawable.icon_f_car).into(holder.iv_icon);
                } else {
                    Glide.with(mContext).load(R.drawable.icon_f_car_gray).into(holder.iv_icon);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds the row's child views, found once in onCreateViewHolder so that binding does not
     * search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 上面的线
         */
        TextView line_1;
        /**
         * 下面的线
         */
        TextView line_2;
        /**
         * 图标
         */
        ImageView iv_icon;
        /**
         * 时间
         */
        TextView tv_time;
        /**
         * 名字
         */
        TextView tv_name;
        /**
         * 说明
         */
        TextView tv_context;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
