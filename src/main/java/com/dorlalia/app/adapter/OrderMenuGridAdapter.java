/*
 * Binds ItemMenu entries to grid cells, each showing an icon, a title and a message-count badge.
 * Two specific titles are drawn in app_red. Every other title gets back the colors the cell's text
 * view had before its first bind, which are kept in that view's tag. refrush replaces the list and
 * redraws the grid.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlalia.app.AppApplication;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemMenu;

import java.util.List;

public class OrderMenuGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<ItemMenu> menus;

    public OrderMenuGridAdapter(Context mContext, List<ItemMenu> menus) {
        this.mContext = mContext;
        this.menus = menus;
    }

    public void refrush(List<ItemMenu> menus) {
        this.menus = menus;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list comes from the constructor or refrush with no null check.
        return menus.size();
    }

    @Override
    public ItemMenu getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_menu_view, parent, false);
        }
        TextView tv = (TextView) BaseViewHolder.get(convertView, R.id.tv_item);
        // The inflated default colors are saved once per view, before any bind can change them.
        // When a recycled cell that was drawn red gets an ordinary title, its original colors can
        // then be restored.
        if (tv.getTag(R.id.tv_item) == null) {
            tv.setTag(R.id.tv_item, tv.getTextColors());
        }
        ImageView iv = (ImageView) BaseViewHolder.get(convertView, R.id.iv_item);
        iv.setImageResource(getItem(position).getIcon());
        tv.setText(getItem(position).getTitle());
        // Only these two exact titles are drawn in app_red; the comparison is a plain string
        // match.
        if ( "账户充值".equals(getItem(position).getTitle()) ||"我要开店".equals(getItem(position).getTitle())) {
            tv.setTextColor(ContextCompat.getColor(AppApplication.getInstance(), R.color.app_red));
        } else {
            tv.setTextColor((ColorStateList) tv.getTag(R.id.tv_item));
        }
        TextView count = (TextView) BaseViewHolder.get(convertView, R.id.count);
        // A count of 0 hides the badge. Any other value, negative included, is shown as its
        // number.
        if (getItem(position).getMessageCount() == 0) {
            count.setVisibility(View.GONE);
        } else {
            count.setVisibility(View.VISIBLE);
            count.setText(String.valueOf(getItem(position).getMessageCount()));
        }
        return convertView;
    }
}
