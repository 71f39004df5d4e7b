/*
 * Lists voucher records in a RecyclerView, one row per record, on the account record row layout.
 * onCreateViewHolder looks up the four TextViews once per holder, and onBindViewHolder fills them
 * from the record at that position.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.DjqListResponse;

import java.util.List;

/**
 * Voucher (代金券) records: what each record was for, its time and the amount.
 */
public class AdapterDJQList extends RecyclerView.Adapter<AdapterDJQList.ViewHolder> {

    /**
     * The caller's list is kept as given, so after it changes this adapter must be notified before
     * the rows redraw.
     */
    private List<DjqListResponse.DataListBean> mDatas;
    private LayoutInflater mInflater;

    public AdapterDJQList(Context context, List<DjqListResponse.DataListBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = mInflater.inflate(R.layout.item_account_base_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.type = (TextView) view.findViewById(R.id.type);
        viewHolder.time = (TextView) view.findViewById(R.id.time);
        viewHolder.message = (TextView) view.findViewById(R.id.message);
        viewHolder.price = (TextView) view.findViewById(R.id.price);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DjqListResponse.DataListBean item = mDatas.get(position);
        // The record's title goes into the type field and its remark into the message field; the
        // amount is shown as the server's text.
        holder.type.setText(item.getTitle());
        holder.time.setText(item.getAddTime());
        holder.message.setText(item.getRemark());
        holder.price.setText(item.getRecordVal());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled once per holder in onCreateViewHolder, not in the constructor.
         */
        TextView type, time, message, price;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
