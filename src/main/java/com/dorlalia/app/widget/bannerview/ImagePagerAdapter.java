/*
 * A list adapter that feeds top-banner items to a paging view. Each view inflates the banner item
 * layout and loads the banner's picture with Glide, skipping the memory cache and falling back to
 * an error drawable. It also attaches a click listener that chooses a destination screen from the
 * banner's url type. In infinite-loop mode, getCount reports Integer.MAX_VALUE and getPosition
 * maps every position back into the list with a modulo of the cached size. setBanners swaps the
 * list, refreshes that size and notifies observers.
 */
package com.dorlalia.app.widget.bannerview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.BanderWebActivity;
import com.dorlalia.app.activity.GoodsDetailsActivity;
import com.dorlalia.app.activity.ReceiveDiscountActivity;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.bean.ItemBanner;

import java.util.List;

public class ImagePagerAdapter extends BaseAdapter {
    private Context context;
    private List<ItemBanner> banners;
    /**
     * Cached list size, used only for the modulo wrap; a null list leaves the previous value, 0 at
     * first.
     */
    private int size ;
    private boolean isInfiniteLoop;
    private LayoutInflater inflater;

    public ImagePagerAdapter(Context context, List<ItemBanner> banners) {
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
     * Loop mode reports Integer.MAX_VALUE only for a non-empty list, so an empty list yields a
     * count of 0.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop && !banners.isEmpty() ? Integer.MAX_VALUE : banners.size();
    }

    /**
     * With three banners, position 7 maps to 7 % 3 = 1; outside loop mode the position is used
     * unchanged.
     */
    private int getPosition(int position) {
        return isInfiniteLoop ? position % size : position;
    }



    @Override
    public View getView(final int position, View view, ViewGroup container) {
        if (view == null) {
            // Recycled views are reused, so the click listener below is replaced on every call to
            // match the current banner.
            view = inflater.inflate(R.layout.item_banner_top, null);
        }
        final ItemBanner banner = banners.get(getPosition(position));
        ImageView imageView = (ImageView) view.findViewById(R.id.bannerImage);
        // Binding Glide to the application context ties the load to the app's lifetime rather than
        // to an activity's.
        Glide.with(context.getApplicationContext()).load("http://www.shop.example" + banner.getPic())
                .dontAnimate().error(R.drawable.defaut_image_banner).skipMemoryCache(true).
                into(imageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //region 网页跳转
                if (!TextUtils.isEmpty(banner.getUrlType()) && ("url").equalsIgnoreCase(banner.getUrlType())) {
                            Intent web = new Intent(context, BanderWebActivity.class);
                            web.putExtra("url", "https://www.shop.example" + banner.getUrl());
                            web.putExtra("pageName", banner.getTitle());
                            context.startActivity(web);
                }
                //endregion
                //region 跳转到领券
                if (!TextUtils.isEmpty(banner.getUrlType()) && ("coupon").equalsIgnoreCase(banner.getUrlType())) {
                            context.startActivity(new Intent(context,ReceiveDiscountActivity.class));
                }
                //endregion
                //region 跳转店铺首页
                if (!TextUtils.isEmpty(banner.getUrlType()) && ("storehome").equalsIgnoreCase(banner.getUrlType())) {
                    // An empty item id or "-1" means there is no store to open, so the click is
                    // ignored.
                    if (!TextUtils.isEmpty(banner.getItemId()) && !("-1").equals(banner.getItemId())) {
                            String storeId = banner.getItemId();
                            Intent data = new Intent();
                            data.putExtra("storeId", storeId);
                            data.setClass(context, StoreActivity.class);
                            context.startActivity(data);
                    }

                }
                //endregion
                //region 跳转单品详情页
                if (!TextUtils.isEmpty(banner.getUrlType()) && ("goodsdetail").equalsIgnoreCase(banner.getUrlType())) {
                    // Same guard as for stores; the id is passed as the product id extra.
                    if (!TextUtils.isEmpty(banner.getItemId()) && !("-1").equals(banner.getItemId())) {
                            Intent data = new Intent();
                            data.putExtra("goodId", banner.getItemId());
                            data.setClass(context, GoodsDetailsActivity.class);
                            context.startActivity(data);
                    }
                }
                //endregion
            }
        });
        return view;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public ItemBanner getItem(int position) {
        return banners.get(getPosition(position));
    }

    /**
     * Returns the raw, unwrapped position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
