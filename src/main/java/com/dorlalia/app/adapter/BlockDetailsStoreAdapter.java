/*
 * Fills store rows for a topic detail list from ItemBlockStore: logo, name, distance, score, sales
 * count, main business, rest state, activity promotions and a new-store badge. setList replaces
 * the backing list and loadMore appends to it, and both notify the list. Rows are recycled, so
 * getView rebinds every sub-view on each call and resets the activity panel to its collapsed form.
 * It also wires the expand and collapse clicks, and makes the whole row open StoreActivity with
 * the store id.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dorlalia.app.bean.ItemBlockStore;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.UIUtils;
import com.dorlalia.app.widget.NoScrollListView;
import com.dorlalia.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情
 */
public class BlockDetailsStoreAdapter extends BaseAdapter {
    /**
     * Starts empty, so the list shows nothing until setList is called.
     */
    private List<ItemBlockStore> stores = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public BlockDetailsStoreAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<ItemBlockStore> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }

    public void loadMore(List<ItemBlockStore> stores) {
        // Appends to whatever list setList last stored, which is the caller's own object, not a
        // copy.
        this.stores.addAll(stores);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public ItemBlockStore getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Views are recycled, so every step below must set each child's text and visibility, or
        // values from an earlier row stay on screen.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_delicious_food_view, null);
        }
        //店铺图标
        RoundedImageView shopIcon = BaseViewHolder.get(convertView, R.id.shopIcon);
        //店铺名
        TextView shopName = BaseViewHolder.get(convertView, R.id.shopName);
        //店类型
        TextView shopType = BaseViewHolder.get(convertView, R.id.shopType);
        //店到我距离
        TextView tvDistance = BaseViewHolder.get(convertView, R.id.tvDistance);
        //星1
        ImageView ratingBar1 = BaseViewHolder.get(convertView, R.id.ratingBar1);
        //星2
        ImageView ratingBar2 = BaseViewHolder.get(convertView, R.id.ratingBar2);
        //星3
        ImageView ratingBar3 = BaseViewHolder.get(convertView, R.id.ratingBar3);
        //星4
        ImageView ratingBar4 = BaseViewHolder.get(convertView, R.id.ratingBar4);
        //星5
        ImageView ratingBar5 = BaseViewHolder.get(convertView, R.id.ratingBar5);
        //评分
        TextView tvFraction = BaseViewHolder.get(convertView, R.id.tvFraction);
        //销量
        TextView tvSalesVolume = BaseViewHolder.get(convertView, R.id.tvSalesVolume);
        //主营
        TextView tvMainSell = BaseViewHolder.get(convertView, R.id.tvMainSell);
        //闭业
        TextView isRest = BaseViewHolder.get(convertView, R.id.isRest);

        Glide.with(context).load("http://www.shop.example" + getItem(position).getLogo()).centerCrop().dontAnimate().error(R.drawable.defaut_image).into(shopIcon);

        shopName.setText(getItem(position).getStoreName());

        // The type label appears only when tag2 is exactly "1".
        shopType.setVisibility(("1").equals(getItem(position).getTag2()) ? View.VISIBLE : View.GONE);

        tvDistance.setText(getItem(position).getDistince () + "米");

        // A distance of 350 reads 350米; a value of 0 or less hides the label, although its text is
        // still set.
        tvDistance.setVisibility(getItem(position).getDistince() > 0 ? View.VISIBLE : View.GONE);

        tvFraction.setText(String.valueOf(getItem(position).getStoreGrade()));

        String orderCount;

        // A null or empty order count falls back to "0", so the label reads 销量0单 instead of
        // showing null.
        if (TextUtils.isEmpty(getItem(position).getOrderCount())) {
            orderCount = "0";
        } else {
            orderCount = getItem(position).getOrderCount();
        }
        tvSalesVolume.setText("销量" + orderCount + "单");

        tvMainSell.setText("主营：" + getItem(position).getSale());

        double grade = getItem(position).getStoreGrade();

        // UIUtils.setStar sets the five star images from the grade; the rest flag below then
        // decides whether they are shown at all.
        UIUtils.setStar(ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5, grade);

        // An isRest of "1" shows the stars and score and hides the rest label, and "0" does the
        // reverse. Any other value, null included, hides all seven views.
        ratingBar1.setVisibility(("1").equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        ratingBar2.setVisibility(("1").equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        ratingBar3.setVisibility(("1").equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        ratingBar4.setVisibility(("1").equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        ratingBar5.setVisibility(("1").equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        tvFraction.setVisibility(("1").equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        isRest.setVisibility(("0").equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        List<ActivStr> list = getItem(position).getActivStr();
        LinearLayout llActives = BaseViewHolder.get(convertView, R.id.llActives);
        final RelativeLayout oneActive = BaseViewHolder.get(convertView, R.id.oneActive);

        ImageView msgType = BaseViewHolder.get(convertView, R.id.msgType);

        TextView msgFan = BaseViewHolder.get(convertView, R.id.msgFan);

        TextView actCount = BaseViewHolder.get(convertView, R.id.actCount);

        final LinearLayout allActives = BaseViewHolder.get(convertView, R.id.allActives);

        NoScrollListView activeList = BaseViewHolder.get(convertView, R.id.activeList);

        TextView tvListCount = BaseViewHolder.get(convertView, R.id.tvListCount);

        // A null or empty activity list hides the whole activity block, and the inner panels keep
        // the tags of the last row this view showed.
        if (ListUtils.isEmpty(list)) {
            llActives.setVisibility(View.GONE);
        } else {
            llActives.setVisibility(View.VISIBLE);
            // Each bind starts collapsed: the one-line summary is shown with tag true and the full
            // list is hidden with tag false, so an expanded panel from a recycled row does not
            // carry over.
            oneActive.setVisibility(View.VISIBLE);
            oneActive.setTag(true);
            allActives.setVisibility(View.GONE);
            allActives.setTag(false);
            UIUtils.setOneActive(list, msgType, msgFan, actCount);
            // A new ActiveAdapter is built on every bind over the same activity list.
            activeList.setAdapter(new ActiveAdapter(context, R.layout.active_message, getItem(position).getActivStr()));
            tvListCount.setText(list.size() + "个活动");
            // The count label, for example 3个活动, appears only when there are at least two
            // activities.
            tvListCount.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
        }

        // Tapping the summary expands to the full list and tapping the full list collapses it;
        // each click sets tags that match the visibility it sets.
        oneActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneActive.setVisibility(View.GONE);
                oneActive.setTag(false);
                allActives.setVisibility(View.VISIBLE);
                allActives.setTag(true);

            }
        });
        allActives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneActive.setVisibility(View.VISIBLE);
                oneActive.setTag(true);
                allActives.setVisibility(View.GONE);
                allActives.setTag(false);
            }
        });

        // Tags are unset until a store with activities has been bound to this view
        oneActive.setVisibility(Boolean.TRUE.equals(oneActive.getTag()) ? View.VISIBLE : View.GONE);
        // When activities exist this repeats the collapsed state set above. Otherwise a null tag
        // compares false and hides the panel, while a tag left by an earlier row brings back that
        // row's state.
        allActives.setVisibility(Boolean.TRUE.equals(allActives.getTag()) ? View.VISIBLE : View.GONE);

        ImageView isnewstore = BaseViewHolder.get(convertView, R.id.isnewstore);

        // The new-store badge shows only when isnewstore is "1".
        isnewstore.setVisibility(("1").equals(getItem(position).getIsnewstore()) ? View.VISIBLE : View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store id is read at click time from the current list at this position, so it
                // reflects the list as it is when tapped, not as it was when bound.
                String storeId = getItem(position).getId();
                Intent data = new Intent();
                data.putExtra("storeId", storeId);
                data.setClass(context, StoreActivity.class);
                context.startActivity(data);
            }
        });
        return convertView;
    }


}
