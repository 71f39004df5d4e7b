/*
 * Gives the banner library a Glide loader that keeps the whole picture visible with fitCenter and
 * shows the default image while loading and on failure.
 */
package com.dorlalia.app.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlalia.app.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads a mall product's pictures, whole within the banner.
 */
public class GlideGoodsImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // SOURCE keeps the downloaded original on disk rather than each resized copy.
        Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.defaut_image).error(R.drawable.defaut_image)
                .fitCenter().into(imageView);
    }
}
