/*
 * Lists the notices of one category page by page, with the category key and title taken from the
 * intent extras. Loading starts in onCreate with a programmatic startRefresh, which reaches
 * RefreshListener.onRefresh and then GetMessList for page 1. When page 1 loads for any type other
 * than "active", SetReadByType marks the category read, refreshes the rows and broadcasts to
 * NoticeManagerActivity so its badges reload. A receiver registered on the TAG action lets a
 * broadcast reload this list from page 1, and it is unregistered in onDestroy.
 */
package com.dorlalia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.NoticeListAdapter;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.response.NoticeListResponse;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 消息列表界面
 */
public class NoticeListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also serves as the broadcast action that RefushReceiver listens on.
     */
    public static final String TAG = "NoticeListActivity";
    private String pageName;

    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Category key sent with both requests and to the adapter. The value "active" skips marking
     * notices read.
     */
    private String mType;

    private TwinklingRefreshLayout refreshLayout;
    private NoticeListAdapter noticeListAdapter;
    private ListView listView;

    private RefushReceiver refushReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        refushReceiver = new RefushReceiver();
        IntentFilter filter = new IntentFilter(TAG);
        // Must stay paired with unregisterReceiver in onDestroy, or the receiver outlives the
        // activity.
        registerReceiver(refushReceiver, filter);


        findViewById(R.id.btnBack).setOnClickListener(this);
        mType = getIntent().getStringExtra("mType");
        pageName = getIntent().getStringExtra("pageName");
        ((TextView) findViewById(R.id.pageName)).setText(pageName);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        listView = (ListView) findViewById(R.id.listView);
        noticeListAdapter = new NoticeListAdapter(this, mType);

        View tvMessage = findViewById(R.id.tvMessage);
        listView.setEmptyView(tvMessage);

        listView.setAdapter(noticeListAdapter);
        // Starting the refresh gesture, rather than calling GetMessList directly, shows the
        // spinner and runs onRefresh for page 1.
        refreshLayout.startRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // When MainActivity.instance is null, MainActivity is launched before this screen
                // closes. Otherwise the screen just finishes.
                if (MainActivity.instance == null) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Load-more is not re-enabled here. The page-1 success branch does that after the
            // reply.
            pageIndex = 1;
            GetMessList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Advanced before the request, and stepped back by both failure paths.
            pageIndex++;
            GetMessList();
        }
    }

    //获取通知列表接口
    private void GetMessList() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMessList");
        map.put("userId", UserUitls.getUserId());
        map.put("mType", mType);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                NoticeListResponse response = new Gson().fromJson(result, NoticeListResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    if (pageIndex == 1) {
                        refreshLayout.finishRefreshing();
                        // Re-enabled on every successful page 1 because an earlier short page may
                        // have switched it off.
                        refreshLayout.setEnableLoadmore(true);
                        noticeListAdapter.setList(response.getDataList());
                        // Marking read runs only after a successful first page, so load-more pages
                        // never send it.
                        if (!"active".equals(mType)){
                            SetReadByType();
                        }
                    } else {
                        refreshLayout.finishLoadmore();
                        noticeListAdapter.loadMore(response.getDataList());
                    }
                    // For example, with pageSize 10 a reply of 4 rows ends paging.
                    if (pageSize > response.getDataList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    // Failed pages are rolled back here just as in onError. Page 1 stays at 1, and
                    // page 3 drops back to 2.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
    }

    //设置某个大类型的包括该大类型下的所有通知已阅读
    private void SetReadByType() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "SetReadByType");
        map.put("userId", UserUitls.getUserId());
        map.put("mType", mType);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    Log.e("ReadByType","成功");
                    // The adapter redraws its rows as read, and the NoticeManagerActivity.TAG
                    // broadcast makes that screen reload its unread counts.
                    noticeListAdapter.updataUi();
                    sendBroadcast(new Intent(NoticeManagerActivity.TAG));
                }else {
                    Log.e("ReadByType", "失败");
                }
            }
            // A network failure while marking read is ignored, and the rows keep their current
            // state.
            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    private class RefushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast restarts from page 1. Load-more is switched back on once that page
            // succeeds.
            pageIndex = 1;
            GetMessList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refushReceiver);
    }
}
