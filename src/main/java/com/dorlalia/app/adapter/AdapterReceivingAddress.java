/*
 * Binds saved delivery addresses into RecyclerView rows showing consignee, a one-line address and
 * phone, and marks the default address with a checked box and red option text. Four optional
 * listeners, for the default option area, the edit text, the delete icon and the whole row, are
 * stored through setters and attached during binding, so they take effect only for rows bound
 * after they are set. Every callback receives the row's itemView and the bound position, leaving
 * set-default, edit and delete work to the host, which owns the list passed to the constructor.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ReceivingAddressResponse;

import java.util.List;

/**
 * 收货地址
 */

public class AdapterReceivingAddress extends RecyclerView.Adapter<AdapterReceivingAddress.ViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list reference; getItemCount reads its size, so changes the caller makes
     * to this list are what the adapter shows after a notify call.
     */
    private List<ReceivingAddressResponse.DataInfoBean> mDatas;//数据
    private Context mContext;

    public AdapterReceivingAddress(Context mContext, List<ReceivingAddressResponse.DataInfoBean> datats) {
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

    public interface OnItemDelClickLitener {
        void onItemDelClick(View view, int position);
    }

    public interface OnItemOptionClickLitener {
        void onItemOptionClick(View view, int position);
    }

    /**
     * Each listener stays null until its setter is called; onBindViewHolder skips wiring any that
     * is still null.
     */
    private OnItemOptionClickLitener mOnItemOptionClickLitener;
    private OnItemEditClickLitener mOnItemEditClickLitener;
    private OnItemDelClickLitener mOnItemDelClickLitener;
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemOptionClickLitener(OnItemOptionClickLitener mOnItemClickLitener) {
        this.mOnItemOptionClickLitener = mOnItemClickLitener;
    }

    public void setOnItemEditClickLitener(OnItemEditClickLitener mOnItemClickLitener) {
        this.mOnItemEditClickLitener = mOnItemClickLitener;
    }

    public void setOnItemDelClickLitener(OnItemDelClickLitener mOnItemClickLitener) {
        this.mOnItemDelClickLitener = mOnItemClickLitener;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.item_rece_address, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
        viewHolder.tv_tel = (TextView) view.findViewById(R.id.tv_tel);
        viewHolder.tv_option = (TextView) view.findViewById(R.id.tv_option);
        viewHolder.tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        viewHolder.image_delete = (ImageView) view.findViewById(R.id.image_delete);
        viewHolder.checked = (CheckBox) view.findViewById(R.id.checked);
        viewHolder.rl_moren = (RelativeLayout) view.findViewById(R.id.rl_moren);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_name.setText(mDatas.get(position).getConsignee());
        // Joins province, city, the bean's name field and the street address with single spaces in
        // that order.
        holder.tv_address.setText(mDatas.get(position).getProvincename() + " " + mDatas.get(position).getCityname() +
                " " + mDatas.get(position).getName() + " " + mDatas.get(position).getAddress());
        holder.tv_tel.setText(mDatas.get(position).getMobile());
        // Only isdefault 1 counts as default; any other value shows the unchecked box and normal
        // text color, and both branches set both views so a reused row always gets this item's
        // state.
        if(mDatas.get(position).getIsdefault()==1){
            holder.tv_option.setTextColor(ContextCompat.getColor(mContext , R.color.app_red));
            holder.checked.setChecked(true);
        }else{
            holder.tv_option.setTextColor(ContextCompat.getColor(mContext ,R.color.app_text_color));
            holder.checked.setChecked(false);
        }
        // Taps on the default area go to the option listener rather than the row listener; the
        // view passed on is the row's itemView, not the tapped child.
        if (mOnItemOptionClickLitener != null) {
            holder.rl_moren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemOptionClickLitener.onItemOptionClick(holder.itemView, position);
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
        // Delete only reports the bound position; removing the item is left to the listener, since
        // the adapter has no method that changes mDatas.
        if (mOnItemDelClickLitener != null) {
            holder.image_delete.setOnClickListener(new View.OnClickListener() {
               @Override
                public void onClick(View v) {
                    mOnItemDelClickLitener.onItemDelClick(holder.itemView, position);
                }
            });
        }
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * Caches the row's child views, filled once in onCreateViewHolder, so binding avoids repeated
     * findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_address;
        TextView tv_tel;
        TextView tv_option;
        TextView tv_edit;
        ImageView image_delete;
        CheckBox checked;
        RelativeLayout rl_moren;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }

}
