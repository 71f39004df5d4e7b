/*
 * Static helpers that push app data straight into Android views: a five-image star row from a
 * numeric grade, a one-line activity summary from a list of ActivStr, a ListView height from its
 * measured rows, and the highlight of one of five tabs. The methods share no state and only write
 * to the views passed in, so they belong on the main thread like any other view change.
 */
package com.dorlalia.app.tools;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ActivStr;

import java.util.List;

public class UIUtils {

    /**
     * The grade falls into one of five half-open ranges, (0,1] up to (4,5], and that range's upper
     * bound is how many leading images get wujiaoxing while the rest get huisewujiaoxing; for
     * example 3.2 lies in (3,4], so images 1 to 4 get wujiaoxing and image 5 gets huisewujiaoxing.
     */
    public static void setStar(ImageView ratingBar1, ImageView ratingBar2, ImageView ratingBar3, ImageView ratingBar4, ImageView ratingBar5, double grade) {
        // Exactly 1.0 lands here and exactly 0.0 does not, because the lower bound is strict and
        // the upper bound is inclusive.
        if (0 < grade && grade <= 1) {
            ratingBar1.setImageResource(R.drawable.wujiaoxing);
            ratingBar2.setImageResource(R.drawable.huisewujiaoxing);
            ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
            ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
            ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
        } else if (1 < grade && grade <= 2) {
            ratingBar1.setImageResource(R.drawable.wujiaoxing);
            ratingBar2.setImageResource(R.drawable.wujiaoxing);
            ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
            ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
            ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
        } else if (2 < grade && grade <= 3) {
            ratingBar1.setImageResource(R.drawable.wujiaoxing);
            ratingBar2.setImageResource(R.drawable.wujiaoxing);
            ratingBar3.setImageResource(R.drawable.wujiaoxing);
            ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
            ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
        } else if (3 < grade && grade <= 4) {
            ratingBar1.setImageResource(R.drawable.wujiaoxing);
            ratingBar2.setImageResource(R.drawable.wujiaoxing);
            ratingBar3.setImageResource(R.drawable.wujiaoxing);
            ratingBar4.setImageResource(R.drawable.wujiaoxing);
            ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
        } else if (4 < grade && grade <= 5) {
            ratingBar1.setImageResource(R.drawable.wujiaoxing);
            ratingBar2.setImageResource(R.drawable.wujiaoxing);
            ratingBar3.setImageResource(R.drawable.wujiaoxing);
            ratingBar4.setImageResource(R.drawable.wujiaoxing);
            ratingBar5.setImageResource(R.drawable.wujiaoxing);
        } else {
            ratingBar1.setImageResource(R.drawable.huisewujiaoxing);
            ratingBar2.setImageResource(R.drawable.huisewujiaoxing);
            ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
            ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
            ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
        }
    }

    /**
     * Only the first element drives msgFan's text and msgType's icon; when ListUtils.isEmpty
     * reports the list empty, none of the three views is touched.
     */
    public static void setOneActive(List<ActivStr> data, ImageView msgType, TextView msgFan, TextView actCount) {
        if (!ListUtils.isEmpty(data)) {
            msgFan.setText(data.get(0).getContent());
            // A switch on a String throws NullPointerException if getType returns null.
            switch (data.get(0).getType()) {
                case "1":
                    msgType.setImageResource(R.drawable.fan);
                    break;
                case "2":
                    msgType.setImageResource(R.drawable.jian);
                    break;
                case "3":
                    msgType.setImageResource(R.drawable.zhe);
                    break;
                // Any type other than "1", "2" or "3" leaves whatever image msgType already shows.
                default:
                    break;
            }
            // actCount is optional; with 3 items it reads "3个活动" and is visible, while with 1 item
            // the text is still set but the view is GONE.
            if (actCount != null) {
                actCount.setText(data.size() + "个活动");
                actCount.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Sizes the ListView to fit all its rows by adding each row's measured height plus one divider
     * between each pair of rows, then writes that into its layout params; for example 3 rows of
     * 40px with a 2px divider give 120 + 2*2 = 124. A ListView without an adapter is left
     * unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView actLv) {
        ListAdapter listAdapter = actLv.getAdapter();
        if (listAdapter == null) {
            return;
        }
// 计算所有子项视图的高度，遍历listview一项一项的获取view并测量。
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Passing null as the recycled view makes the adapter build a fresh row each time, and
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports the height it wants
            // without a size limit.
            View listItem = listAdapter.getView(i, null, actLv);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // The ListView must already have layout params, that is, be placed in a layout, before
        // this is called.
        ViewGroup.LayoutParams params = actLv.getLayoutParams();
        // Math.max keeps an empty adapter at zero dividers instead of -1.
        params.height = totalHeight
                + (actLv.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        actLv.setLayoutParams(params);
    }

    /**
     * Position 0 to 4 picks one tab: its text gets app_red and its line becomes VISIBLE, while the
     * other four texts get app_text_color and their lines become INVISIBLE; for example position 2
     * colours text3 and shows line3. The RelativeLayout arguments are not read.
     */
    public static void MainActivityOrderUI(int position, Context context, TextView text1, TextView text2, TextView text3, TextView text4, TextView text5, TextView line1, TextView line2, TextView line3, TextView line4, TextView line5, RelativeLayout tab1, RelativeLayout tab2, RelativeLayout tab3, RelativeLayout tab4, RelativeLayout tab5) {
        switch (position) {
            case 0:
                text1.setTextColor(ContextCompat.getColor(context, R.color.app_red));
                text2.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text3.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text4.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text5.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                line1.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps each line's space, so the row does not shift
                // when the selection moves.
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                line5.setVisibility(View.INVISIBLE);
                break;
            case 1:
                text1.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text2.setTextColor(ContextCompat.getColor(context, R.color.app_red));
                text3.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text4.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text5.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                line5.setVisibility(View.INVISIBLE);
                break;
            case 2:
                text1.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text2.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text3.setTextColor(ContextCompat.getColor(context, R.color.app_red));
                text4.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text5.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.INVISIBLE);
                line5.setVisibility(View.INVISIBLE);
                break;
            case 3:
                text1.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text2.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text3.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text4.setTextColor(ContextCompat.getColor(context, R.color.app_red));
                text5.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.VISIBLE);
                line5.setVisibility(View.INVISIBLE);
                break;
            case 4:
                text1.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text2.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text3.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text4.setTextColor(ContextCompat.getColor(context, R.color.app_text_color));
                text5.setTextColor(ContextCompat.getColor(context, R.color.app_red));
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                line5.setVisibility(View.VISIBLE);
                break;
            // Any position outside 0 to 4 leaves every colour and line as it was.
            default:
                break;
        }
    }
}
