/*
 * Exposes one bridge method to scripts in a WebView page. A banner page can use it to open store
 * or goods screens, return to the main page, ask for login, or open the profile or top-up screens.
 * It can also share, then submit a sign-up form. WebView calls bridge methods off the main thread,
 * so each action is posted with runOnUiThread before it touches activities or dialogs. Once
 * sharing completes, the share action parses itemId as JSON into a WebForm and passes it to
 * UserSupApply, which posts it to the server.
 */
package com.dorlalia.app.web;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.EditDataAcitivtiy;
import com.dorlalia.app.activity.GoodsDetailsActivity;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.activity.RechargeActivity;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.cn.BaseShare;
import com.dorlalia.app.cn.ShareData;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class BannerJavascriptInterface {
	private Activity context;

	public BannerJavascriptInterface(Activity context) {
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	@JavascriptInterface
	public void userProfile(String clickType, final String itemId) {
		if (!TextUtils.isEmpty(clickType)) {
			switch (clickType.toLowerCase()) {
			case "store":
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent store = new Intent();
						store.putExtra("storeId", itemId);
						store.setClass(context, StoreActivity.class);
						context.startActivity(store);
					}
				});
				break;
			case "goods":
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent goods = new Intent();
						goods.putExtra("goodId", itemId);
						goods.setClass(context, GoodsDetailsActivity.class);
						context.startActivity(goods);
					}
				});
				break;
			case "index":
				// When a main screen instance exists, it is switched to its first page before this
				// activity finishes, so the user lands there; otherwise this activity just
				// finishes.
				if(MainActivity.instance != null){
					context.runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							MainActivity.instance.setCurrentPage(0);
							context.finish();
						}
					});
				}else{
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							context.finish();
						}
					});
				}
				break;
			case "login":
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DialogManager
								.showLoginDialog(context, "是否立即登录");
					}
				});
				break;
			case "myinfo":
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Profile and top-up both need a logged-in user. On success the new screen
						// opens and this activity finishes; otherwise only the login prompt
						// appears.
						if (!UserUitls.validateLogin()) {
							DialogManager.showLoginDialog(
									context, "是否立即登录");
						} else {
							context.startActivity(new Intent(context, EditDataAcitivtiy.class));
							context.finish();
						}
					}
				});
				break;
			case "topup":
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!UserUitls.validateLogin()) {
							DialogManager.showLoginDialog(
									context, "是否立即登录");
						} else {
							context.startActivity(new Intent(context, RechargeActivity.class));
							context.finish();
						}
					}
				});
				break;
			case "share":
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A logged-out user gets the login prompt and no share sheet.
						if (!UserUitls.validateLogin()) {
							DialogManager.showLoginDialog(
									context, "是否立即登录");
							return;
						}
				
						ShareData shareData = new ShareData();
						shareData.setTitle("找个人，和我一起吃7天霸王餐！");
						shareData.setComment("");
						shareData.setContent("外卖免费吃，就是这么任性！还不报名？");
						shareData.setShareUrl("http://www.shop.example/m/active/activefoodap.aspx");
						shareData.setLinkUrl("http://www.shop.example/m/image/sharePic.png");
						BaseShare.initSharePop(context, R.layout.activity_rubbler, shareData);
				
						// The listener is registered after initSharePop. Only a completed share
						// submits the form, while an error or a cancel just shows a toast.
						BaseShare.setShareListener(new BaseShare.ShareListener() {
					
							@Override
							public void onComplete() {
								WebForm form = new Gson().fromJson(itemId, WebForm.class);
								UserSupApply(form);
							}
					
							@Override
							public void onError() {
								ToastHelper.getInstance()._toast("分享失败");
							}
					
							@Override
							public void onCancel() {
								ToastHelper.getInstance()._toast("取消分享");
							}
						});
					}
				});
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows a loading dialog, then posts the form's name, address and sharing user together with
	 * the current user id. Both callbacks dismiss the dialog. As in the version check, the
	 * empty-reply test comes before getCode. Code "1" shows the message and finishes this
	 * activity. Code "2" shows it and opens the profile editor so the user can complete their
	 * data. Any other parsed reply just shows its message.
	 */
	private void UserSupApply(WebForm form) {
		final LoadingDialog dialog = new LoadingDialog(context);
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "UserSupApply");
		map.put("userId", UserUitls.getUserId());
		map.put("truename", form.getTruename());
		map.put("address", form.getAddress());
		map.put("shareUser", form.getShareUser());
		Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

			@Override
			public void onResponse(String result) {
				dialog.dismiss();
				MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
				if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
					ToastHelper.getInstance()._toast(response.getMessage());
					context.finish();
				} else if (!TextUtils.isEmpty(result) && "2".equals(response.getCode())) {
					ToastHelper.getInstance()._toast(response.getMessage());
					context.startActivity(new Intent(context, EditDataAcitivtiy.class));
				} else if (response != null) {
					ToastHelper.getInstance()._toast(response.getMessage());
				}
			}

			@Override
			public void onError(Throwable ex) {
				dialog.dismiss();
			}
		});
	}
}
