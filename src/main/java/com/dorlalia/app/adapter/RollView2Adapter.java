/*
 * Shows limited-time sale banners as pager pages, each with an image, a countdown, a purchase
 * limit, a struck-through original price, a discounted price and an add-to-cart tap. setList swaps
 * the list, and the overridden notifyDataSetChanged records the page count, which getItemPosition
 * then spends to make the pager drop its cached pages. When a page's countdown ends, the whole
 * list is cleared, the pages are removed and the RemoveListener is told through hint(). A tap
 * checks login first; AddCart then posts the request and, on code "1", opens the store page.
 */
package com.dorlalia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.bean.LitmitBanner;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.CartMessageReponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.TimeUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;
import com.dorlalia.app.widget.TimerTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RollView2Adapter extends StaticPagerAdapter {
	private List<LitmitBanner> banners = new ArrayList<LitmitBanner>();
	private Activity ctx;
	private LayoutInflater inflater;
	/**
	 * Number of upcoming getItemPosition calls that still answer POSITION_NONE;
	 * notifyDataSetChanged resets it to the page count.
	 */
	private int mChildCount = 0;
	private RemoveListener listener;
	
	/**
	 * Starts with the empty list from the field, so getCount is 0 until setList is called.
	 */
	public  RollView2Adapter(Activity ctx) {
		this.ctx =ctx;
		inflater = LayoutInflater.from(ctx);
	}
	
	public  RollView2Adapter(Activity ctx, List<LitmitBanner> banners) {
		this.ctx = ctx;
		this.banners = banners;
		inflater = LayoutInflater.from(ctx);
	}
	
	/**
	 * The count is stored before the base refresh, because the base refresh is what makes the
	 * pager query getItemPosition for its pages.
	 */
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// With 3 banners, the first 3 calls after a refresh return POSITION_NONE, so those cached
		// pages are dropped and getView rebuilds them from the new list; later calls use the base
		// behavior.
		if (mChildCount > 0) {
			mChildCount --;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	
	public void setListener(RemoveListener listener){
		this.listener = listener;
	}
	
	public void setList(List<LitmitBanner> banners){
		this.banners = banners;
		notifyDataSetChanged();
	}
	
	/**
	 * Detaches the page view that the pager hands back as the object for this position.
	 */
	@Override
    public void destroyItem(final ViewGroup view, final int position, final Object object) {
        view.removeView((View) object);
    }

	@Override
	public View getView(final ViewGroup container,  final int position) {
		View view = inflater.inflate(R.layout.item_banner_center,null);
		final ImageView imageView = BaseViewHolder.get(view, R.id.bannerImage);
		Glide.with(ctx)
		.load("http://www.mall.example" + banners.get(position).getPicNormal())
		.centerCrop()
		.dontAnimate()
		.error(R.drawable.defaut_image)
		 .placeholder(R.drawable.defaut_image)
		.into(imageView);
		
		final TimerTextView actionTime = BaseViewHolder.get(view, R.id.actionTime);
		// A finished countdown drops the whole banner set, not just this page; hint() is called
		// without a null check, so setListener must be called before any countdown can end.
		actionTime.setListener(new TimerTextView.TimeFinishListener() {
			
			@Override
			public void isTimeFinish() {
				banners.clear();
				container.removeAllViews();
				notifyDataSetChanged();
				actionTime.stopRun();
				listener.hint();
			}
		});
		// The countdown runs only when an end time is present; the isRun check keeps an already
		// running timer from being started a second time.
		if(!TextUtils.isEmpty(banners.get(position).getEndtime())){
			actionTime.setTimes(TimeUtils.getTimes(banners.get(position).getEndtime()));
			if(!actionTime.isRun()){
				actionTime.beginRun();
			}
		}
		
		if(!ListUtils.isEmpty(banners)){
		
		TextView limitNum = BaseViewHolder.get(view, R.id.limitNum);
		 String limit = "";
		 // A limit of "-1" or "0" shows the no-limit label; any other value, e.g. "3", is wrapped
		 // in a red font tag and rendered through Html.fromHtml.
		 if("-1".equals(banners.get(position).getLimitNum())||"0".equals(banners.get(position).getLimitNum()))
			 limit = "不限购";
		 else
			 limit = "限购 <font  color='#FF0000'>"+banners.get(position).getLimitNum()+"</font> 份";
		limitNum.setText(Html.fromHtml(limit));
		
		TextView goodName = BaseViewHolder.get(view, R.id.goodName);
		goodName.setText(banners.get(position).getName());
		
		TextView message = BaseViewHolder.get(view, R.id.storeName);
		message.setText(banners.get(position).getStoreName());
		
		TextView cost = BaseViewHolder.get(view,R.id.cost);
		cost.setText("￥"+banners.get(position).getCost());
		// The strike-through flag is ORed into the existing paint flags, so the original price is
		// crossed out and the other flags stay set.
		cost.getPaint().setFlags(cost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
        TextView discount = BaseViewHolder.get(view,R.id.discount);
        discount.setText("￥" + banners.get(position).getDiscount());
		
        view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who is not logged in gets the login dialog, and nothing is posted.
				if(!UserUitls.validateLogin()){
					DialogManager.showLoginDialog(ctx, "是否立即登录");
					return;
				}
				
				//判断是否有数据
				if(position>=0 && position<=banners.size()-1){
				// The bounds check matters because a finished countdown can empty the list while
				// this page's click listener still holds its old position.
				String storeId = banners.get(position).getShid();
				String goodsId = banners.get(position).getGoodid();
				// "0" is passed as AddCart's third argument, so it is sent as spId; the request's
				// userId comes from UserUitls instead. Each tap adds one unit.
				String userId = "0";
				String goodsNum = "1";
				AddCart(storeId,goodsId,userId,goodsNum);
				}
			}
		
	});
		}
		return view;
	}

	@Override
	public int getCount() {
		return banners.size();
	}
	
	/**
	 * Posts an AddCart request. If the response code is "1", the store page for storeId opens. Any
	 * other code shows the server message as a toast. An unparsable (null) response is silently
	 * ignored, and a network error shows a toast.
	 */
	private void AddCart(final String storeId,String goodsId,String spId,String goodsNum){
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "AddCart");
		map.put("storeId",storeId);
		map.put("userId",UserUitls.getUserId());
		map.put("goodsId",goodsId);
		map.put("spId",spId);
		map.put("goodsNum",goodsNum);
		
		Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
			
			@Override
			public void onResponse(String result) {
				Gson gson = new Gson();
				CartMessageReponse reponse  = gson.fromJson(result, CartMessageReponse.class);
				if(reponse!=null){
					if(TextUtils.equals("1", reponse.getCode())){
						Intent intent = new Intent();
						intent.setClass(ctx, StoreActivity.class);
						// storeId is captured from the tapped banner, so a successful add opens
						// that banner's store.
						intent.putExtra("storeId", storeId);
						ctx.startActivity(intent);
					}else{
						ToastHelper.getInstance()._toast(reponse.getMessage());
					}
				}
			}
			
			@Override
			public void onError(Throwable ex) {
				ToastHelper.getInstance()._toast("加入购物车失败，请检查网络");
			}
		});
	}
	
	 public interface RemoveListener{
       void hint();
	 }

}
