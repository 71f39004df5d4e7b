/*
 * Shows AMap input tips, one row per Tip, with its name as the title and its address below.
 * setTipList swaps in a new list and refreshes; the adapter starts empty, so getCount is 0 before
 * the first call.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.dorlalia.app.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Tip> tipList;

    public SearchResultAdapter(Context context) {
        this.context = context;
        this.tipList = new ArrayList<Tip>();
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Keeps the caller's list rather than a copy; a null list would fail in getCount.
     */
    public void setTipList(List<Tip> tipList) {
       this.tipList=tipList;
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return tipList.size();
    }

    @Override
    public Tip getItem(int position) {
        return tipList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows need no reset, because both text views are rewritten on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_result_tip_view, parent, false);
        }

        TextView title = BaseViewHolder.get(convertView, R.id.title);
        title.setText(getItem(position).getName());
        TextView message = BaseViewHolder.get(convertView, R.id.message);
        message.setText(getItem(position).getAddress());

        return convertView;
    }



}
