// Stand-in for the image banner (com.youth.banner, 1.4 API), built on the RollPagerView stand-in:
// start() shows one page per image, drawn by the ImageLoader, with dots (CIRCLE_INDICATOR) at the
// chosen side, rolling every delay time when auto play is on; a tapped page is reported by index.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends RollPagerView {
    private ImageLoader loader;
    private List<?> images = new ArrayList<>();
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private OnBannerListener listener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setBannerStyle(int style) {
        // The library also has other styles, such as a page-number indicator or none. This stub
        // draws no number and hides the dots for every style but CIRCLE_INDICATOR.
        hint.setVisibility(style == BannerConfig.CIRCLE_INDICATOR ? VISIBLE : GONE);
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        int side = type == BannerConfig.RIGHT ? Gravity.RIGHT : type == BannerConfig.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
        ((LayoutParams) hint.getLayoutParams()).gravity = Gravity.BOTTOM | side;
        hint.requestLayout();
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        this.loader = loader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setBannerAnimation(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(true, transformer);
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        setPlayDelay(autoPlay ? delayTime : 0);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView view = loader.createImageView(getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loader.displayImage(getContext(), images.get(position), view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.OnBannerClick(position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }
}
