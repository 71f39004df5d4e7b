/*
 * A list adapter that fills a paging view with a product's detail pictures. Each view inflates the
 * banner item layout and loads the item's normal-size picture with Glide, skipping the memory
 * cache, with no click handling. It wraps positions the same way as the top-banner adapter: in
 * loop mode, getCount reports Integer.MAX_VALUE and positions are taken modulo the cached size.
 */
package com.dorlalia.app.widget.bannerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemBanner;

import java.util.List;

public class ImagePagerDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<ItemBanner> banners;
    /**
     * Refreshed only when a non-null list is passed; otherwise it keeps its last value.
     */
    private int size ;
    private boolean isInfiniteLoop;
    private LayoutInflater inflater;

    public ImagePagerDetailsAdapter(Context context, List<ItemBanner> banners) {
        this.context = context;
        this.banners = banners;
        if(banners != null){
            this.size = banners.size();
        }
        isInfiniteLoop = false;
        inflater = LayoutInflater.from(context);
    }

    public void setBanners(List<ItemBanner> banners) {
        this.banners = banners;
        if(banners != null){
            this.size = banners.size();
        }
        notifyDataSetChanged();
    }

    /**
     * A non-empty list in loop mode yields Integer.MAX_VALUE; otherwise the count is the real list
     * size.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop && !banners.isEmpty() ? Integer.MAX_VALUE : banners.size();
    }

    private int getPosition(int position) {
        // With four images, position 9 maps to 9 % 4 = 1.
        return isInfiniteLoop ? position % size : position;
    }



    @Override
    public View getView(final int position, View view, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_banner_top, null);
        }
        final ItemBanner banner = banners.get(getPosition(position));
        ImageView imageView = (ImageView) view.findViewById(R.id.bannerImage);
        // Glide is bound to the given context, so loads follow its lifecycle; failures show the
        // generic default image.
        Glide.with(context).load("http://www.shop.example" + banner.getPicNormal()).dontAnimate().error(R.drawable.defaut_image).skipMemoryCache(true).
                into(imageView);

        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this to allow chaining.
     */
    public ImagePagerDetailsAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public ItemBanner getItem(int position) {
        return banners.get(getPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
