/*
 * Lists ItemAddress entries in the search-tip row layout: the address line as the title, then
 * contact and phone as the message. It starts with an empty list, so it can be attached before
 * data arrives. setList then swaps in a new list and redraws.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved addresses to pick from: the address, then the contact and phone.
 */
public class MyAddressAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Never null after construction unless setList is given null, which getCount's size() call
     * cannot take.
     */
    private List<ItemAddress> addresses;

    public MyAddressAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.addresses = new ArrayList<ItemAddress>();
    }

    /**
     * Keeps the given list rather than copying it, then notifies the attached view so it rebuilds
     * its rows.
     */
    public void setList(List<ItemAddress> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public ItemAddress getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Shares the row layout with PoiResultAdapter, which fills the same title and message
            // views.
            convertView = inflater.inflate(R.layout.item_search_result_tip_view, parent, false);
        }
        TextView title = BaseViewHolder.get(convertView, R.id.title);
        title.setText(getItem(position).getAddressInfo());
        TextView message = BaseViewHolder.get(convertView, R.id.message);
        // Joined with one space, so contact "A" and tel "123" give "A 123"; a null part prints as
        // "null".
        message.setText(getItem(position).getContacts() + " " + getItem(position).getTel());
        return convertView;
    }
}
