/*
 * Shows the user's scratch-card account as a header with counts and amounts, above a paged list
 * loaded from the GetScratchList action. On create, on pull-to-refresh and on load-more, the same
 * request runs with the current pageIndex and haveHead. Refresh goes back to page 1 with an empty
 * haveHead, so the header is redrawn. Load-more moves to the next page and sets haveHead to a
 * non-empty value, so the header is left as it is. On success the list is replaced or extended,
 * and load-more is switched on or off. On failure the page step is undone.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.EncourageAdapter;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.EncourageResponse;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class ScratchActivity extends BaseActivity implements View.OnClickListener {

    private LoadingDialog dialog;

    /**
     * pageIndex is 1-based and shared by the refresh listener and the response callbacks; pageSize
     * is also used to detect the last page.
     */
    private int pageIndex = 1, pageSize = 10;
    /**
     * An empty value means the header should be filled from the response; it is sent to the server
     * as is.
     */
    private String haveHead = "";
    private ListView listView;
    private EncourageAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    //鼓励金账户
    private TextView scrcount, finish, frost;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encourage_gold);

        initView();

        // Only the first load shows the blocking dialog; later loads rely on the refresh layout's
        // own indicator.
        _GetScratchList(true);
    }

    private void initView() {

        dialog = new LoadingDialog(this);
        dialog.setMessage("");

        findViewById(R.id.btnBack).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new EncourageAdapter(this);
        listView.setAdapter(adapter);
        View tvMessage = findViewById(R.id.tvMessage);
        listView.setEmptyView(tvMessage);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        scrcount = (TextView) findViewById(R.id.scrcount);
        finish = (TextView) findViewById(R.id.finish);
        frost = (TextView) findViewById(R.id.frost);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private void _GetScratchList(boolean isShowProgress) {
        if (isShowProgress) {
            dialog.show();
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetScratchList");
        map.put("haveHead", haveHead);
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));

        Xutils.getInstance().post("https://www.shop-api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                // The dialog is dismissed on both the success path and the error path, so a failed
                // request never leaves it on screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                EncourageResponse response = new Gson().fromJson(result, EncourageResponse.class);
                // A code of "1" counts as success; any other code, or an empty body, goes down the
                // failure path.
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    //头部信息
                    if (TextUtils.isEmpty(haveHead)) {
                        // Written only when haveHead is empty, which happens on the first load and
                        // on each refresh.
                        scrcount.setText(response.getScrcount() + "张");
                        // The finish amount is drawn in red through an HTML font tag.
                        finish.setText(Html.fromHtml("<font color = '#CC0000' >" + response.getFinish() + "</font> 元"));
                        frost.setText(response.getFrost() + "元");
                    }
                    // Page 1 replaces the list and ends the refresh animation, while later pages
                    // append to the list and end the load-more animation.
                    if (pageIndex == 1) {
                        refreshLayout.finishRefreshing();
                        adapter.setList(response.getDataList());
                    } else {
                        refreshLayout.finishLoadmore();
                        adapter.loadMore(response.getDataList());
                    }

                    // A short page marks the end of the data: 7 items with pageSize 10 switch
                    // load-more off, but a full page of 10 keeps it on, even if that page is the
                    // last one.
                    if (pageSize > response.getDataList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                    }
                } else {
                    _FinishFailedLoad();
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                _FinishFailedLoad();
            }
        });
    }

    private void _FinishFailedLoad() {
        // A failed page 1 only stops the refresh animation. A later page is stepped back, so
        // pageIndex 3 failing returns to 2, and the next load-more asks for page 3 again.
        if (pageIndex == 1) {
            refreshLayout.finishRefreshing();
        } else {
            refreshLayout.finishLoadmore();
            --pageIndex;
        }
    }


    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // Resetting both values makes the next response redraw the header and replace the
            // whole list.
            haveHead = "";
            pageIndex = 1;
            _GetScratchList(false);
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            // Any non-empty value stops the header from being updated when the response comes
            // back.
            haveHead = "not head";
            ++pageIndex;
            _GetScratchList(false);
        }
    }

}
