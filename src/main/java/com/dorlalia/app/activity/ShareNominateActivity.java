/*
 * Shows the signed-in user's referral summary: on creation it wires the buttons, binds an adapter
 * to the list and scrolls to the top, then posts a GetRecommend request carrying the user id. The
 * response callback parses the JSON and, only when the code is "1", fills the count and reward
 * texts, toggles the more button and the empty-message panel, and stores the QR code, QR image,
 * share title and share content in fields. The red-pack button reads those stored fields, so
 * sharing does nothing until a successful response has set both QR values. The other buttons close
 * the screen or open the rules or promotion pages.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.ShareNominateAdapter;
import com.dorlalia.app.cn.BaseShare;
import com.dorlalia.app.cn.ShareData;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.ShareNominateResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ScollUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享提名
 */

public class ShareNominateActivity extends BaseActivity implements View.OnClickListener {

    private Handler handler = new Handler();
    private ShareNominateAdapter adapter;
    private TextView peopleCount ,moneyCount;
    private ListView listView;
    private String qrCode , qrImg , shareTitle  , shareContent;
    private LinearLayout tvMessage;
    private TextView btnMore;
    private ScrollView scrollView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_nominate);
        // initView must run before the request so that every view the response callback writes to
        // is already looked up.
        initView();
        _GetRecommend();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnRule).setOnClickListener(this);
        btnMore = ((TextView) findViewById(R.id.btnMore));
        btnMore.setOnClickListener(this);
        findViewById(R.id.btnRedPack).setOnClickListener(this);
        scrollView = ((ScrollView) findViewById(R.id.scrollView));
        peopleCount = ((TextView) findViewById(R.id.peopleCount));
        moneyCount = ((TextView) findViewById(R.id.moneyCount));
        listView = ((ListView) findViewById(R.id.listView));
        adapter = new ShareNominateAdapter(this);
        listView.setAdapter(adapter);
        tvMessage = ((LinearLayout) findViewById(R.id.tvMessage));
        ScollUtils.scollToTop(scrollView,handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish(); //返回
                break;
            case R.id.btnRule: //活动规则
                startActivity(new Intent(this,BaseWebActivity.class)
                        .putExtra("url", "http://www.app.example/m/app/inviteDescription.aspx")
                        .putExtra("pageName", "活动规则"));
                break;
            case R.id.btnRedPack: //分享红包
                // Both QR values stay null until a response with code "1" arrives, so a tap before
                // then, or after a failed request, is ignored.
                if (qrCode == null || qrImg == null) {
                    break;
                }
                shareData = new ShareData();
                shareData.setTitle(shareTitle);
                shareData.setComment("");
                shareData.setContent(shareContent);
                // The values returned by the server are appended to the site host to build the
                // full links handed to the share popup.
                shareData.setShareUrl("http://www.app.example" + qrCode);   //二维码图片的链接
                shareData.setLinkUrl("http://www.app.example" + qrImg);  //微信好友分享左边图片的链接
                BaseShare.initShareNominatePop(this, R.layout.activity_share_nominate, shareData);
                break;
            case R.id.btnMore:   //查看更多
                startActivity(new Intent(this,TuiGuangActivity.class));
                break;
        }
    }
    /**
     * Rebuilt on each red-pack tap from the latest stored response fields.
     */
    ShareData shareData;


    /**
     * 获取推广数据
     */
    private void _GetRecommend() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetRecommend");
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://www.app.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                ShareNominateResponse o;
                try {
                    // A body Gson cannot parse ends the callback without touching the views,
                    // leaving the share fields null.
                    o = new Gson().fromJson(result, ShareNominateResponse.class);
                } catch (JsonParseException e) {
                    return;
                }
                // Only code "1" counts as success; any other code leaves the screen in its initial
                // state.
                if (!TextUtils.isEmpty(result) && "1".equals(o.getCode())){
                    peopleCount.setText("累计推荐"+o.getAllCount()+"人");
                    moneyCount.setText(Html.fromHtml("累计奖励"+ "<font color = '#CC0000'>"+o.getAllMoney()+"</font>"+"元"));
                    // The more button shows only when the total exceeds five, e.g. a total of 6
                    // shows it and a total of 5 hides it.
                    if (o.getTotals() > 5){
                        btnMore.setVisibility(View.VISIBLE);
                    }else{
                        btnMore.setVisibility(View.GONE);
                    }
                    // When ListUtils reports the list empty, the message panel replaces the list;
                    // otherwise the adapter receives the rows.
                    if (ListUtils.isEmpty(o.getDataList())){   //数据为空。显示的问题
                        tvMessage.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else{   //有数据
                        tvMessage.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.setList(o.getDataList());
                    }
                    // Saved last, so a later red-pack tap shares the values from this response.
                    qrCode = o.getQrCode();
                    qrImg = o.getQrImg();
                    shareTitle = o.getShareTitle();
                    shareContent = o.getShareContent();
                }
            }
            @Override
            public void onError(Throwable ex) {
            }
        });
    }
}
