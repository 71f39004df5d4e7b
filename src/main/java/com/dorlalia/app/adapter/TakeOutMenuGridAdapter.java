package com.dorlalia.app.adapter;

import android.content.Context;

import com.dorlalia.app.bean.ItemMenu;

import java.util.List;

/**
 * Take-out and food category grid: an icon above its title, as on the home page.
 */
public class TakeOutMenuGridAdapter extends HomeMenuGridAdapter {

    public TakeOutMenuGridAdapter(Context mContext, List<ItemMenu> menus) {
        super(mContext, menus);
    }
}
