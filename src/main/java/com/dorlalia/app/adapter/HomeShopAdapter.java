/*
 * Fills a ListView with store rows built from Store beans. setList replaces the held list and
 * loadMore appends to it, and both then ask for a redraw. getView reuses or inflates a row and
 * sets each child's text and visibility from the store at that position, so a recycled row keeps
 * nothing from its previous store. Tapping a row opens StoreActivity with the store's id under
 * "storeId", and logos load through Glide from a fixed host prefix plus the store's logo path.
 */
package com.dorlalia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.bean.Store;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.UIUtils;
import com.dorlalia.app.widget.NoScrollListView;
import com.dorlalia.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeShopAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before any data arrives. setList stores the caller's list
     * object itself, and loadMore later appends into that same object.
     */
    private List<Store> shops = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Held as an Activity because it serves both as the Glide context and as the starter of
     * StoreActivity.
     */
    private Activity context;

    public HomeShopAdapter(Activity context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setList(List<Store> shops) {
        this.shops = shops;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to whatever list setList last stored, or to the initial empty list if setList was
     * never called.
     */
    public void loadMore(List<Store> shops) {
        this.shops.addAll(shops);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Store getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView offers no recycled row. A reused row still holds another
        // store's state, which is why each visibility below is set in both directions.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_home_shop, parent, false);
        }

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
        TextView isRest = (TextView) BaseViewHolder.get(convertView, R.id.isRest);
        // The isRest flag picks one of two displays. "1" shows the five star images and the
        // numeric score, "0" shows only the rest label, and any other value, including null, hides
        // both.
        ratingBar1.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        ratingBar2.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        ratingBar3.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        ratingBar4.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        ratingBar5.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        tvFraction.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        isRest.setVisibility("0".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);

        TextView tvSalesVolume = (TextView) BaseViewHolder.get(convertView, R.id.tvSalesVolume);
        TextView tvMainSell = (TextView) BaseViewHolder.get(convertView, R.id.tvMainSell);
        NoScrollListView acitons = (NoScrollListView)BaseViewHolder.get(convertView,R.id.activeList);
        // The activities sub-list is hidden when ListUtils reports it empty. Otherwise a fresh
        // ActiveAdapter is built for this row on every bind.
        if(ListUtils.isEmpty(getItem(position).getActivStr())){
            acitons.setVisibility(View.GONE);
        }else{
            acitons.setVisibility(View.VISIBLE);
            acitons.setAdapter(new ActiveAdapter(context,R.layout.active_message,getItem(position).getActivStr()));
        }

        // The logo path is appended to a fixed host prefix. A failed load shows the default image,
        // and the source is cached on disk.
        Glide.with(context).load("http://www.shop.example" + getItem(position).getLogo()).centerCrop().error(R.drawable.defaut_image).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(shopIcon);
        shopName.setText(getItem(position).getStoreName());
        shopType.setVisibility("1".equals(getItem(position).getTag2()) ? View.VISIBLE : View.GONE);
        // Distance text is always set but shown only when strictly above zero. For example, 0.0
        // hides it, while 350.0 shows "350.0" with the unit suffix.
        tvDistance.setText(getItem(position).getDistince() + "米");
        tvDistance.setVisibility(getItem(position).getDistince() > 0.0 ? View.VISIBLE : View.GONE);
        tvFraction.setText(String.valueOf(getItem(position).getStoreGrade()));
        // A null or empty order count is shown as "0" inside the sales label.
        tvSalesVolume.setText("销量" + (TextUtils.isEmpty(getItem(position).getOrderCount()) ? "0" : getItem(position).getOrderCount()) + "单");
        tvMainSell.setText("主营：" + getItem(position).getSale());

        // The same grade drives both the score text above and the five star images, which
        // UIUtils.setStar fills from it.
        double grade = getItem(position).getStoreGrade();
        UIUtils.setStar(ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5, grade);

        ImageView isnewstore = (ImageView) BaseViewHolder.get(convertView, R.id.isnewstore);
        isnewstore.setVisibility("1".equals(getItem(position).getIsnewstore()) ? View.VISIBLE : View.GONE);

        // A new listener is attached on each bind, and it reads the store at click time through
        // getItem(position). A recycled row therefore opens whichever store then sits at its
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
