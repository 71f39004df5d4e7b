/*
 * Shows a bottom-anchored popup of share targets and passes the chosen target to the one-key share
 * kit, which posts a title, text, image and link taken from a ShareData. The two popup builders
 * differ only in the layout they inflate and in their fourth target: the plain popup shares to
 * QZone, while the nominate popup opens an ErCodeDialog built from the share URL instead. Every
 * share tap calls showShare without the content editor and then dismisses the popup. Results of
 * every share go to one static listener, so the most recently set listener receives them.
 */
package com.dorlalia.app.cn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorlalia.app.R;
import com.dorlalia.app.cn.onekeyshare.OnekeyShare;
import com.dorlalia.app.cn.onekeyshare.OnekeyShareTheme;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.widget.ErCodeDialog;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class BaseShare {

	/**
	 * Shared by all share calls and set through setShareListener; while it is null, share results
	 * are dropped.
	 */
	public static ShareListener listener;

	/**
	 * Receives share results relayed from the kit callback registered in showShare, with one
	 * method per outcome.
	 */
	public static interface ShareListener {
		void onComplete();

		void onError();

		void onCancel();
	}

	/**
	 * Builds and shows the share popup; the layoutId view is used only as the anchor for
	 * showAtLocation, with BOTTOM gravity and zero offsets.
	 */
	public static void initSharePop(final Activity ctx, int layoutId,
			final ShareData shareData) {
		 final PopupWindow pop = new PopupWindow(ctx);
         
         View view = LayoutInflater.from(ctx).inflate(R.layout.share_pop_windows, null);
         View parentView = LayoutInflater.from(ctx).inflate(layoutId, null);
         final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
         
         pop.setWidth(LayoutParams.MATCH_PARENT);
         pop.setHeight(LayoutParams.WRAP_CONTENT);
         // A PopupWindow with no background drawable does not dismiss on outside touches on older
         // Android versions, so an empty one is set to make the outside-touch setting below work.
         pop.setBackgroundDrawable(new BitmapDrawable());
         pop.setFocusable(true);
         pop.setOutsideTouchable(true);
         pop.setContentView(view);
        
         RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.share_parent);
         LinearLayout wechat=(LinearLayout)view.findViewById(R.id.wechat);
         LinearLayout wechatmoments=(LinearLayout)view.findViewById(R.id.wechatmoments);
         LinearLayout qq=(LinearLayout)view.findViewById(R.id.qq);
         LinearLayout qzone=(LinearLayout)view.findViewById(R.id.qzone);
         TextView share_cancel=(TextView)view.findViewById(R.id.share_cancel);
        
         // Tapping the share_parent view dismisses the popup without sharing, just as cancel does.
         parent.setOnClickListener(new OnClickListener() {
                 
                 @Override
                 public void onClick(View v) {
                         pop.dismiss();
                         // Stops the slide-in animation started at the end of this method in case
                         // it is still running when the popup closes.
                         ll_popup.clearAnimation();
                 }
         });
         wechat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing false turns off the content editor, so the share goes straight to this
				// one platform with no editing step.
				showShare(ctx, Wechat.NAME, false, shareData);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
         wechatmoments.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showShare(ctx, WechatMoments.NAME, false, shareData);
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});
         qq.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showShare(ctx, QQ.NAME, false, shareData);
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});
         qzone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showShare(ctx, QZone.NAME, false, shareData);
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});
         share_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});
         // The panel animation is started just before the popup is shown, so it plays as the popup
         // appears.
         ll_popup.startAnimation( AnimationUtils.loadAnimation(ctx.getApplicationContext(),R.anim.activity_translate_in));
         pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Configures a OnekeyShare from shareData and shows it. When showContentEdit is false the
	 * share is silent, and a null platformToShare leaves the platform unset. The image URL gets
	 * "?a=" plus the current milliseconds, so every call produces a different URL.
	 */
	public static void showShare(Context context, String platformToShare,
			boolean showContentEdit, ShareData shareData) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!showContentEdit);
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 授权时禁用SSO
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(shareData.getTitle());
		// titleUrl标题跳转链接
		oks.setTitleUrl(shareData.getShareUrl());
		// text是分享文本
		oks.setText(shareData.getContent());
		// 网络图片地址，附加时间戳
		oks.setImageUrl(shareData.getLinkUrl()+"?a="+System.currentTimeMillis());
		// url是分享链接
		oks.setUrl(shareData.getShareUrl());
		// comment是对这条分享的评论
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(context.getResources().getString(R.string.app_name)+"外卖");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareData.getShareUrl());
		// The empty-string defaults stand for "nothing stored"; in that case the coordinates are
		// left unset below.
		String lng = SharePreUtil.getString(context, "Lng", "");
		String lat = SharePreUtil.getString(context, "Lat", "");
		String LocationInfo = SharePreUtil
				.getString(context, "LocationInfo", "");

		// The same stored location text is used as both the venue name and the description.
		oks.setVenueName(LocationInfo);
		oks.setVenueDescription(LocationInfo);

		// Only an empty value is skipped; any other stored text goes to Float.parseFloat, which
		// throws NumberFormatException if it is not numeric.
		if (!"".equals(lat)) {
			oks.setLatitude(Float.parseFloat(lat));
		}
		if (!"".equals(lng)) {
			oks.setLongitude(Float.parseFloat(lng));
		}

		// 分享结果回调
		oks.setCallback(new PlatformActionListener() {

			// Each callback prints the action code and forwards to the static listener if one is
			// set; the platform and the result data are not used.
			public void onError(Platform platform, int action, Throwable arg2) {
				System.out.print(action);
				if (listener != null) {
					listener.onError();
				}
			}

			public void onComplete(Platform platform, int action,
					HashMap<String, Object> arg2) {
					System.out.print(action);
				if (listener != null) {
					listener.onComplete();
				}
			}

			public void onCancel(Platform platform, int action) {
					System.out.print(action);
				if (listener != null) {
					listener.onCancel();
				}
			}
		});

		 // Adds an extra entry to the share UI that shows the app icon and the app name plus the
		 // 外卖 suffix; its click handler is empty.
		 Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
		 String label = context.getResources().getString(R.string.app_name)+"外卖";
		 // This local variable shadows the static listener field for the rest of the method; the
		 // callbacks above still read the field.
		 OnClickListener listener = new OnClickListener() {
			 public void onClick(View v) {
				 
			 }
		 };
		oks.setCustomerLogo(logo, label, listener);
		oks.show(context);
	}

	/**
	 * Same popup as initSharePop, but inflated from share_nominate_pop_windows, and its qzone slot
	 * shows a dialog instead of sharing.
	 */
	public static void initShareNominatePop(final Activity ctx, int layoutId,
			final ShareData shareData) {
		 final PopupWindow pop = new PopupWindow(ctx);
         
         View view = LayoutInflater.from(ctx).inflate(R.layout.share_nominate_pop_windows, null);
         View parentView = LayoutInflater.from(ctx).inflate(layoutId, null);
         final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
         
         pop.setWidth(LayoutParams.MATCH_PARENT);
         pop.setHeight(LayoutParams.WRAP_CONTENT);
         pop.setBackgroundDrawable(new BitmapDrawable());
         pop.setFocusable(true);
         pop.setOutsideTouchable(true);
         pop.setContentView(view);
        
         RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.share_parent);
         LinearLayout wechat=(LinearLayout)view.findViewById(R.id.wechat);
         LinearLayout wechatmoments=(LinearLayout)view.findViewById(R.id.wechatmoments);
         LinearLayout qq=(LinearLayout)view.findViewById(R.id.qq);
         LinearLayout qzone=(LinearLayout)view.findViewById(R.id.qzone);
         TextView share_cancel=(TextView)view.findViewById(R.id.share_cancel);
        
         parent.setOnClickListener(new OnClickListener() {
                 
                 @Override
                 public void onClick(View v) {
                         pop.dismiss();
                         ll_popup.clearAnimation();
                 }
         });
         wechat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare(ctx, Wechat.NAME, false, shareData);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
         wechatmoments.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showShare(ctx, WechatMoments.NAME, false, shareData);
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});
         qq.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showShare(ctx, QQ.NAME, false, shareData);
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});
         qzone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is built from getShareUrl alone and is shown before the popup is
					// dismissed; showShare is not called for this target.
					ErCodeDialog dialog = new ErCodeDialog(ctx);
					dialog.initView(shareData.getShareUrl());
					dialog.show();
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});
         share_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			});
         ll_popup.startAnimation( AnimationUtils.loadAnimation(ctx.getApplicationContext(),R.anim.activity_translate_in));
         pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Replaces the listener for all later share results; passing null stops delivery.
	 */
	public static void setShareListener(ShareListener shareListener) {
		listener = shareListener;
	}
}
