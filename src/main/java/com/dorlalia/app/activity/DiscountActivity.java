/*
 * Shows the discount area as a paged, pull-to-refresh list with a header that holds a banner and
 * an optional top-items list. getDiscountList sends the page number, page size, the havehead token
 * and the Lng and Lat saved in shared preferences. RefreshListener sets pageIndex and havehead
 * before each call. The response handler replaces both lists on page 1 and appends on later pages;
 * on failure the page counter is rolled back, so the next load-more asks for the same page again.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.HomeDiscountAdapter;
import com.dorlalia.app.adapter.HomeTopDiscountAdapter;
import com.dorlalia.app.bean.Goods;
import com.dorlalia.app.net.BannerModel;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.GoodsResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.widget.NoScrollListView;
import com.dorlalia.app.widget.bannerview.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiscountActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvMessage;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * 1-based page counter; it is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private HomeDiscountAdapter adapter;//折扣专区适配器
    /**
     * Token echoed back from the last successful response; it is empty on the first request and
     * after every refresh.
     */
    private String havehead = "";

    //头部
    private ViewFlow bannerView;
    private LinearLayout llTop;
    private TextView tvMore;
    private HomeTopDiscountAdapter topAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_discount);
        initView();
        // The banner is loaded only here, separately from the list request, so a pull-to-refresh
        // does not reload it.
        new BannerModel(this).setBannerView(bannerView)._GetBannerList("16");
        getDiscountList();
    }

    private void initView() {
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.pageName)).setText("折扣专区");
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        ListView moreListView = (ListView) findViewById(R.id.moreListView);
        adapter = new HomeDiscountAdapter(this);
        // The header is added before setAdapter because older Android versions show a ListView
        // header only when it was added first.
        moreListView.addHeaderView(initHeadView());
        moreListView.setAdapter(adapter);
    }

    private View initHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_discount_head_view, null);
        bannerView = (ViewFlow) view.findViewById(R.id.bannerView);
        llTop = (LinearLayout) view.findViewById(R.id.llTop);
        tvMore = (TextView) view.findViewById(R.id.tvMore);
        NoScrollListView topListView = (NoScrollListView) view.findViewById(R.id.topListView);
        topAdapter = new HomeTopDiscountAdapter(this);
        topAdapter.setShowTopIcon(true);
        topListView.setAdapter(topAdapter);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    /**
     * 获取折扣专区数据
     */
    private void getDiscountList() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetDiscountList");
        map.put("havehead", havehead);
        String Lng = SharePreUtil.getString(this, "Lng", "");
        String Lat = SharePreUtil.getString(this, "Lat", "");
        map.put("Lng", Lng);
        map.put("Lat", Lat);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                GoodsResponse response = new Gson().fromJson(result, GoodsResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    havehead = response.getHavehead();
                    // Page 1 replaces both lists: it hides the top block when the top list is
                    // empty and shows tvMessage when the main list is empty.
                    if (pageIndex == 1) {
                        if (ListUtils.isEmpty(response.getGoodTop3())) {
                            llTop.setVisibility(View.GONE);
                        } else {
                            llTop.setVisibility(View.VISIBLE);
                            topAdapter.setList(response.getGoodTop3());
                        }
                        // A missing list becomes an empty one, so the adapter is cleared instead
                        // of keeping rows from before the refresh.
                        adapter.setList(response.getGoodsList() == null ? new ArrayList<Goods>() : response.getGoodsList());
                        if (ListUtils.isEmpty(response.getGoodsList())) {
                            tvMessage.setVisibility(View.VISIBLE);
                        } else {
                            tvMessage.setVisibility(View.GONE);
                        }
                        refreshLayout.finishRefreshing();
                    } else {
                        // On later pages the top list is appended only when the server returned an
                        // empty havehead.
                        if (TextUtils.isEmpty(havehead))
                            topAdapter.loadMore(response.getGoodTop3());
                        if (response.getGoodsList() != null)
                            adapter.loadMore(response.getGoodsList());
                        refreshLayout.finishLoadmore();
                    }
                    // Load-more stays on only while full pages arrive. With pageSize 20, a page of
                    // 12 rows or an empty or missing list turns it off, while a page of exactly 20
                    // keeps it on even if no more rows exist.
                    if (ListUtils.isEmpty(response.getGoodsList()) || pageSize > response.getGoodsList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                    }
                } else {
                    // Both finish calls run whichever gesture started the request, so the refresh
                    // or load-more indicator stops in either case.
                    if (pageIndex > 1) pageIndex--;
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (pageIndex > 1) pageIndex--;
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
        });

    }

    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Refresh starts again from page 1 with an empty havehead, so the request matches the
            // one made from onCreate.
            pageIndex = 1;
            havehead = "";
            getDiscountList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The page is advanced before the request, and both failure paths undo it.
            pageIndex++;
            getDiscountList();
        }
    }
}
