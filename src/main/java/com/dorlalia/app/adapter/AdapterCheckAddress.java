package com.dorlalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.AddressListResponse;

import java.util.List;

/**
 * One level of regions (province, city or district) to pick from, a name per row.
 */
public class AdapterCheckAddress extends RecyclerView.Adapter<AdapterCheckAddress.ViewHolder> {

    private List<AddressListResponse.DataInfoBean> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;

    public AdapterCheckAddress(Context context, List<AddressListResponse.DataInfoBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_menu, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.item_name = (TextView) view.findViewById(R.id.item_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.item_name.setText(mDatas.get(position).getName());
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_name;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
