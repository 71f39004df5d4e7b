/*
 * Fills a grid of menu entries, each with an icon, a title and a message line. getView inflates a
 * view only when the grid has none to reuse and finds its children through BaseViewHolder, so
 * reused views skip the lookups.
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
import com.dorlalia.app.bean.ItemMenu2;

import java.util.List;

/**
 * Home page feature grid: an icon beside a title and its slogan.
 */
public class HomeMenu2GridAdapter extends BaseAdapter {
    private Context mContext;
    private List<ItemMenu2> menus;

    public HomeMenu2GridAdapter(Context mContext, List<ItemMenu2> menus) {
        this.mContext = mContext;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public ItemMenu2 getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, because entries carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_menu2_view, parent, false);
        }
        // The first call on a fresh view stores each child in the view's tag; later calls on the
        // same reused view return the stored child.
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
        TextView message = BaseViewHolder.get(convertView, R.id.tv_message);
        // getIcon gives a drawable resource id. All three fields are set on every call, so a
        // reused view never shows a stale entry.
        iv.setImageResource(getItem(position).getIcon());
        tv.setText(getItem(position).getTitle());
        message.setText(getItem(position).getMessage());
        return convertView;
    }
}
