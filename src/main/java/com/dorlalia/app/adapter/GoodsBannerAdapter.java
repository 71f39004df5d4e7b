/*
 * Supplies the rolling banner's pages. Each page inflates a new image view and loads the banner's
 * picture path under a fixed host with Glide. Disk caching is turned off and defaut_image is shown
 * on failure. setList swaps in a new list and redraws the pages.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemBanner;

import java.util.ArrayList;
import java.util.List;

public class GoodsBannerAdapter extends StaticPagerAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this initial list with the one it is given.
     */
    private List<ItemBanner> banners = new ArrayList<>();

    public GoodsBannerAdapter(Context ctx, List<ItemBanner> banners) {
        this.ctx = ctx;
        this.banners = banners;
        inflater = LayoutInflater.from(ctx);
    }

    public void setList(List<ItemBanner> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // A new view is inflated for every page; no view is reused.
        View view = inflater.inflate(R.layout.item_banner_top, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.bannerImage);
        Glide.with(ctx)
                .load("http://www.api-host.example" + banners.get(position).getPicNormal())
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.defaut_image)
                .into(imageView);
        return view;
    }

    @Override
    public int getCount() {
        return banners.size();
    }
}
