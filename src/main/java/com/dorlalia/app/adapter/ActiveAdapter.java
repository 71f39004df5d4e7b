/*
 * Lists activity texts, each with an icon picked by its type code. The caller supplies the row
 * layout, which must contain msgType and msgFan views. The list starts empty, or starts as the
 * list given to the constructor, and setList swaps it and refreshes.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ActivStr;

import java.util.ArrayList;
import java.util.List;

public class ActiveAdapter extends BaseAdapter {
    private Context context;
    /**
     * Row layout resource id, inflated for each new row.
     */
    private int layoutView;
    private LayoutInflater inflater;
    private List<ActivStr> list;

    public ActiveAdapter(Context context, int layoutView) {
        this.context = context;
        this.layoutView = layoutView;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    public ActiveAdapter(Context context, int layoutView, List<ActivStr> list) {
        this.context = context;
        this.layoutView = layoutView;
        inflater = LayoutInflater.from(context);
        // Stores the given list as is; setList later replaces it the same way.
        this.list = list;
    }

    public void setList(List<ActivStr> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ActivStr getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed in; the text is set on every call.
        if (convertView == null) {
            convertView = inflater.inflate(layoutView, parent, false);
        }

        ImageView messageType = BaseViewHolder.get(convertView, R.id.msgType);
        TextView messageFan = BaseViewHolder.get(convertView, R.id.msgFan);
        messageFan.setText(getItem(position).getContent());
        // Maps type "1", "2" and "3" to three different drawables; any other code sets no icon in
        // this call.
        switch (getItem(position).getType()) {
            case "1":
                messageType.setImageResource(R.drawable.fan);
                break;
            case "2":
                messageType.setImageResource(R.drawable.jian);
                break;
            case "3":
                messageType.setImageResource(R.drawable.zhe);
                break;
        }

        return convertView;
    }
}
