/*
 * Lists AMap PoiItem results in the search-tip row layout, with the place title over its snippet.
 * It starts with an empty list so it can be attached before a search returns. setList then
 * replaces the list and redraws.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.dorlalia.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Places found near the user or by keyword: each row shows the place's name and address.
 */
public class PoiResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PoiItem> pois;

    public PoiResultAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // An empty list means getCount returns 0 until the first setList.
        this.pois = new ArrayList<PoiItem>();
    }

    /**
     * Stores the list as given, not copied; it must not be null, since getCount calls size() on
     * it.
     */
    public void setList(List<PoiItem> pois) {
        this.pois = pois;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public PoiItem getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_result_tip_view, parent, false);
        }
        TextView title = BaseViewHolder.get(convertView, R.id.title);
        // Title and snippet come straight from the PoiItem; no formatting is added here.
        title.setText(getItem(position).getTitle());
        TextView message = BaseViewHolder.get(convertView, R.id.message);
        message.setText(getItem(position).getSnippet());
        return convertView;
    }
}
