/*
 * Gives the banner library a Glide loader that crops pictures to fill the view with centerCrop,
 * showing the banner default image while loading and on failure.
 */
package com.dorlalia.app.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlalia.app.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the mall home banner's pictures, cropped to fill the banner.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // SOURCE keeps the downloaded original on disk rather than each resized copy.
        Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.defaut_image_banner).error(R.drawable.defaut_image_banner)
                .centerCrop().into(imageView);
    }
}
