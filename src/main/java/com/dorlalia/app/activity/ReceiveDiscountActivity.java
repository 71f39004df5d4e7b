/*
 * Shows a pull-to-refresh, paged list of coupons the user can claim, with a banner above it.
 * onCreate wires the views, asks BannerModel to fill the banner and loads the first page.
 * RefreshListener sets pageIndex and calls getCouponList. The response callback reads the same
 * pageIndex to decide whether to replace or append rows, and steps it back when a load fails.
 * pageIndex is the only state shared between the gestures and the network callback.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.ReceiveDisAdapter;
import com.dorlalia.app.net.BannerModel;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.CouponResponse;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.bannerview.ViewFlow;

import java.util.HashMap;
import java.util.Map;

public class ReceiveDiscountActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Title text placed in the header's pageName view by initView.
     */
    private final String pageName = "领取优惠券";
    private TwinklingRefreshLayout refreshLayout;
    private ListView listView;
    private ReceiveDisAdapter adapter;
    private ViewFlow bannerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_discount);

        initView();
        // Must run after initView, because bannerView is only assigned there; before that a null
        // view would be handed to BannerModel.
        new BannerModel(this).setBannerView(bannerView)._GetBannerList("18");
        // First load: pageIndex is still 1, so the result replaces the adapter's list.
        getCouponList();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView)findViewById(R.id.pageName)).setText(pageName);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        // Applies the shared header and footer style before the listener is attached.
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout,this);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        bannerView = (ViewFlow) findViewById(R.id.bannerView);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new ReceiveDisAdapter(this);
        View tvEmp = findViewById(R.id.tvEmp);
        // The list shows tvEmp whenever the adapter has no rows.
        listView.setEmptyView(tvEmp);
        listView.setAdapter(adapter);
    }

    private View initHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_receive_discount_head_view, null);
        bannerView = (ViewFlow) view.findViewById(R.id.bannerView);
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
     * One-based page to fetch. RefreshListener changes it before each request, and the callback
     * reads it to pick replace or append.
     */
    private int pageIndex = 1;
    /**
     * Also the last-page threshold: a page with fewer rows than this ends load-more.
     */
    private int pageSize = 10;

    /**
     * 获取优惠卷列表
     */
    private void getCouponList() {
        Map<String,String> map = new HashMap<>();
        map.put("action", "GetCouponList");
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));

        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                CouponResponse response = new Gson().fromJson(result, CouponResponse.class);
                // Success needs a non-empty result and code "1"; anything else is handled as a
                // failure.
                if(!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    if(pageIndex == 1) {
                        adapter.setList(response.getCouponList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loadMore(response.getCouponList());
                        refreshLayout.finishLoadmore();
                    }
                    // Example with pageSize 10: a page of 7 rows disables load-more until the next
                    // refresh turns it back on. A full page of 10 leaves it on, and if the next
                    // page then returns 0 rows, 0 < 10 disables it.
                    if(response.getCouponList().size() < pageSize) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    // Steps back so the next load-more asks for the same page again; page 1 never
                    // drops below 1. Both finish calls run because it is not known which gesture
                    // started the request.
                    if(pageIndex > 1) pageIndex--;
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A network error gets the same rollback and ends both indicators.
                if(pageIndex > 1) pageIndex--;
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Turns refresh and load-more gestures into page changes followed by getCouponList.
     */
    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            // Re-enabled because an earlier short page may have turned load-more off.
            refreshLayout.setEnableLoadmore(true);
            getCouponList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Incremented before the request; the callback decrements it again if the page fails.
            pageIndex++;
            getCouponList();
        }
    }
}
