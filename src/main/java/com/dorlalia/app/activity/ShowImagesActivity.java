/*
 * Shows a full-screen pager of zoomable images whose paths come from the "imagepaths" extra,
 * starting at the page given by the "index" extra and displaying a one-based "current/total"
 * counter. The inner adapter inflates each page, loads its image through GlideLoader into a
 * PhotoView, and closes the activity when the photo is tapped. The page-change listener keeps the
 * counter in step with the selected page.
 */
package com.dorlalia.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.tools.GlideLoader;
import com.dorlalia.app.widget.FixedViewPager;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImagesActivity extends BaseActivity {

    private static final String TAG = "ShowImagesActivity";
    private FixedViewPager viewpager;
    private ArrayList<String> imagepaths = new ArrayList();

    private TextView showIndex;
    private int total;
    private String index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_images);

        // On API 21 and later the status bar is made translucent and its color set to 0, a fully
        // transparent color, so the layout extends under it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0);
        }

        imagepaths.clear();
        // The list is replaced by the one from the intent; its size drives both the adapter's page
        // count and the counter text.
        imagepaths = (ArrayList<String>) getIntent().getSerializableExtra("imagepaths");

        showIndex = (TextView) findViewById(R.id.tv_index_newsimage);
        viewpager = (FixedViewPager) findViewById(R.id.vPager_newsiamge);
        viewpager.setAdapter(new NewsImageAdapter(imagepaths));
        // Up to five pages on each side of the current one are kept alive, so swiping back and
        // forth nearby does not re-inflate and reload them.
        viewpager.setOffscreenPageLimit(5);
        // total holds the zero-based starting page from the "index" extra; when the extra is
        // absent it defaults to 1, the second page.
        total = getIntent().getIntExtra("index", 1);
        viewpager.setCurrentItem(total);
        // The counter is one-based: a starting page of 2 with 5 images displays "3/5".
        showIndex.setText((total + 1) + "/" + imagepaths.size());

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same one-based format as the initial text, so position 0 of 4 images shows
                // "1/4".
                showIndex.setText((position + 1) + "/" + imagepaths.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Page views are removed from the pager when the activity is destroyed.
        viewpager.removeAllViews();
    }

    class NewsImageAdapter extends PagerAdapter {

        private ArrayList<String> data = new ArrayList<>();

        public NewsImageAdapter(ArrayList<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view as its key, so an identity comparison
            // is enough to match them.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same root view that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View parentView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_show_image, null);
            PhotoView pv_image = (PhotoView) parentView.findViewById(R.id.image);

            final String path = data.get(position);

            //点击图片退出
            pv_image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    // Any tap on the photo closes the whole viewer, not just the current page.
                    finish();
                }

                public void onOutsidePhotoTap() {
                }
            });

            GlideLoader.loadIntoUseFitWidth(ShowImagesActivity.this, path, R.drawable.defaut_image, pv_image);
            container.addView(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return parentView;
        }
    }

}
