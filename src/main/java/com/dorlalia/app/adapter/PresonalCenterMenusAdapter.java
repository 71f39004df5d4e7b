/*
 * Binds ItemMenu entries into item_personal_center_menus_view rows: the title goes into tv_item
 * and the message text into iv_item. setMenus replaces the list and redraws, and an empty or null
 * list gives zero rows.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemMenu;
import com.dorlalia.app.tools.ListUtils;

import java.util.List;

/**
 * 个人中心的菜单
 */
public class PresonalCenterMenusAdapter extends BaseAdapter {
    private List<ItemMenu> menus;
    private Context context;
    private LayoutInflater inflater;
    public PresonalCenterMenusAdapter (Context context,List<ItemMenu> menus) {
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.menus=menus;
    }
    public  void   setMenus(List<ItemMenu> list)
    {
        this.menus=list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return  ListUtils.isEmpty(menus)?0:menus.size();
    }

    @Override
    public ItemMenu getItem(int position) {
        return  ListUtils.isEmpty(menus)?null:menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null)
        {
          convertView=inflater.inflate(R.layout.item_personal_center_menus_view,parent,false);
        }
        TextView tv=BaseViewHolder.get(convertView,R.id.tv_item);
        // iv_item is read as a TextView here, so the layout must declare a TextView with this id,
        // or the cast fails.
        TextView  iv=BaseViewHolder.get(convertView,R.id.iv_item);
        tv.setText(getItem(position).getTitle());
        // getMessage fills the second text on the row, shown next to the title.
        iv.setText(getItem(position).getMessage() );
        return convertView;
    }


}
