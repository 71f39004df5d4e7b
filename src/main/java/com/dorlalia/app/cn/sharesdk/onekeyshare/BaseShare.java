/*
 * Builds a bottom share popup and performs one-tap sharing through ShareSDK's OnekeyShare.
 * initSharePop wires four platform buttons to showShare with editing off. Every button, the cancel
 * text and the surrounding area dismiss the popup and clear its slide-in animation. showShare
 * fills a share from ShareData plus the location kept in shared preferences, then shows it for the
 * chosen platform.
 */
package com.dorlalia.app.cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorlalia.app.R;
import com.dorlalia.app.tools.SharePreUtil;

public class BaseShare {
	public static void initSharePop(final Activity ctx, int parentViewId,final ShareData shareData) {
		final PopupWindow pop = new PopupWindow(ctx);
		View view = LayoutInflater.from(ctx.getApplicationContext()).inflate(R.layout.share_pop_windows, null);
		// The parent layout is inflated fresh from the given id and serves only as the anchor for
		// showing the popup at the bottom.
		View parentView = LayoutInflater.from(ctx.getApplicationContext()).inflate(parentViewId, null);
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, together with focusable and outside-touchable, lets outside
		// touches and the back key close the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.share_parent);
		LinearLayout wechat = (LinearLayout) view.findViewById(R.id.wechat);
		LinearLayout wechatmoments = (LinearLayout) view.findViewById(R.id.wechatmoments);
		LinearLayout qq = (LinearLayout) view.findViewById(R.id.qq);
		LinearLayout qzone = (LinearLayout) view.findViewById(R.id.qzone);
		TextView share_cancel = (TextView) view.findViewById(R.id.share_cancel);
		// share_parent surrounds the panel, so tapping the area around the buttons closes the
		// popup.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare(ctx, Wechat.NAME,false,shareData);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		wechatmoments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare(ctx, WechatMoments.NAME, false,shareData);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare(ctx, QQ.NAME, false,shareData);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		qzone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare(ctx, QZone.NAME, false,shareData);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
		share_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		// The slide-in animation is started on the panel just before the popup appears.
		ll_popup.startAnimation(AnimationUtils.loadAnimation(ctx.getApplicationContext(), R.anim.activity_translate_in));
		pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 
	 * @param context
	 * @param platformToShare 分享的平台
	 * @param showContentEdit 分享是否显示标题描述位置的编辑界面
	 */
	public static void showShare(Context context, String platformToShare,boolean showContentEdit,ShareData shareData) {
		OnekeyShare oks = new OnekeyShare();
		// Silent mode is the inverse of showContentEdit; initSharePop passes false, so its shares
		// skip the edit page.
		oks.setSilent(!showContentEdit);
		
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		
		// 设置编辑页的界面显示模式为Dialog模式
		oks.setDialogMode();
		
        // The setters that follow copy ShareData into the share. The share URL serves as the title
        // link, page link and site URL. The image URL gets "?a=" plus the current time in
        // milliseconds, so each share sends a different image address.
        oks.disableSSOWhenAuthorize();
        // 分享标题
        oks.setTitle(shareData.getTitle());
        // 标题的超链接
        oks.setTitleUrl(shareData.getShareUrl());
        // 分享文本
        oks.setText(shareData.getContent());
        // 图片的网络路径
        oks.setImageUrl(shareData.getLinkUrl()+"?a="+System.currentTimeMillis());
        // 网友点进链接后，可以看到分享的详情
        oks.setUrl(shareData.getShareUrl());
        // 对分享的评论
        oks.setComment("");
        // 分享的站点名称
        oks.setSite(context.getResources().getString(R.string.app_name));
        // 站点URL
        oks.setSiteUrl(shareData.getShareUrl());
        // 设置地址名称
        String lng = SharePreUtil.getString(context,"Lng","");
		// Location values come from shared preferences and default to empty strings when missing.
		String lat = SharePreUtil.getString(context,"Lat","");
		String LocationInfo = SharePreUtil.getString(context,"LocationInfo","");
        // The stored location text is used as both the venue name and the venue description.
        oks.setVenueName(LocationInfo);
        // 设置分享地址的描述
        oks.setVenueDescription(LocationInfo);
        //设置纬度
        if (!TextUtils.isEmpty(lat)) {
        	// Coordinates are set only when a value is stored; a non-numeric stored value makes
        	// Float.parseFloat throw NumberFormatException.
        	oks.setLatitude(Float.parseFloat(lat));
        }
        //设置经度
        if (!TextUtils.isEmpty(lng)) {
        	oks.setLongitude(Float.parseFloat(lng));
        }
        
      // The app icon and name are added as an extra entry in the share UI; its click listener is
      // empty.
      Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);  
      String label = context.getResources().getString(R.string.app_name);  
      View.OnClickListener listener = new View.OnClickListener() {
              public void onClick(View v) {  
              }  
      };  
      oks.setCustomerLogo(logo, label, listener);  
        // 启动分享GUI
        oks.show(context);
	}
	
}
