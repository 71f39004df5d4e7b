/*
 * Shows top banners as pager pages that load an image and, on tap, route by the banner's URL type.
 * The type is compared case-insensitively with "url", "coupon", "storehome" and "goodsdetail".
 * Each check is separate, but the values differ, so at most one screen opens; any other type does
 * nothing.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.BanderWebActivity;
import com.dorlalia.app.activity.GoodsDetailsActivity;
import com.dorlalia.app.activity.ReceiveDiscountActivity;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.bean.ItemBanner;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.UserUitls;

import java.util.ArrayList;
import java.util.List;

public class RollViewAdapter extends StaticPagerAdapter {
	private List<ItemBanner> banners = new ArrayList<ItemBanner>();
	private Context ctx;
	private LayoutInflater inflater;
	
	public RollViewAdapter(Context ctx, List<ItemBanner> banners) {
		this.ctx = ctx;
		this.banners = banners;
		inflater = LayoutInflater.from(ctx);
	}
	
	public void setList(List<ItemBanner> banners){
		this.banners = banners;
		notifyDataSetChanged();
	}

	@Override
	public View getView(ViewGroup container, final int position) {
		View view = inflater.inflate(R.layout.item_banner_top,null);
		
		// The banner is read once and captured, so the tap handler uses the data this page was
		// built with.
		final ItemBanner banner = banners.get(position);
		ImageView imageView = (ImageView)view.findViewById(R.id.bannerImage);
		// The image path is relative and is prefixed with the site host; a failed load shows the
		// default image, but no placeholder is set while loading.
		Glide.with(ctx)
		.load("http://www.mall.example" + banner.getPic())
		.centerCrop()
		.dontAnimate()
		.error(R.drawable.defaut_image_1)
		.into(imageView);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//用户定义类型：url storehome goodsdetail coupon
				if(!TextUtils.isEmpty(banner.getUrlType()) && "url".equalsIgnoreCase(banner.getUrlType())){
					String lng = SharePreUtil.getString(ctx,"Lng","");
					String lat = SharePreUtil.getString(ctx,"Lat","");
					Intent intent = new Intent(ctx,BanderWebActivity.class);
					intent.putExtra("url", "https://www.mall.example"+banner.getUrl()+"?lng="+lng+"&lat="+lat+"&userId="+UserUitls.getUserId());
					// The banner title becomes the web screen's page name.
					intent.putExtra("pageName", banner.getTitle());
					ctx.startActivity(intent);
				  }
				//跳转到领取优惠券页面
				if(!TextUtils.isEmpty(banner.getUrlType()) && "coupon".equalsIgnoreCase(banner.getUrlType())){
					ctx.startActivity(new Intent(ctx, ReceiveDiscountActivity.class));
				  }
				
				//点击首页条跳转到店面详情
				if(!TextUtils.isEmpty(banner.getUrlType()) && "storehome".equalsIgnoreCase(banner.getUrlType()) && !TextUtils.isEmpty(banner.getItemId()) && !"-1".equals(banner.getItemId())){
					String storeId = banner.getItemId();
					Intent intent = new Intent();
					intent.putExtra("storeId", storeId);
					intent.setClass(ctx, StoreActivity.class);
					ctx.startActivity(intent);
				  }
				
				//点击首页单品跳转到单品详情
				if(!TextUtils.isEmpty(banner.getUrlType()) && "goodsdetail".equalsIgnoreCase(banner.getUrlType()) && !TextUtils.isEmpty(banner.getItemId()) && !"-1".equals(banner.getItemId())){
					Intent intent = new Intent();
					intent.putExtra("goodId", banner.getItemId());
					intent.setClass(ctx, GoodsDetailsActivity.class);
					ctx.startActivity(intent);
				  }
				
			}
		});
		return view;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

}
