/*
 * Binds ItemMenu entries to rows built from a layout the caller chooses. That layout must contain
 * a tv_item TextView, an iv_item ImageView and a count TextView. Each row shows an icon, a title
 * and a message-count badge. A list that ListUtils.isEmpty treats as empty gives zero rows.
 * setMenus swaps in a new list and redraws.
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
import com.dorlalia.app.bean.ItemMenu;
import com.dorlalia.app.tools.ListUtils;

import java.util.List;

/**
 * 菜单列表
 */
public class PresonalBaseMenusAdapter extends BaseAdapter {
    private List<ItemMenu> menus;
    private  int layout;
    private Context context;
    private LayoutInflater inflater;
    public PresonalBaseMenusAdapter(Context context,int layout, List<ItemMenu> menus) {
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.layout=layout;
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
        // The null branch only happens when the list is empty. In that case getCount returns 0, so
        // getView is not called for any position.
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
          convertView=inflater.inflate(layout,parent,false);
        }
        TextView tv=BaseViewHolder.get(convertView,R.id.tv_item);
        ImageView iv=BaseViewHolder.get(convertView,R.id.iv_item);
        // getIcon must return a drawable resource id, because it is passed straight to
        // setImageResource.
        iv.setImageResource(getItem(position).getIcon());
        tv.setText(getItem(position).getTitle());
        TextView count=BaseViewHolder.get(convertView,R.id.count);
        // A count of 3 shows the badge with "3", and 0 hides it. The badge is made VISIBLE again
        // in the else branch because recycled rows may still have it GONE.
        if(getItem(position).getMessageCount()==0)
        {
            count.setVisibility(View.GONE);
        }else
        {
            count.setVisibility(View.VISIBLE);
            count.setText(String.valueOf(getItem(position).getMessageCount()));
        }
        return convertView;
    }


}
