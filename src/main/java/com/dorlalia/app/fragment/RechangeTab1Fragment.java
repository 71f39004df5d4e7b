/*
 * Runs an online top-up: it loads the payment methods from the server and validates an amount. It
 * then asks the server to create a recharge order and hands the returned order data to the payment
 * code that matches payType. Results come back on two paths, a broadcast from WXPayEntryActivity
 * and mHandler for the PayUtil flow, and both successful paths call getOrderPayStatus after a
 * three-second wait. payType and payResultOrderId are shared fields: the first is set in onClick
 * and the second in the order callback, and both are read later by that callback and by the status
 * query.
 */
package com.dorlalia.app.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.activity.ActivityRechangeError;
import com.dorlalia.app.activity.RechargeActivity;
import com.dorlalia.app.adapter.StorePayTypeAdapter;
import com.dorlalia.app.alipay.PayResult;
import com.dorlalia.app.bean.ItemPayType;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.GetOrderPayStatusResponse;
import com.dorlalia.app.response.PayResponse;
import com.dorlalia.app.response.PayTypeResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.MoneyInputFilter;
import com.dorlalia.app.tools.PayUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.NoScrollListView;
import com.dorlalia.app.widget.PayWaitDialog;
import com.dorlalia.app.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;

public class RechangeTab1Fragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "RechangeTab1Fragment";

	/**
	 * 屏蔽父类方法，传入参数
	 * 
	 * @return
	 */
	@Override
	public String getFragmentName() {
		return TAG;
	}

	public static RechangeTab1Fragment newInstance() {
		RechangeTab1Fragment tab1Fragment = new RechangeTab1Fragment();
		return tab1Fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rechange_tab1, container,
				false);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The payment list is requested after initViews has run in onViewCreated, so the adapter
		// that its callback fills already exists.
		GetPayMentList();
	}

	private EditText editText;
	private NoScrollListView typeList;
	private StorePayTypeAdapter adapter;
	private PayTypeResponse payTypeResponse;
	private PayWaitDialog dialog;

	private void initViews() {
		// One dialog per view: initDisplay shows it, and the failure, cancel and status-query
		// paths dismiss it.
		dialog = new PayWaitDialog(getActivity());
		editText = (EditText) getView().findViewById(R.id.editText);
		InputFilter[] filters = { new MoneyInputFilter(2) };
		editText.setFilters(filters);
		typeList = (NoScrollListView) getView().findViewById(R.id.typeList);
		adapter = new StorePayTypeAdapter(getActivity());
		typeList.setAdapter(adapter);
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection is kept in the adapter, and onClick reads it back through
				// getSelect.
				adapter.selectOne(position);
			}
		});
		getView().findViewById(R.id.btnSubmit).setOnClickListener(this);
		// Registered here and unregistered in onDestroyView, so the two calls must stay paired:
		// unregistering a receiver that was never registered throws IllegalArgumentException, and
		// skipping the unregister leaks it.
		IntentFilter filter = new IntentFilter(WXPayEntryActivity.action);
		getActivity().registerReceiver(wxPayResultReceiver, filter);
	}

	private void initDisplay() {
		String reMoney = editText.getText().toString();
		// An empty field becomes "0", so it falls into the not-above-zero branch instead of
		// reaching the server.
		if (TextUtils.isEmpty(reMoney)) {
			reMoney = "0";
		} else {
			reMoney = editText.getText().toString();
		}

		double money = Double.parseDouble(reMoney);
		// Accepted range is greater than 0 up to and including 2000; for example 2000 passes and
		// 2000.01 is rejected.
		if (money <= 0) {
			ToastHelper.getInstance()._toast("\u8bf7\u8f93\u5165\u5927\u4e8e0\u7684\u91d1\u989d");
		} else if (money > 2000) {
			ToastHelper.getInstance()._toast("\u5355\u6b21\u5145\u503c\u6700\u9ad82000\u5143");
		} else {
			// The guard keeps a second submit from showing the dialog again while it is already
			// up.
			if(null!=dialog && !dialog.isShowing()){
				dialog.show();
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("action", "OnLineRecharge");
			map.put("userId", UserUitls.getUserId());
			map.put("payType", payType);
			// The parsed double is sent back as text, so an entry of "5" goes out as "5.0".
			map.put("reMoney", String.valueOf(money));

			Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map,
					new Xutils.XCallBack() {
						@Override
						public void onResponse(String result) {
							PayResponse response = new Gson().fromJson(result,
									PayResponse.class);
							// Gson returns null for an empty body; then only the dialog is closed
							// and no payment starts.
							if (response == null) {
								dialog.dismiss();
								return;
							}
							// The field is read when the response arrives, not captured at submit
							// time, so a later onClick can change which branch runs.
							switch (payType) {
							// 支付宝
							case "alipay":
								// Stored for getOrderPayStatus, which queries this order once a
								// payment result comes back.
								payResultOrderId = response.getOrderId();
								String orderInfo = response.getResult();
								PayUtil.getInstance()._init(getActivity());
								// Passing mHandler is what routes this flow's result into
								// handleMessage case 10001.
								PayUtil.getInstance().setmHandler(mHandler);
								PayUtil.getInstance().WXPay(orderInfo);
								break;
							// 微信
							case "wxpay":
								payResultOrderId = response.getOrderId();
								// The server supplies the partner, prepay, timestamp, sign and
								// nonce fields; the app fills in only appId and packageValue. The
								// result comes back through wxPayResultReceiver.
								PayReq req = new PayReq();
								req.appId = "YOUR_WECHAT_APP_ID";
								req.partnerId = response.getPartnerId();
								req.prepayId = response.getPrepayId();
								req.timeStamp = response.getTimeStamp();
								req.sign = response.getPaySign();
								req.nonceStr = response.getNonceStr();
								req.packageValue = "Sign=WXPay";
								SampleApplicationLike.api.registerApp("YOUR_WECHAT_APP_ID");
								SampleApplicationLike.api.sendReq(req);
								break;
							default:
								break;
							}

						}

						@Override
						public void onError(Throwable ex) {
							// A network failure only closes the dialog; no message is shown.
							dialog.dismiss();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// Null means no entry is selected, for example when the payment list never loaded.
			ItemPayType type = adapter.getSelect();
			if (type == null) {
				ToastHelper.getInstance()._toast("\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f");
				return;
			}
			String PAYPRICE = editText.getText().toString();
			if (TextUtils.isEmpty(PAYPRICE)) {
				ToastHelper.getInstance()._toast("\u8bf7\u8f93\u5165\u652f\u4ed8\u91d1\u989d");
				return;
			}
			// An unknown code leaves payType unchanged, so the previous value, or the initial
			// "wxpay", is used.
			switch (type.getCode()) {
			// 支付宝
			case "alipay":
				payType = "alipay";
				break;
			// 微信
			case "wxpay":
				payType = "wxpay";
				break;
			default:
				break;
			}
			initDisplay();
			break;
		default:
			break;
		}
	}


	BroadcastReceiver wxPayResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(WXPayEntryActivity.action)) {
				// A missing extra defaults to -1 and so follows the failure branch.
				int status = intent.getIntExtra("status", -1);
				switch (status) {
				case 0:
					// The three-second wait runs on its own thread so the UI thread is not
					// blocked, and the dialog stays up until the status query answers.
					new Thread() {
						public void run() {
							try {
								Thread.sleep(1000 * 3);
							} catch (Exception e) {
								e.printStackTrace();
							}
							getOrderPayStatus();
						};
					}.start();
					break;
				// 支付取消
				case -2:
					if(null!=dialog && dialog.isShowing()){
						dialog.dismiss();
					}
					ToastHelper.getInstance()._toast("\u652f\u4ed8\u5df2\u53d6\u6d88");
					break;
				// 支付失败
				case -1:
					if(null!=dialog && dialog.isShowing()){
						dialog.dismiss();
					}
					ToastHelper.getInstance()._toast("\u652f\u4ed8\u5931\u8d25");
					break;

				// Any other status closes the dialog without a toast.
				default:
					if(null!=dialog && dialog.isShowing()){
						dialog.dismiss();
					}
					break;
				}

			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(wxPayResultReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Initial value "wxpay"; onClick overwrites it before every order request.
	 */
	private String payType = "wxpay";// 支付方式

	/**
	 * Requests the payment methods with cType "1". The reply is used only when the body is
	 * non-empty, its code is "1" and the list is non-empty. The first entry is then pre-selected,
	 * so submitting works without tapping the list.
	 */
	private void GetPayMentList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "GetPayMentList");
		map.put("userId", UserUitls.getUserId());
		map.put("cType", "1");

		Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map,
				new Xutils.XCallBack() {
					@Override
					public void onResponse(String result) {
						payTypeResponse = new Gson().fromJson(result,
								PayTypeResponse.class);
						if (TextUtils.isEmpty(result)
								|| !"1".equals(payTypeResponse.getCode())
								|| ListUtils.isEmpty(payTypeResponse
										.getAreaList())) {
							return;
						}
						payTypeResponse.getAreaList().get(0).setSelect(true);
						adapter.setList(payTypeResponse.getAreaList());
					}

					@Override
					public void onError(Throwable ex) {
						ToastHelper.getInstance()._toast("\u52a0\u8f7d\u652f\u4ed8\u65b9\u5f0f\u5931\u8d25");
					}
				});
	}

	private String payResultOrderId;

	// 支付成功后主动查询支付结果
	private void getOrderPayStatus() {
		// Queries the order saved in payResultOrderId. Code "1" with payStatus "1" broadcasts a
		// refresh, code "1" with payStatus "0" opens ActivityRechangeError carrying the response,
		// and anything else shows the server's message.
		Map<String, String> map = new HashMap<>();
		map.put("action", "GetRechargePayStatus");
		map.put("orderId", payResultOrderId);
		Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map,
				new Xutils.XCallBack() {
					@Override
					public void onResponse(String result) {
						// Dismissed first, so even an empty reply closes the dialog.
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
						}						
						if (!TextUtils.isEmpty(result)) {
							GetOrderPayStatusResponse response = new Gson()
									.fromJson(result,
											GetOrderPayStatusResponse.class);
							Intent data = new Intent();
							if (TextUtils.equals("1", response.getCode()) && TextUtils.equals("1", response.getPayStatus())) {
								ToastHelper.getInstance()._toast("\u652f\u4ed8\u6210\u529f");
								// Same action and extra that RechangeTab2Fragment sends after a
								// card recharge.
								getActivity().sendBroadcast(new Intent(
										"PersonalFragment")
										.putExtra(
												"active",
												"REFRESH_ACTIVE"));
							} else if (TextUtils.equals("1", response.getCode()) && TextUtils.equals("0", response.getPayStatus())) {
								data.setClass(getActivity(), ActivityRechangeError.class);
								data.putExtra("GetOrderPayStatusResponse", response);
								startActivity(data);
							}else{
								ToastHelper.getInstance()._toast(response.getMessage());
							}
							
							// The hosting RechargeActivity is closed after every non-empty reply,
							// failures included; the error screen is started before this finish.
							if(RechargeActivity.instance != null){
								RechargeActivity.instance.finish();
							}
						}
					}

					@Override
					public void onError(Throwable ex) {
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * The Handler binds to the looper of the thread that builds the fragment, so handleMessage,
	 * with its toasts and dialog work, runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 支付宝支付结果
			case 10001:
				// msg.obj is cast to a map of result fields, so PayUtil must post that type with
				// this what value.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					new Thread() {
						public void run() {
							try {
								Thread.sleep(3000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The outer instance is named explicitly because this code sits inside
							// an anonymous Thread that is itself inside the anonymous Handler.
							RechangeTab1Fragment.this.getOrderPayStatus();
						};
					}.start();
				} else {
					// Every status other than "9000" counts as failure here, with no later status
					// query.
					ToastHelper.getInstance()._toast("\u652f\u4ed8\u5931\u8d25");
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

				}
				break;
			}
		};
	};
}
