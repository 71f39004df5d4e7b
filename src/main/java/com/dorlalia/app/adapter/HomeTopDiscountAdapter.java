/*
 * Fills a ListView with discounted goods rows built from Goods beans, where setList replaces the
 * held list and loadMore appends to it. getView reuses or inflates a row, then fills store name,
 * distance, sales, star grade, discount rate, name and discount from the item. When showTopIcon is
 * set, it also marks the leading rows with rank images. Tapping a row opens GoodsDetailsActivity
 * with the item's goodid under "goodId".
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.GoodsDetailsActivity;
import com.dorlalia.app.bean.Goods;
import com.dorlalia.app.tools.UIUtils;
import com.dorlalia.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeTopDiscountAdapter extends BaseAdapter {

    private List<Goods> goodses;
    private Context context;
    private LayoutInflater inflater;
    /**
     * False by default, so rank icons stay hidden unless a caller enables them.
     */
    private boolean showTopIcon = false;

    public HomeTopDiscountAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        goodses = new ArrayList<>();
    }

    /**
     * Does not trigger a redraw itself, so the new value only takes effect on the next getView.
     * Setting it before setList or loadMore makes the first draw use it.
     */
    public void setShowTopIcon(boolean showTopIcon) {
        this.showTopIcon = showTopIcon;
    }

    public void setList(List<Goods> goodses) {
        this.goodses = goodses;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list last passed to setList, or into the initial empty list.
     */
    public void loadMore(List<Goods> goodses) {
        this.goodses.addAll(goodses);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodses.size();
    }

    @Override
    public Goods getItem(int position) {
        return goodses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_home_discount_view, parent, false);
        }

        RoundedImageView shopIcon = (RoundedImageView) BaseViewHolder.get(convertView, R.id.shopIcon);
        TextView storeName = (TextView) BaseViewHolder.get(convertView, R.id.storeName);
        TextView tvDistance = (TextView) BaseViewHolder.get(convertView, R.id.tvDistance);
        ImageView ratingBar1 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar1);
        ImageView ratingBar2 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar2);
        ImageView ratingBar3 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar3);
        ImageView ratingBar4 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar4);
        ImageView ratingBar5 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar5);
        TextView saleNum = (TextView) BaseViewHolder.get(convertView, R.id.saleNum);

        TextView name = (TextView) BaseViewHolder.get(convertView, R.id.name);
        TextView zkprice = (TextView) BaseViewHolder.get(convertView, R.id.zkprice);

        // The discount-rate label is hidden when the value is null or empty and otherwise shown
        // with a suffix. Both branches set visibility so recycled rows stay correct.
        if (TextUtils.isEmpty(getItem(position).getZkprice())) {
            zkprice.setVisibility(View.GONE);
        } else {
            zkprice.setVisibility(View.VISIBLE);
            zkprice.setText(getItem(position).getZkprice() + "折优惠");
        }

        // The picture path is appended to a fixed host prefix, and failed loads fall back to the
        // default image.
        Glide.with(context).load("http://www.shop.example" + getItem(position).getPicBig()).centerCrop().dontAnimate().error(R.drawable.defaut_image).into(shopIcon);
        storeName.setText(getItem(position).getStoreName());
        tvDistance.setText(getItem(position).getDistince() + "米" );
        // Shown only for distances above zero, so a distance of 0.0 hides the label while its text
        // is still set.
        tvDistance.setVisibility(getItem(position).getDistince() > 0.0 ? View.VISIBLE:View.GONE);
        // A null or empty sales number is shown as "0" inside the sales label.
        saleNum.setText("销量" + (TextUtils.isEmpty(getItem(position).getSaleNum()) ? "0" : getItem(position).getSaleNum()) + "单");
        name.setText(getItem(position).getName());

        // The goods grade, not a store grade, fills the five star images.
        double grade = getItem(position).getGoodsGrade();
        UIUtils.setStar(ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5, grade);

        ImageView topIcon = (ImageView) BaseViewHolder.get(convertView, R.id.topIcon);
        // Only positions 0, 1 and 2 get a rank image. Later positions hide the icon.
        if(showTopIcon){
            topIcon.setVisibility(View.VISIBLE);
            switch (position){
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
                    // INVISIBLE keeps the icon's space for rows from position 3 on, so their
                    // layout matches the ranked rows. The GONE branch below removes the space
                    // entirely when ranking is off.
                    topIcon.setVisibility(View.INVISIBLE);
                    break;
            }
        }else{
            topIcon.setVisibility(View.GONE);
        }

        // The item is looked up when clicked, so the id comes from whatever goods sits at this
        // position at that time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("goodId", getItem(position).getGoodid());
                data.setClass(context, GoodsDetailsActivity.class);
                context.startActivity(data);
            }
        });

        // Shows the item's raw discount string as returned, with no prefix or suffix added.
        final TextView discount = (TextView) BaseViewHolder.get(convertView, R.id.discount);
        discount.setText(getItem(position).getDiscount());

        return convertView;
    }


}
