/*
 * Binds a list of Store records into list rows and fills each row's views, which are looked up
 * through BaseViewHolder. setList replaces the backing list and loadMore appends to it, and both
 * ask the list to redraw. getView fills a row with logo, name, distance, grade stars, sales count
 * and an activity section with two panels: a one-line summary and a full list. Each panel's
 * visibility is mirrored in its view tag, and clicking one panel swaps to the other. Tapping the
 * row itself opens StoreActivity with that store's id.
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
import com.dorlalia.app.bean.Store;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.UIUtils;
import com.dorlalia.app.widget.NoScrollListView;
import com.dorlalia.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts as an empty list so getCount returns 0 before setList is ever called.
	 */
	private List<Store> stores = new ArrayList<Store>();
	
	public StoreAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setList(List<Store> stores){
		// Keeps the caller's list object itself rather than a copy, so a later loadMore adds into
		// that same list.
		this.stores = stores;
		notifyDataSetChanged();
	}
	
	public void loadMore(List<Store> stores){
		// Appends in place, so the list last passed to setList must be modifiable.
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
		// The id is just the row position, not a store id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a row the list hands back as null is inflated; a recycled row keeps its old
			// view contents until the code below overwrites them.
			convertView = inflater.inflate(R.layout.item_delicious_food_view, null);
		}
		// 商家头像
		RoundedImageView shopIcon = BaseViewHolder.get(convertView,R.id.shopIcon);
		// 商家信息
		TextView shopName = BaseViewHolder.get(convertView, R.id.shopName);
		TextView shopType = BaseViewHolder.get(convertView, R.id.shopType);
		TextView tvDistance = BaseViewHolder.get(convertView, R.id.tvDistance);
		//综合信息
		ImageView ratingBar1 = BaseViewHolder.get(convertView, R.id.ratingBar1);
		ImageView ratingBar2 = BaseViewHolder.get(convertView, R.id.ratingBar2);
		ImageView ratingBar3 = BaseViewHolder.get(convertView, R.id.ratingBar3);
		ImageView ratingBar4 = BaseViewHolder.get(convertView, R.id.ratingBar4);
		ImageView ratingBar5 = BaseViewHolder.get(convertView, R.id.ratingBar5);
		TextView tvFraction = BaseViewHolder.get(convertView, R.id.tvFraction);
		TextView isRest = BaseViewHolder.get(convertView, R.id.isRest);
		TextView tvSalesVolume = BaseViewHolder.get(convertView, R.id.tvSalesVolume);
		TextView tvMainSell = BaseViewHolder.get(convertView, R.id.tvMainSell);
		
		// 数据加载
		Glide.with(context).load("http://www.shop.example" + getItem(position).getLogo()).centerCrop().dontAnimate().error(R.drawable.defaut_image).into(shopIcon);;
		shopName.setText(getItem(position).getStoreName());
		// 商家类型
		shopType.setVisibility("1".equals(getItem(position).getTag2()) ?View.VISIBLE:View.GONE);
		// The distance is shown with a metre suffix, for example 350 becomes "350米", and is hidden
		// when it is 0 or less.
		tvDistance.setText(getItem(position).getDistince()+"米");
		tvDistance.setVisibility(getItem(position).getDistince()>0? View.VISIBLE:View.GONE);
		tvFraction.setText(String.valueOf(getItem(position).getStoreGrade()));
		String orderCount;
		// A null or empty order count is shown as zero, so the label reads "销量0单" instead of
		// containing "null".
		if(TextUtils.isEmpty(getItem(position).getOrderCount())){
			orderCount="0";
		}else{
			orderCount=getItem(position).getOrderCount();
		}
		tvSalesVolume.setText("销量"+orderCount+"单");
		tvMainSell.setText("主营：" + getItem(position).getSale());
		// 星级
		ratingBar1.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
		ratingBar2.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
		ratingBar3.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
		ratingBar4.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
		ratingBar5.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
		// 分数
		tvFraction.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
		isRest.setVisibility("0".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
		// 获取详细是分数
		double grade = getItem(position).getStoreGrade();
		// 根据分数改变星标
		UIUtils.setStar(ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5,grade);
		List<ActivStr> list = getItem(position).getActivStr();
		// 显示综合信息
		LinearLayout llActives = BaseViewHolder.get(convertView,R.id.llActives);
		// 显示首条信息
		final RelativeLayout oneActive = BaseViewHolder.get(convertView,R.id.oneActive);
		final ImageView msgType = BaseViewHolder.get(convertView, R.id.msgType);
		final TextView msgFan = BaseViewHolder.get(convertView, R.id.msgFan);
		final TextView actCount = BaseViewHolder.get(convertView, R.id.actCount);
		// 显示所有信息
		final LinearLayout allActives = BaseViewHolder.get(convertView,R.id.allActives);
		final NoScrollListView activeList = BaseViewHolder.get(convertView,R.id.activeList);
		// 活动数量
		final TextView tvListCount = BaseViewHolder.get(convertView,R.id.tvListCount);
		// 判断活动列表是否为空
		if (ListUtils.isEmpty(list)) {
			// With no activities the whole activity section is hidden, and the two panel tags are
			// left as they were.
			llActives.setVisibility(View.GONE);
		} else {
			llActives.setVisibility(View.VISIBLE);
			// 显示综合详情页面
			oneActive.setVisibility(View.VISIBLE);
			// Every bind with activities resets the row to the collapsed state, summary panel
			// shown and full list hidden, and sets the tags to match.
			oneActive.setTag(true);
			allActives.setVisibility(View.GONE);
			allActives.setTag(false);
			// 添加详情页数据
			// 设置首条是活动信息
			UIUtils.setOneActive(list, msgType, msgFan, actCount);
			// 设置活动列表内容
			ActiveAdapter adapter = new ActiveAdapter(context,R.layout.active_message,getItem(position).getActivStr());
			activeList.setAdapter(adapter);
			tvListCount.setText((list.size())+"个活动");
			// The count label appears only for more than one activity; for example, 3 activities
			// show "3个活动", while a single activity hides it.
			tvListCount.setVisibility(list.size() > 1? View.VISIBLE:View.GONE);
		}
		
		// 设置条目中两个列表不同状态时的点击来回切换
		oneActive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the summary expands to the full list, and the tags are updated together
				// with visibility so the checks below agree.
				oneActive.setVisibility(View.GONE);
				oneActive.setTag(false);
				allActives.setVisibility(View.VISIBLE);
				allActives.setTag(true);
			}
		});
		allActives.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the full list collapses back to the summary.
				oneActive.setVisibility(View.VISIBLE);
				oneActive.setTag(true);
				allActives.setVisibility(View.GONE);
				allActives.setTag(false);
			}
		});
		// 根据tags进行显示（控制点击来回切换）
		oneActive.setVisibility((Boolean.TRUE.equals(oneActive.getTag())?View.VISIBLE:View.GONE));
		// Visibility is taken again from the tags; a tag that is not Boolean.TRUE, including a
		// null tag, gives GONE.
		allActives.setVisibility((Boolean.TRUE.equals(allActives.getTag())?View.VISIBLE:View.GONE));
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The click handler is created anew on each bind and reads the store at the
				// captured position.
				data.putExtra("storeId", getItem(position).getId());
				data.setClass(context, StoreActivity.class);
				context.startActivity(data);
			}
		});
		
		ImageView isnewstore = BaseViewHolder.get(convertView, R.id.isnewstore);
		// The new-store badge shows only when isnewstore is "1".
		isnewstore.setVisibility("1".equals(getItem(position).getIsnewstore())?View.VISIBLE:View.GONE);
		return convertView;
	}
}
