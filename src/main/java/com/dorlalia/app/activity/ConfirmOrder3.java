/*
 * Shows an order-confirmation screen for cart items in one store and submits the order. onCreate
 * reads the cart ids, store id and table type from the intent, binds views, then posts an
 * OrderConfirmY request. A successful reply is kept in confirmOrderResponse, and setView uses it
 * to fill prices and table info and to build the people and coupon pickers. Picking a coupon
 * recomputes the discount and amount due on the device and writes them back into that response.
 * The pay button posts SubmitOrderY with the chosen coupon and the remark typed in a bottom popup;
 * the static Constants.orderId goes out with both requests and is cleared after a successful
 * submit.
 */
package com.dorlalia.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.ConfrimGoodAdapter;
import com.dorlalia.app.bean.ConfrimCoupon;
import com.dorlalia.app.bean.ItemAddress;
import com.dorlalia.app.bean.ItemConfirmOrderPeople;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.ConfirmOrder2Response;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.Arith;
import com.dorlalia.app.tools.Constants;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.LoadingDialog;
import com.dorlalia.app.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ConfirmOrder3 extends BaseActivity implements OnClickListener {

	private LinearLayout daodianTimeLayout, shangcaiTimeLayout, llmessage, llsetPeopleNum;
	private TextView daodianTime, shangcaiTime, userMessage, tableInfo, setPeopleNum,
			reMark, btnPay, youhuiName, storeName, allPrice, disPrice, payMessage,
			allPayPrice, payPrice, message, storeMessage, timeName, cutPrice, fristPrice;
	private LinearLayout loadingLayout,llyouhui,llfreightPrice, llallPackPrice;
	private RelativeLayout container,llPay,manjianLayout,lijianLayout;
	private NoScrollListView goodsdetails;
	/**
	 * Null until the confirm request parses; onClick and SubmitOrder check it first, and the
	 * coupon listener overwrites its disPrice and allPayPrice.
	 */
	private ConfirmOrder2Response confirmOrderResponse;
	private TimePickerView pvTime;
	private OptionsPickerView peopleOptions, youhuiOptions,sendTimeOptions;
	private ArrayList<ItemConfirmOrderPeople> orderPeoples = new ArrayList<>();
	private String tableType;
	private String storeId = "";
	private ItemAddress address;
	private String ids = "";
	private String booking = "";
	private EditText messagePop;
	private TextView	limitNum;
	/**
	 * Sent as coupId on submit; stays "0" until a coupon is picked.
	 */
	private String coupId="0";
	/**
	 * Amount of the coupon now applied, so picking another coupon can take the old amount back out
	 * of the discount before adding the new one.
	 */
	private double disMoney=0.00;
	private String isNow = "0", stimeId = "0";
	/**
	 * Label of the last picked people option, starting at one person.
	 */
	private String usedCount="1人";

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order3);
		ids = getIntent().getStringExtra("ids");
		storeId = getIntent().getStringExtra("storeId");
		tableType = getIntent().getStringExtra("tableType");

		// initView must run before the request, because the response callback writes to the views
		// it binds.
		initView();
		getOrderConfirm();
	}

	private void initView() {
		daodianTimeLayout = (LinearLayout) findViewById(R.id.daodianTimeLayout);
		daodianTime = (TextView) findViewById(R.id.daodianTime);
		shangcaiTimeLayout = (LinearLayout) findViewById(R.id.shangcaiTimeLayout);
		shangcaiTime = (TextView) findViewById(R.id.shangcaiTime);
		userMessage = (TextView) findViewById(R.id.userMessage);
		userMessage.setOnClickListener(this);
		tableInfo = (TextView) findViewById(R.id.tableInfo);
		container = (RelativeLayout) findViewById(R.id.container);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		setPeopleNum = (TextView) findViewById(R.id.setPeopleNum);
		setPeopleNum.setOnClickListener(this);
		reMark = (TextView) findViewById(R.id.reMark);
		reMark.setOnClickListener(this);
		btnPay = (TextView) findViewById(R.id.btnPay);
		btnPay.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		llyouhui=(LinearLayout) findViewById(R.id.llyouhui);
		llyouhui .setOnClickListener(this);
		youhuiName = (TextView) findViewById(R.id.youhuiName);
		goodsdetails = (NoScrollListView) findViewById(R.id.goodsdetails);
		storeName = (TextView) findViewById(R.id.storeName);
		allPrice = (TextView) findViewById(R.id.allPrice);
		disPrice = (TextView) findViewById(R.id.disPrice);
		allPayPrice = (TextView) findViewById(R.id.allPayPrice);
		payPrice = (TextView) findViewById(R.id.payPrice);
		llmessage = (LinearLayout) findViewById(R.id.llmessage);
		llmessage.setVisibility(View.VISIBLE);
		message = (TextView) findViewById(R.id.message);
		payMessage = (TextView) findViewById(R.id.payMessage);
		timeName = (TextView) findViewById(R.id.timeName);
		llPay = (RelativeLayout) findViewById(R.id.llPay);
		storeMessage = (TextView) findViewById(R.id.storeMessage);
		llfreightPrice = (LinearLayout) findViewById(R.id.llfreightPrice);
		llallPackPrice = (LinearLayout) findViewById(R.id.llallPackPrice);
		llsetPeopleNum = (LinearLayout) findViewById(R.id.llsetPeopleNum);
		manjianLayout = (RelativeLayout) findViewById(R.id.manjianLayout);
		cutPrice = (TextView) findViewById(R.id.cutPrice);
		lijianLayout = (RelativeLayout) findViewById(R.id.lijianLayout);
		fristPrice = (TextView) findViewById(R.id.fristPrice);
	}

	private void getOrderConfirm() {

		Map<String, String> map = new HashMap<>();
		map.put("action", "OrderConfirmY");
		map.put("userId", UserUitls.getUserId());
		map.put("storeId", storeId);
		map.put("cartIdStr", ids);
		// The desk is fixed at "0" here; the reply's desk id is what SubmitOrder sends later.
		map.put("deskId", "0");
		map.put("mainOrderId", Constants.orderId);
		Xutils.getInstance().post("https://www.api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
			@Override
			public void onResponse(String result) {
				// The loading layout gives way to the content on every reply, whatever its code.
				container.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				confirmOrderResponse = new Gson().fromJson(result, ConfirmOrder2Response.class);
				// Code "1" fills the screen, "-1" sends the user to the profile editor and closes
				// this screen, and any other code leaves the views as inflated.
				if (!TextUtils.isEmpty(result) && "1".equals(confirmOrderResponse.getCode())) {
					setView();
				}

				if (!TextUtils.isEmpty(result) && "-1".equals(confirmOrderResponse.getCode())) {
					ToastHelper.getInstance()._toast("未完善资料 跳转个人资料页");
					startActivity(new Intent(ConfirmOrder3.this,EditDataAcitivtiy.class));
					finish();
				}
			}

			@Override
			public void onError(Throwable ex) {
				container.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				ToastHelper.getInstance()._toast("数据获取失败");
			}
		});
	}

	private void setView() {
		// The pickers are built only here, after a successful reply, which is why the clicks that
		// open them check for null or an empty list first.
		initPeoplePicker();     //选择人数的选择器
		initYouhuiPicker(confirmOrderResponse.getCouponList());   //优惠券选择器
		payMessage.setVisibility(View.GONE);
		llfreightPrice.setVisibility(View.GONE);		//总配送费
		llallPackPrice.setVisibility(View.GONE);		//商品总包装费
		llsetPeopleNum.setVisibility(View.GONE);		//用餐人数
		// Table type "1" shows the contact name and phone from the reply and the arrival time from
		// the intent extra "time1"; every other type hides both rows.
		if ("1".equals(tableType)) {
			userMessage.setVisibility(View.VISIBLE);
			userMessage.setText(confirmOrderResponse.getyTrueName() + "   " + confirmOrderResponse.getyTel());
			daodianTimeLayout.setVisibility(View.VISIBLE);
			daodianTime.setText(getIntent().getStringExtra("time1"));
		} else {
			userMessage.setVisibility(View.GONE);
			daodianTimeLayout.setVisibility(View.GONE);

		}
		// The serving-time row is reused to show the main order number from the reply.
		shangcaiTimeLayout.setVisibility(View.VISIBLE);
		shangcaiTime.setText(confirmOrderResponse.getMainOrderNo());
		tableInfo.setText(confirmOrderResponse.getDeskInfo());

		// isShow picks the bottom area: "0" shows the pay bar, "1" hides it with no notice, "2"
		// and "3" hide it and show a store notice; any other value leaves both views as they are.
		switch (confirmOrderResponse.getIsShow()) {
			case "0":
				llPay.setVisibility(View.VISIBLE);
				storeMessage.setVisibility(View.GONE);

				break;
			case "1":
				llPay.setVisibility(View.GONE);
				storeMessage.setVisibility(View.GONE);

				break;
			case "2":
				llPay.setVisibility(View.GONE);
				storeMessage.setVisibility(View.VISIBLE);
				storeMessage.setText("商铺休息中");
				break;
			case "3":
				llPay.setVisibility(View.GONE);
				storeMessage.setVisibility(View.VISIBLE);
				storeMessage.setText("不在派送范围");
				break;
		}
		goodsdetails.setAdapter(new ConfrimGoodAdapter(this, confirmOrderResponse.getCartdt()));
		allPrice.setText("总计 ￥" + confirmOrderResponse.getAllPrice());
		disPrice.setText("已优惠 ￥" + confirmOrderResponse.getDisPrice());
		allPayPrice.setText("待支付 ￥" + confirmOrderResponse.getAllPayPrice());
		// Html lets the amount after the non-breaking space render in red.
		payPrice.setText(Html.fromHtml("实付&nbsp<font color = '#cc0000'>￥" + confirmOrderResponse.getAllPayPrice() + "</font>"));
		if (!TextUtils.isEmpty(confirmOrderResponse.getConsumerStr())) {
			llmessage.setVisibility(View.VISIBLE);
			message.setText(confirmOrderResponse.getConsumerStr());
		}
		//优惠券  优惠活动
		if (ListUtils.isEmpty(confirmOrderResponse.getCouponList())) {
			llyouhui.setVisibility(View.GONE);
		} else {
			// The count is the list size minus one, floored at zero: three coupons show
			// "有2张优惠券可用", while a single coupon gives 0, so the row is shown with its text
			// unchanged.
			int num = confirmOrderResponse.getCouponList().size() - 1 <= 0 ? 0 : confirmOrderResponse.getCouponList().size() - 1;
			if (num > 0){
				llyouhui.setVisibility(View.VISIBLE);
				youhuiName.setText("有" + num + "张优惠券可用");
			} else {
				llyouhui.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.userMessage:
				intent = new Intent(getApplicationContext(), AddressManagerActivity.class);
				intent.putExtra("FORM", "ConfirmOrder");
				startActivityForResult(intent, 0);
				break;
			case R.id.llyouhui:
				// The coupon picker opens only when the reply held a non-empty coupon list.
				if(confirmOrderResponse!=null&&!ListUtils.isEmpty(confirmOrderResponse.getCouponList())) {
					youhuiOptions.show();		//优惠券选择器
				}
				break;
			case R.id.setPeopleNum:
				if(peopleOptions!=null) {
					peopleOptions.show();		//人数选择器
				}
				break;
			case R.id.reMark:
				setReMark();
				break;
			case R.id.btnPay:
				SubmitOrder();
				break;
		}
	}

	private void SubmitOrder() {
		if (confirmOrderResponse == null) {
			ToastHelper.getInstance()._toast("数据获取失败");
			return;
		}
		// The remark comes from the reMark view, which only the popup's OK button fills.
		String REMARK = reMark.getText().toString();
		final LoadingDialog dialog = new LoadingDialog(this);
		// Cancelling the loading dialog, for example with back, closes the whole screen and not
		// just the dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();

		Map<String, String> map = new HashMap<>();
		map.put("action", "SubmitOrderY");
		map.put("userId", UserUitls.getUserId());
		map.put("storeId", storeId);
		// coupId and fcutId carry the picked coupon and the reply's full-cut id; the count,
		// contact and time fields go out empty.
		map.put("coupId", coupId);
		map.put("fcutId",confirmOrderResponse.getFullcutId());
		map.put("usedCount", "");
		map.put("remark", REMARK);
		map.put("cartIdStr", ids);
		map.put("dType", tableType);
		map.put("ytrueName", "");
		map.put("yTel", "");
		map.put("arriveTime", "");
		map.put("servingTime", "");
		map.put("deskId", confirmOrderResponse.getDeskId());
		map.put("mainOrderId", Constants.orderId);

		Xutils.getInstance().post("https://www.api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
			@Override
			public void onResponse(String result) {
				MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
				dialog.dismiss();
				// A null parse, as Gson gives for an empty body, only dismisses the dialog and
				// shows nothing.
				if (response == null) {
					return;
				}
				// On success the "CartFragment" broadcast is sent, payment opens with the new
				// order id, Constants.isJiaCai and Constants.orderId are reset, and the
				// ScencActivity instance is closed if one is open.
				if ("1".equals(response.getCode())) {
					sendBroadcast(new Intent("CartFragment"));
					Intent intent = new Intent(ConfirmOrder3.this, PayActivity.class);
					intent.putExtra("orderId", response.getOrderId());
					startActivity(intent);
					Constants.isJiaCai = false;
					Constants.orderId = "";
					if (ScencActivity.instance != null) {
						ScencActivity.instance.finish();
					}
					finish();
				} else if ("-1".equals(response.getCode())) {
					// Code "-1" shows the table-occupied toast and closes; other codes show the
					// server's message and keep the screen open.
					ToastHelper.getInstance()._toast("餐位已被占用");
					finish();
				} else {
					ToastHelper.getInstance()._toast(response.getMessage());
				}
			}

			@Override
			public void onError(Throwable ex) {
				dialog.dismiss();
				ToastHelper.getInstance()._toast("订单提交失败，请重试");
			}
		});
	}

	//人数选择器数据
	private void initPeoplePicker() {
		// Options 1 to 9 get ids "1" to "9" and labels such as "3人"; the tenth gets id "-1" and
		// the label "10人以上".
		orderPeoples = new ArrayList<>();
		for (int i = 1; i <= 10; i++) {
			if (i == 10) {
				orderPeoples.add(new ItemConfirmOrderPeople("-1", "10人以上"));
			} else {
				orderPeoples.add(new ItemConfirmOrderPeople(String.valueOf(i), i + "人"));
			}
		}

		peopleOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// options1 indexes orderPeoples, the same list handed to setPicker below.
				String tx = orderPeoples.get(options1).getPickerViewText();
				setPeopleNum.setText(tx);
				usedCount = tx;
			}
		})
				.setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
					@Override
					public void customLayout(View v) {
						final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
						TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
						tvSubmit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// returnData hands the current wheel selection to the select
								// listener above; cancel only dismisses.
								peopleOptions.returnData(tvSubmit);
							}
						});
						ivCancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								peopleOptions.dismiss();
							}
						});

					}
				})
				.setContentTextSize(20)
                .setDividerColor(Color.BLACK)
                .build();
		peopleOptions.setPicker(orderPeoples);
	}

	//优惠券选择器数据
	private void initYouhuiPicker(final List<ConfrimCoupon> couponList) {
		youhuiOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// options1 indexes couponList, the same list given to setPicker, so the label and
				// id come from one entry.
				youhuiName.setText(couponList.get(options1).getPickerViewText());
				coupId = couponList.get(options1).getId();

				//计算价格  如果选择优惠券 把原来总优惠加上新的优惠券 把优惠金额去除
				double ALLPRICE = Double.parseDouble(confirmOrderResponse.getAllPrice());//总计
				// Example: total 100, reply discount 10, no coupon yet (disMoney 0); a coupon
				// worth 5 gives 10 + 5 - 0 = 15 and 85 due. Picking a coupon worth 20 next gives
				// 15 + 20 - 5 = 30 and 70 due, because the stored discount already holds the first
				// coupon.
				double DISPRICENEW = Double.parseDouble(confirmOrderResponse.getDisPrice()) + (couponList.get(options1)
						.getUseMoney() - disMoney);//新优惠=原本优惠 + 新优惠劵 - 老优惠券

				// Updated only after the new discount is computed, since the formula above needs
				// the previous coupon's amount.
				disMoney = couponList.get(options1).getUseMoney();

				double PRICE = Arith.sub(ALLPRICE, DISPRICENEW);//新待支付
				// When the discount exceeds the total, say total 20 and discount 30, the screen
				// shows 20 as the discount and 0 due, while the stored values below keep 30 and
				// -10.
				if(PRICE<0) {
					disPrice.setText("已优惠 ￥" + ALLPRICE);
					allPayPrice.setText("待支付 ￥0");
					payPrice.setText(Html.fromHtml("实付&nbsp<font color = '#cc0000'>￥0</font>"));
				}else {
					disPrice.setText("已优惠 ￥" + DISPRICENEW);
					allPayPrice.setText("待支付 ￥" + PRICE);
					payPrice.setText(Html.fromHtml("实付&nbsp<font color = '#cc0000'>￥" + PRICE + "</font>"));
				}
				// Writing back lets the next pick build on the current discount instead of the
				// reply's first one.
				confirmOrderResponse.setDisPrice(String.valueOf(DISPRICENEW));   //重设置优惠
				confirmOrderResponse.setAllPayPrice(String.valueOf(PRICE));   //重设置待支付
			}
		}).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
			@Override
			public void customLayout(View v) {
				final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
				TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
				tvSubmit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						youhuiOptions.returnData(tvSubmit);
					}
				});
				ivCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						youhuiOptions.dismiss();
					}
				});
			}
		}).setContentTextSize(20)
				.setDividerColor(Color.BLACK)
				.build();
		youhuiOptions.setPicker(couponList);
	}

//设置备注
	private void setReMark() {
		// Each call builds a fresh popup and rebinds messagePop and limitNum, the fields the
		// shared counter watcher reads, so that watcher works on the newest popup.
		final PopupWindow pop = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(R.layout.remark_pop_windows, null);
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		((Button) view.findViewById(R.id.btnClose)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close hides the keyboard and dismisses without copying text back, so the remark
				// stays as it was.
				ScreenUtils.InputHide(ConfirmOrder3.this);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		messagePop=(EditText) view.findViewById(R.id.reMarkPop);
		messagePop.addTextChangedListener(new TextWatcher() {

			private int cou = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				cou = before + count;
				String editable = messagePop.getText().toString();
				// Every change goes through stringFilter, and setText runs only when something was
				// removed, because setText fires this listener again and an unconditional call
				// would never stop; typing "a/b" leaves "ab".
				String str = stringFilter(editable);
				if (!editable.equals(str)) {
					messagePop.setText(str);
				}
				// Keeps the cursor at the end after a replacement.
				messagePop.setSelection(messagePop.length());
				cou = messagePop.length();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		// The prefill comes after the filter watcher is attached, so the old remark is filtered
		// too, but before the counter watcher, so the counter is set by hand just below.
		messagePop.setText(reMark.getText().toString());
		limitNum=(TextView) view.findViewById(R.id.limitNum);
		if (!TextUtils.isEmpty(reMark.getText().toString())) {
			limitNum.setText(reMark.getText().toString().length() + "/200");
		}
		messagePop.addTextChangedListener(watcher);
		((Button) view.findViewById(R.id.btnOk)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.InputHide(ConfirmOrder3.this);
                // OK copies the trimmed text into reMark, where SubmitOrder reads it.
                reMark.setText(messagePop.getText().toString().trim());
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
		ll_popup.startAnimation(animation);
		// The popup sits at the bottom of the window while ll_popup runs the slide-in animation.
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ScreenUtils.InputShow(ConfirmOrder3.this, messagePop);
	}

	/**
	 * Counter watcher, made once with the activity and attached to each new popup's field.
	 */
	TextWatcher watcher = new TextWatcher() {

		private CharSequence temp;// 监听前的文本
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Keeps the pre-change text for the length check in afterTextChanged.
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Updates the "n/200" counter on every change.
			limitNum.setText(s.length() + "/200");
			selectionStart = messagePop.getSelectionStart();
			selectionEnd = messagePop.getSelectionEnd();
			// Past 200 characters it deletes from one before the selection start to the selection
			// end, then resets the text and puts the cursor back at the old selection end.
			if (temp.length() > 200) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionEnd;
				messagePop.setText(s);
				messagePop.setSelection(tempSelection);
			}
		}
	};

	// 过滤特殊字符的方法
	public static String stringFilter(String str) throws PatternSyntaxException {

		// Removes each /, :, *, ?, <, >, |, double quote, newline and tab; in the regex "\\:" is
		// only an escaped colon, so a backslash is kept. Example: "a:b*c" becomes "abc".
		String regEx = "[/\\:*?<>|\"\n\t]"; // 要过滤掉的字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll(""); // 将符合条件的字符串替换掉
	}
}
