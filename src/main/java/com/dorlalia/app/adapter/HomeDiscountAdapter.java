/*
 * Lists discounted goods with store details. Each row shows an image, store name, distance, sales
 * count, star grade, item name, a discount label and discount text. A tap anywhere on the row
 * opens GoodsDetailsActivity with the item's goodid. setList replaces the held list and loadMore
 * appends to it, each followed by a refresh.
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

public class HomeDiscountAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Goods> goodses;

	public HomeDiscountAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		goodses = new ArrayList<>();
	}

	public void setList(List<Goods> goodses) {
		this.goodses = goodses;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list from the last setList call, which is the caller's own list object;
	 * after setList(null) this throws.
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_discount_view, parent, false);
		}

		RoundedImageView shopIcon = BaseViewHolder.get(convertView, R.id.shopIcon);
		TextView storeName = BaseViewHolder.get(convertView, R.id.storeName);
		TextView tvDistance = BaseViewHolder.get(convertView, R.id.tvDistance);
		ImageView ratingBar1 = BaseViewHolder.get(convertView, R.id.ratingBar1);
		ImageView ratingBar2 = BaseViewHolder.get(convertView, R.id.ratingBar2);
		ImageView ratingBar3 = BaseViewHolder.get(convertView, R.id.ratingBar3);
		ImageView ratingBar4 = BaseViewHolder.get(convertView, R.id.ratingBar4);
		ImageView ratingBar5 = BaseViewHolder.get(convertView, R.id.ratingBar5);
		TextView saleNum = BaseViewHolder.get(convertView, R.id.saleNum);
		TextView name = BaseViewHolder.get(convertView, R.id.name);
		TextView zkprice = BaseViewHolder.get(convertView, R.id.zkprice);
		// The discount label is hidden when getZkprice is empty; otherwise the value is shown
		// followed by a fixed suffix.
		if (TextUtils.isEmpty(getItem(position).getZkprice())) {
			zkprice.setVisibility(View.GONE);
		} else {
			zkprice.setVisibility(View.VISIBLE);
			zkprice.setText(getItem(position).getZkprice() + "折优惠");

		}

		Glide.with(context).load("http://www.app-host.example" + getItem(position).getPicBig()).centerCrop().dontAnimate().error(R.drawable.defaut_image).into(shopIcon);
		storeName.setText(getItem(position).getStoreName());
		// The distance gets a unit suffix and is hidden when not positive, so 0 hides it and 350
		// shows 350 with the unit.
		tvDistance.setText(getItem(position).getDistince() + "米");
		tvDistance.setVisibility(getItem(position).getDistince() > 0 ? View.VISIBLE : View.GONE);
		// An empty or null sale count is shown as 0.
		String s = TextUtils.isEmpty(getItem(position).getSaleNum()) ? "0" : getItem(position).getSaleNum();
		saleNum.setText("销量" + s + "单");
		name.setText(getItem(position).getName());
		double grade = getItem(position).getGoodsGrade();
		UIUtils.setStar(ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5, grade);
		// A new row click listener is set on each bind, so a recycled row opens the item now at
		// its position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("goodId", getItem(position).getGoodid());
				data.setClass(context, GoodsDetailsActivity.class);
				context.startActivity(data);
			}
		});
		// The discount text is set as given, with no empty check, unlike the label above.
		TextView discount = BaseViewHolder.get(convertView, R.id.discount);
		discount.setText(getItem(position).getDiscount());
		return convertView;
	}
}
