/*
 * Loads a remote picture with Glide and, once it is decoded, resizes the target view's height to
 * match the picture's aspect ratio at the view's current width. Both listener callbacks return
 * false, so Glide still puts the placeholder, error image or result into the view after the
 * listener has run.
 */
package com.dorlalia.app.tools;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaiky.imagespickers.ImageLoader;

/**
 * Glide image loading: the image picker's loader (the picker stand-in asks nothing of it), and
 * pictures shown at full view width.
 */
public class GlideLoader implements ImageLoader {

    /**
     * Loads url into imageView and sets the view's height so that the picture fills its width
     * with its own aspect ratio.
     */
    public static void loadIntoUseFitWidth(Context context, String url, int errorImageId, final ImageView imageView) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        int padding = imageView.getPaddingLeft() + imageView.getPaddingRight();
                        // The width comes from the laid-out view; before layout it is 0, and the
                        // height is then left untouched.
                        int width = imageView.getWidth() - padding;
                        if (width > 0 && resource.getIntrinsicWidth() > 0) {
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            // Example: a 400x300 picture in a view 800 wide with no padding gets a
                            // height of 300*800/400 = 600. Any vertical padding is then added back
                            // on top.
                            params.height = Math.round(resource.getIntrinsicHeight() * (float) width / resource.getIntrinsicWidth())
                                    + imageView.getPaddingTop() + imageView.getPaddingBottom();
                            // FIT_XY stretches the picture exactly into the computed box, which
                            // already has the picture's own ratio.
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setLayoutParams(params);
                        }
                        return false;
                    }
                })
                .placeholder(errorImageId).error(errorImageId).into(imageView);
    }
}
