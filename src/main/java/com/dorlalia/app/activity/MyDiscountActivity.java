/*
 * Shows the signed-in user's coupons as a paged list with pull-to-refresh and load-more. onCreate
 * builds the views and fetches page 1. RefreshListener resets or advances pageIndex and then calls
 * getCouponList, which posts the page request. Its callback reads pageIndex when the response
 * arrives to decide whether to replace or append the adapter rows, then stops the matching
 * animation. pageIndex is shared between the listener and the callback and is stepped back when a
 * load-more request errors.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.MyDiscountAdapter;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MyDiscountResponse;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券
 */
public class MyDiscountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed title written into the header's pageName view.
     */
    private final String pageName = "优惠券";
    private ListView listView;
    private MyDiscountAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * 1-based page number sent to the server: set to 1 by pull-to-refresh, raised by load-more,
     * lowered again in onError.
     */
    private int pageIndex = 1;
    /**
     * A response with fewer rows than this is treated as the last page.
     */
    private int pageSize = 15;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_discount);
        initView();
        getCouponList();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.pageName)).setText(pageName);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        listView = (ListView) findViewById(R.id.listView);
        adapter = new MyDiscountAdapter(this);
        listView.setAdapter(adapter);
        // The ListView shows this view instead of rows while the adapter has zero items.
        View tvEmp = findViewById(R.id.tvEmp);
        listView.setEmptyView(tvEmp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            // Load-more is switched back on here because a short page from an earlier load may
            // have disabled it.
            refreshLayout.setEnableLoadmore(true);
            getCouponList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The page is advanced before the request is sent, so onError has to undo it.
            pageIndex++;
            getCouponList();
        }
    }

    private void getCouponList() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyCouponList");
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                MyDiscountResponse response = new Gson().fromJson(result, MyDiscountResponse.class);
                // Success needs a non-empty body and code "1". Otherwise both animations are
                // finished, because this branch does not check which gesture started the request.
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    // Page 1 (first load or pull-to-refresh) replaces the list, and later pages
                    // are appended.
                    if (pageIndex == 1) {
                        adapter.setList(response.getDataList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loadMore(response.getDataList());
                        refreshLayout.finishLoadmore();
                    }
                    // For example, with pageSize 15 a reply of 9 rows turns load-more off. A full
                    // 15 leaves it on, so the next pull may return an empty page.
                    if (response.getDataList().size() < pageSize) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed load-more steps the page back so the same page is asked for again. For
                // example, page 3 fails, pageIndex becomes 2, and the next pull requests 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }
            }
        });
    }
}
