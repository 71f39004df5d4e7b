/*
 * Opens a screen when an item in the home menu grid is tapped. Positions 0 to 6 open
 * ItemClassActivity and pass the id of the matching menu entry as "cateId". Position 7 opens
 * AllClassActivity.
 */
package com.dorlalia.app.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorlalia.app.activity.AllClassActivity;
import com.dorlalia.app.activity.ItemClassActivity;
import com.dorlalia.app.bean.ItemMenu;

import java.util.List;

public class HomeFragmentMenu1ItemClickListener implements AdapterView.OnItemClickListener {
    private  Context context;
    private List<ItemMenu> menus;
    public HomeFragmentMenu1ItemClickListener(Context context,List<ItemMenu> menus) {
        this.context=context;
        this.menus=menus;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data=new Intent();
        switch (position){
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                data.setClass(context, ItemClassActivity.class);
                // The tapped position indexes menus directly, so menus must hold at least seven
                // entries for cells 0 through 6.
                data.putExtra("cateId",menus.get(position).getId());
                break;
            case 7:
                data.setClass(context, AllClassActivity.class);
                break;
        }
        context.startActivity(data);
    }
}
