/*
 * Feeds account record rows (title, time, goods text, value) to a ListView. The rows can be
 * replaced with setList or extended with loasMore, and each call refreshes the list.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemAccountBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountBaseAdpter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ItemAccountBaseInfo> infos;
    /**
     * Set by the constructor; no shown method reads it.
     */
    private String status;

    public AccountBaseAdpter(Context context, String status) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        infos = new ArrayList<ItemAccountBaseInfo>();
        this.status = status;
    }

    public void setList(List<ItemAccountBaseInfo> infos) {
        // Keeps the caller's list object itself, not a copy.
        this.infos = infos;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is current, so after setList the caller's own list object grows.
     */
    public void loasMore(List<ItemAccountBaseInfo> infos) {
        this.infos.addAll(infos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public ItemAccountBaseInfo getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, e.g. row 3 has id 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is passed in; otherwise the old row is reused
        // and all four texts are overwritten.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_account_base_view, parent, false);
        }
        TextView type = BaseViewHolder.get(convertView, R.id.type);
        TextView time = BaseViewHolder.get(convertView, R.id.time);
        TextView message = BaseViewHolder.get(convertView, R.id.message);
        TextView price = BaseViewHolder.get(convertView, R.id.price);

        type.setText(getItem(position).getTitle());
        time.setText(getItem(position).getAddTime());
        message.setText(getItem(position).getGoodStr());
        price.setText(getItem(position).getRecordVal());

        return convertView;
    }

}
