/*
 * Binds Store records to list rows. Each row shows a logo, name, distance, a grade drawn as five
 * star images, an order count, open or rest state, a promotion block that can expand, and optional
 * top-three badges. A tap on a row opens StoreActivity with the store's id. setList replaces the
 * data and loadMore appends to it; both redraw the list. Whether a row's extra promotions are
 * expanded is stored on the Store itself via isActiveOpen. That way the state follows the data
 * when row views are recycled.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.bean.ActivStr;
import com.dorlalia.app.bean.Store;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 美味外卖
 **/
public class DeliciousFoodAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * When true, positions 0, 1 and 2 show the badges top_yi, top_er and top_san; every other
     * position, and every row when false, hides the badge.
     */
    private boolean showTopIcon = false;

    public DeliciousFoodAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setShowTopIcon(boolean showTopIcon) {
        this.showTopIcon = showTopIcon;
    }

    /**
     * Starts empty so getCount works before any data arrives. setList keeps the passed list object
     * itself, so later loadMore calls add into that same list.
     */
    private List<Store> stores = new ArrayList<>();

    public void setList(List<Store> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }

    public void loadMore(List<Store> stores) {
        this.stores.addAll(stores);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Store getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is offered; otherwise every field below is
        // overwritten on the reused view.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_inter_food_view, null);
        RoundedImageView shopIcon = (RoundedImageView) BaseViewHolder.get(convertView, R.id.shopIcon);
        TextView shopName = (TextView) BaseViewHolder.get(convertView, R.id.shopName);
        TextView shopType = (TextView) BaseViewHolder.get(convertView, R.id.shopType);
        TextView tvDistance = (TextView) BaseViewHolder.get(convertView, R.id.tvDistance);
        ImageView ratingBar1 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar1);
        ImageView ratingBar2 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar2);
        ImageView ratingBar3 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar3);
        ImageView ratingBar4 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar4);
        ImageView ratingBar5 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar5);
        TextView tvFraction = (TextView) BaseViewHolder.get(convertView, R.id.tvFraction);
        TextView tvSalesVolume = (TextView) BaseViewHolder.get(convertView, R.id.tvSalesVolume);
        TextView tvMainSell = (TextView) BaseViewHolder.get(convertView, R.id.tvMainSell);

        // The logo is a path appended to a fixed host prefix. If the load fails, defaut_image is
        // shown instead.
        Glide.with(context)
                .load("http://www.api-host.example" + getItem(position).getLogo())
                .centerCrop()
                .dontAnimate()
                .error(R.drawable.defaut_image)
                .into(shopIcon);
        shopName.setText(getItem(position).getStoreName());
        // The type tag is shown only when tag2 is exactly "1".
        shopType.setVisibility("1".equals(getItem(position).getTag2()) ? View.VISIBLE : View.GONE);
        tvDistance.setText(getItem(position).getDistince() + "米");
        tvFraction.setText(String.valueOf(getItem(position).getStoreGrade()));
        // A null or empty count shows as zero. For example, "" becomes "销量0单".
        String orderCount = TextUtils.isEmpty(getItem(position).getOrderCount()) ? "0" : getItem(position).getOrderCount();
        tvSalesVolume.setText("销量" + orderCount + "单");
        tvMainSell.setText("主营：" + getItem(position).getSale());
        TextView isRest = (TextView) BaseViewHolder.get(convertView, R.id.isRest);
        // isRest "1" shows the grade text and hides the rest label, and "0" does the opposite. Any
        // other value hides both.
        tvFraction.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        isRest.setVisibility("0".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        // Grades fill stars with ceiling steps over (0, 5]. For example, 3.2 falls in (3, 4] and
        // gives four wujiaoxing stars, and exactly 4.0 also gives four. A grade of 0, a negative
        // grade or one above 5 gives five huisewujiaoxing stars.
        double grade = getItem(position).getStoreGrade();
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

        // The first promotion fills the fixed line, and every later one is inflated into
        // otherActives.
        List<ActivStr> list = getItem(position).getActivStr();
        RelativeLayout llActives = (RelativeLayout) BaseViewHolder.get(convertView, R.id.llActives);
        final LinearLayout otherActives = (LinearLayout) BaseViewHolder.get(convertView, R.id.otherActives);
        TextView msgType = (TextView) BaseViewHolder.get(convertView, R.id.msgType);
        TextView msgFan = (TextView) BaseViewHolder.get(convertView, R.id.msgFan);
        if (ListUtils.isEmpty(list)) {
            llActives.setVisibility(View.GONE);
        } else {
            llActives.setVisibility(View.VISIBLE);
            // Types "1", "2" and "3" each pick a label and a matching background.
            ActivStr ac = list.get(0);
            msgFan.setText(ac.getContent());
            switch (ac.getType()) {
                case "1":
                    msgType.setText("返");
                    msgType.setBackgroundResource(R.drawable.fan_bg);
                    break;
                case "2":
                    msgType.setText("减");
                    msgType.setBackgroundResource(R.drawable.jian_bg);
                    break;
                case "3":
                    msgType.setText("折");
                    msgType.setBackgroundResource(R.drawable.zhe_bg);
                    break;
            }
            // For a single promotion this sublist is empty, so no extra lines are added.
            List<ActivStr> otherAc = list.subList(1, list.size());
            // A recycled row still holds the previous store's extra lines, so they are cleared
            // before new ones are added.
            otherActives.removeAllViews();
            for (ActivStr activStr : otherAc) {
                View view = inflater.inflate(R.layout.action_message, otherActives, false);
                TextView messageType = (TextView) view.findViewById(R.id.messageType);
                TextView messageFan = (TextView) view.findViewById(R.id.messageFan);
                messageFan.setText(activStr.getContent());
                switch (activStr.getType()) {
                    case "1":
                        messageType.setText("返");
                        messageType.setBackgroundResource(R.drawable.fan_bg);
                        break;
                    case "2":
                        messageType.setText("减");
                        messageType.setBackgroundResource(R.drawable.jian_bg);
                        break;
                    case "3":
                        messageType.setText("折");
                        messageType.setBackgroundResource(R.drawable.zhe_bg);
                        break;
                }
                messageFan.setTextColor(Color.parseColor("#666666"));
                otherActives.addView(view);
            }
        }

        // Visibility comes from the Store's flag, so a recycled view shows the expansion state of
        // the store it now displays.
        if (getItem(position).isActiveOpen()) {
            otherActives.setVisibility(View.VISIBLE);
        } else {
            otherActives.setVisibility(View.GONE);
        }
        TextView activeCount = (TextView) BaseViewHolder.get(convertView, R.id.actCount);
        // The count includes the first promotion. A null list shows 0 here.
        activeCount.setText((list == null ? 0 : list.size()) + "个活动");
        // The row's Store is stored as the tag so the click handler reads the expansion flag from
        // the data rather than from the view.
        activeCount.setTag(getItem(position));
        activeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Store store = (Store) v.getTag();
                boolean flag = store.isActiveOpen();
                // toggle: show the other activities when they were closed
                if (!flag) {
                    otherActives.setVisibility(View.VISIBLE);
                } else {
                    otherActives.setVisibility(View.GONE);
                }
                // Writing the flipped flag back to the Store lets the next bind of this position
                // restore the same expanded or collapsed state.
                getItem(position).setActiveOpen(!flag);
            }
        });

        ImageView topIcon = (ImageView) BaseViewHolder.get(convertView, R.id.topIcon);
        if (showTopIcon) {
            topIcon.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    topIcon.setImageResource(R.drawable.top_yi);
                    break;
                case 1:
                    topIcon.setImageResource(R.drawable.top_er);
                    break;
                case 2:
                    topIcon.setImageResource(R.drawable.top_san);
                    break;
                default:
                    topIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            topIcon.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind; it reads the store id at tap time for the
        // position this view was last bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StoreActivity.class);
                intent.putExtra("storeId", getItem(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
