/*
 * Shows the user's cash-back totals above a paged list of cash-back records, with pull-to-refresh
 * and load-more. Every load goes through _SendDisCountMessage, which posts the current pageIndex,
 * pageSize and haveHead flag. The reply fills the two total labels only when haveHead is empty,
 * replaces the list for page 1 and appends rows for later pages. The refresh listener sets
 * pageIndex and haveHead before each call, and the callback reads both fields again when the reply
 * arrives.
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
import com.dorlalia.app.adapter.BackNowAdapter;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.BackNowResponse;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;

public class BackNowActivity extends BaseActivity implements View.OnClickListener {


    private BackNowAdapter adapter;
    private ListView listView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * 1-based page number; the callback also uses it to choose between replacing and appending
     * rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Empty on the first load and on refresh, and non-empty on load-more; it is sent to the server
     * and also decides in the reply whether the totals are updated.
     */
    private String haveHead = "";
    private TextView backMoney;
    private TextView oldbackMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_now);
        initView();
        // Passing true starts the refresh indicator for the first load, since no pull gesture has
        // started it.
        _SendDisCountMessage(true);
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new BackNowAdapter(this);
        listView.setAdapter(adapter);
        View emptyView = findViewById(R.id.tvMessage);
        listView.setEmptyView(emptyView);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        backMoney = (TextView) findViewById(R.id.backMoney);
        oldbackMoney = (TextView) findViewById(R.id.oldbackMoney);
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
            // Resetting both the page and the header flag makes the reply refill the totals and
            // replace the list.
            pageIndex = 1;
            haveHead = "";
            _SendDisCountMessage(false);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            pageIndex++;
            // Any non-empty value marks this as a later page, so the totals are left unchanged.
            haveHead = "have head";
            _SendDisCountMessage(false);
        }
    }

    private void _SendDisCountMessage(boolean value) {
        if (value) {
            refreshLayout.startRefresh();
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetReturnCashListN");
        map.put("userId", UserUitls.getUserId());
        map.put("haveHead", haveHead);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                BackNowResponse response = new Gson().fromJson(result, BackNowResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    if (TextUtils.isEmpty(haveHead)) {//下拉刷新时获取
                        backMoney.setText(response.getBackMoney());
                        oldbackMoney.setText(response.getOldbackMoney());
                    }
                    // Page 1 stops the refresh indicator and later pages stop the load-more
                    // indicator, matching the gesture that started the call.
                    if (pageIndex == 1) {
                        adapter.setList(response.getDataList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loadMore(response.getDataList());
                        refreshLayout.finishLoadmore();
                    }
                    // A full page keeps load-more available: with pageSize 10, a reply of 10 rows
                    // keeps it on and a reply of 7 rows turns it off.
                    refreshLayout.setEnableLoadmore(pageSize <= response.getDataList().size());
                } else {
                    // On an empty reply or a code other than "1", both indicators are stopped
                    // because the gesture that started the call is not tracked here; the list and
                    // totals keep their old contents.
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }

            }

            @Override
            public void onError(Throwable ex) {
                // A network failure also ends both indicators and leaves the shown list and totals
                // unchanged.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();

            }
        });
    }
}
