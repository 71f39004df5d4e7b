/*
 * Redeems a recharge card. The submit button reads the card number and password, stops with a
 * toast if either is empty, and posts a CardRecharge request that also carries the user id. The
 * server's message is shown for any non-empty reply. Only code "1" closes
 * RechargeActivity.instance and broadcasts the same "PersonalFragment" refresh that the online
 * top-up tab sends.
 */
package com.dorlalia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.RechargeActivity;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;

public class RechangeTab2Fragment extends BaseFragment{
	public static final String TAG = "RechangeTab2Fragment";

	/**
	 * 屏蔽父类方法，传入参数
	 * @return
	 */
	@Override
	public String getFragmentName() {
		return TAG;
	}

	public static RechangeTab2Fragment newInstance() {
		RechangeTab2Fragment tab1Fragment = new RechangeTab2Fragment();
		return tab1Fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rechange_tab2, container, false);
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
	}
	private EditText etCardNo;
	private EditText etCardPwd;
	private Button btnSubmit;
	private void initViews(){
		etCardNo = (EditText) getView().findViewById(R.id.etCardNo);
		etCardPwd = (EditText) getView().findViewById(R.id.etCardPwd);
		btnSubmit = (Button) getView().findViewById(R.id.btnSubmit);
		// Each tap sends a new request, and there is no wait dialog or other guard against
		// repeated taps.
		btnSubmit.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				_CardRecharge();	
			}
		});
	}
	private void _CardRecharge(){
		final String cardNo= etCardNo.getText().toString();
		String cardPwd= etCardPwd.getText().toString();
		// The number is checked before the password, so at most one toast is shown per tap.
		if(TextUtils.isEmpty(cardNo)){
			ToastHelper.getInstance()._toast("\u8bf7\u586b\u5199\u5361\u53f7");
			return;
		}else if(TextUtils.isEmpty(cardPwd)){
			ToastHelper.getInstance()._toast("\u8bf7\u586b\u5199\u5bc6\u7801");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "CardRecharge");
		map.put("userId", UserUitls.getUserId());
		map.put("cardNo", cardNo);
		map.put("cardPwd", cardPwd);
		Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
			@Override
			public void onResponse(String result) {
				MessagResponse response = new Gson().fromJson(result,MessagResponse.class);
				// The server message is shown for both success and failure, whenever the body is
				// non-empty.
				if(!TextUtils.isEmpty(result) ){
					ToastHelper.getInstance()._toast(response.getMessage());
				}
				if(!TextUtils.isEmpty(result) && "1".equals(response.getCode())){
					// The recharge screen is finished first, and then this fragment's activity
					// sends the refresh broadcast.
					if(RechargeActivity.instance != null){
						RechargeActivity.instance.finish();
					}
					// Action and extra match RechangeTab1Fragment's success broadcast, so both
					// tabs trigger the same refresh.
					Intent data = new Intent("PersonalFragment");
					data.putExtra("active", "REFRESH_ACTIVE");
					getActivity().sendBroadcast(data);
				}
				
			}
			
			@Override
			public void onError(Throwable ex) {
			}
		});
	}
}
