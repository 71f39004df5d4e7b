/*
 * Shows a banner and two store lists, a top list and a general list, loaded page by page with
 * pull-to-refresh and pull-up load-more. initView sets up the views and both adapters, and
 * onCreate starts the banner and requests page 1. RefreshListener resets or advances the shared
 * pageIndex and havehead before it calls getInterFoodList. That request's callback replaces or
 * appends both lists, shows or hides each section container, and ends the matching animation.
 * finishFailedLoad handles both a non-success reply and a network error.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.DeliciousFoodAdapter;
import com.dorlalia.app.net.BannerModel;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.StoreResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.widget.NoScrollListView;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：网红美食
 */

public class DeliciousFoodActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llTop,llMore;
    private NoScrollListView topListView, moreListView;
    private DeliciousFoodAdapter topAdapter, adapter;

    private final String pageName = "网红美食";
    private RollPagerView mRollViewPager;
    private TwinklingRefreshLayout refreshLayout;
    private int pageIndex = 1;
    /**
     * Kept as text for the request form and parsed with Integer.parseInt when deciding whether
     * another page exists.
     */
    private String pageSize = "10";
    /**
     * Sent empty for the first request, then replaced by the value each successful response
     * returns and sent back with the next page; a refresh clears it again.
     */
    private String havehead = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delicious_food);

        initView();

        // The banner is set up apart from the list request and is not reloaded on pull-down
        // refresh.
        BannerModel.getInstance()
                .init(this)
                .setRollPagerView(mRollViewPager)
                ._GetBannerList("17");

        getInterFoodList();
    }

    private void initView() {
        llTop = (LinearLayout) findViewById(R.id.llTop);
        llMore = (LinearLayout) findViewById(R.id.llMore);
        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.pageName)).setText(pageName);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        // 刷新样式
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        mRollViewPager = (RollPagerView) findViewById(R.id.rollViewPager);

        topListView = (NoScrollListView) findViewById(R.id.topListView);
        // Both lists use the same adapter class; only topAdapter is switched to show the top icon,
        // once data arrives.
        topAdapter = new DeliciousFoodAdapter(this);
        topListView.setAdapter(topAdapter);

        moreListView = (NoScrollListView) findViewById(R.id.moreListView);
        adapter = new DeliciousFoodAdapter(this);
        moreListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void getInterFoodList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetInterFoodList");
        map.put("havehead", havehead);
        // Coordinates are read from shared preferences on every request and are sent as empty
        // strings if none were stored.
        String Lng = SharePreUtil.getString(this, "Lng", "");
        String Lat = SharePreUtil.getString(this, "Lat", "");
        map.put("Lng", Lng);
        map.put("Lat", Lat);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", pageSize);
        Xutils.getInstance().post("https://api.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                StoreResponse response = new Gson().fromJson(result, StoreResponse.class);
                if (response != null && TextUtils.equals("1", response.getCode())) {
                    havehead = response.getHavehead();
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    // Page 1 replaces both lists; later pages append to both, so top and general
                    // rows from every page pile up.
                    if (pageIndex == 1) {
                        topAdapter.setList(response.getStoreTop());
                        topAdapter.setShowTopIcon(true);
                        adapter.setList(response.getStoreList());
                        refreshLayout.finishRefreshing();
                    } else {
                        topAdapter.loadMore(response.getStoreTop());
                        topAdapter.setShowTopIcon(true);
                        adapter.loadMore(response.getStoreList());
                        refreshLayout.finishLoadmore();
                    }
                    // Section visibility follows only the page just received, so a later page with
                    // no top stores hides llTop even when topAdapter still holds earlier rows.
                    if (!ListUtils.isEmpty(response.getStoreTop())) {
                        if (llTop.getVisibility() == View.GONE) {
                            llTop.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (llTop.getVisibility() == View.VISIBLE) {
                            llTop.setVisibility(View.GONE);
                        }
                    }

                    if (!ListUtils.isEmpty(response.getStoreList())) {
                        if (llMore.getVisibility() == View.GONE) {
                            llMore.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (llMore.getVisibility() == View.VISIBLE) {
                            llMore.setVisibility(View.GONE);
                        }
                    }

                    // Only the general list's length marks the end: with pageSize "10", a page of
                    // 6 stores disables load-more whatever the top list holds.
                    if (Integer.parseInt(pageSize) > response.getStoreList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    finishFailedLoad();
                }
            }

            @Override
            public void onError(Throwable ex) {
                finishFailedLoad();
            }
        });
    }

    /**
     * On page 1 only the refresh animation stops; on a later page pageIndex steps back, so the
     * next pull-up asks for the same page again.
     */
    private void finishFailedLoad() {
        if (pageIndex == 1) {
            refreshLayout.finishRefreshing();
        } else {
            pageIndex--;
            refreshLayout.finishLoadmore();
        }
    }

    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            // Clearing havehead makes the refresh request match the first request made from
            // onCreate.
            havehead = "";
            getInterFoodList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            pageIndex++;
            getInterFoodList();
        }
    }
}
