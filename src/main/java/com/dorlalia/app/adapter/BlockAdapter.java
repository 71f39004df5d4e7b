/*
 * Shows ItemBlock entries as a title plus an image in the item_block_view layout. setList replaces
 * the backing list and loadMore appends to it, and each then calls notifyDataSetChanged. getView
 * reuses recycled rows and loads the picture with Glide from the site host joined to the item's
 * relative path.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器
 */
public class BlockAdapter extends BaseAdapter {

    private Context context;

    private List<ItemBlock> blocks;

    private LayoutInflater inflater;

    public BlockAdapter(Context context) {
        this.context = context;
        blocks = new ArrayList<> ();
        inflater = LayoutInflater.from (context);
    }

    public void setList(List<ItemBlock> blocks) {
        // Stored by reference, so a later loadMore appends into this same list object.
        this.blocks = blocks;
        notifyDataSetChanged ();
    }

    public void loadMore(List<ItemBlock> blocks) {
        this.blocks.addAll (blocks);
        notifyDataSetChanged ();
    }

    @Override
    public int getCount() {
        return blocks.size ();
    }

    @Override
    public ItemBlock getItem(int position) {
        return blocks.get (position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate (R.layout.item_block_view, parent, false);
        }

        //菜单名字
        TextView blockName = BaseViewHolder.get (convertView, R.id.blockName);

        //图片
        ImageView blockImage = BaseViewHolder.get (convertView, R.id.blockImage);

        blockName.setText (getItem (position).getTitle ());

        // The image path is appended to the host string unchanged. skipMemoryCache(true) makes
        // Glide bypass its memory cache for this load, and defaut_image_banner is shown if the
        // load fails.
        Glide.with (context).load ("http://www.shop.example" + getItem (position).getPicNormal ()).dontAnimate ().skipMemoryCache (true).error (R.drawable.defaut_image_banner).into (blockImage);

        return convertView;
    }


}
