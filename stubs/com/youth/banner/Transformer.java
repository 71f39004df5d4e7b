// Stand-in for the banner's page animations (com.youth.banner): DepthPage slides the old page out
// while the next one fades in growing from behind it.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    public static final ViewPager.PageTransformer DepthPage = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            boolean behind = position > 0 && position < 1;
            float scale = behind ? 0.75f + 0.25f * (1 - position) : 1;
            page.setAlpha(behind ? 1 - position : (position > -1 && position <= 0 ? 1 : 0));
            page.setTranslationX(behind ? page.getWidth() * -position : 0);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    };
}
