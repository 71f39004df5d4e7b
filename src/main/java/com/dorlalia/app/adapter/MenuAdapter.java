/*
 * Builds menu rows from a list of label strings and highlights the row at selectItem. getView
 * reuses rows through a tagged ViewHolder, colors each row by whether it is selected, and adds a
 * left icon for two specific labels. setSelectItem stores the new index and invalidates the
 * adapter so every row redraws with the new highlight.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlalia.app.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private List<String> storeLeftMenus;
    private Context context;
    /**
     * Index of the highlighted row. It is 0 by default, so the first row starts selected.
     */
    private int selectItem = 0;

    public int getSelectItem(){
        return selectItem;
    }

    public void setSelectItem(int selectItem){
        this.selectItem = selectItem;
        // Redraws every row, so both the old and the new selection change color.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return storeLeftMenus.size();
    }

    /**
     * Returns null for every position, so callers read labels from their own list rather than
     * through the adapter.
     */
    @Override
    public Object getItem(int arg) {
        return null;
    }

    @Override
    public long getItemId(int arg) {
        return 0;
    }

    public MenuAdapter(Context context, List<String> storeLeftMenus) {
        this.context = context;
        this.storeLeftMenus = storeLeftMenus;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The first use of a row inflates it and stores its two child views in a ViewHolder set as
        // the view's tag. Later reuse reads them back from the tag instead of searching again.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_menu,null);
            holder.tv_name = (TextView) view.findViewById(R.id.item_name);
            holder.lyParent = (LinearLayout)view.findViewById(R.id.lyParent);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The selected row gets a white background and darker text, and the others get a light
        // gray background and lighter text. Both branches run so a recycled row never keeps a
        // stale highlight.
        if(position == selectItem){
            holder.lyParent.setBackgroundColor(Color.WHITE);
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
        }else{
            holder.lyParent.setBackgroundColor(Color.parseColor("#fafafa"));
            holder.tv_name.setTextColor(Color.parseColor("#515151"));
        }
        holder.tv_name.setText(storeLeftMenus.get(position));
        // Two exact labels get a left drawable. Every other label clears the drawables, so a
        // recycled row drops an icon it showed before.
        if(TextUtils.equals(storeLeftMenus.get(position),"店主推荐")){
            holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.store_dianzhutuijian),null ,null, null);
        }else if(TextUtils.equals(storeLeftMenus.get(position),"折扣专区")){
            holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.store_zhekouzhuanqu),null ,null, null);
        }else{
            holder.tv_name.setCompoundDrawablesWithIntrinsicBounds(null ,null ,null, null);
        }
        return view;
    }

    static class ViewHolder {
        private TextView tv_name;
        private LinearLayout lyParent;
    }

}
