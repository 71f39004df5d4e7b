/*
 * Shows a paged list of stores for one fixed category, with keyword search, four sort tabs and
 * pull-to-refresh or load-more. The fields pageIndex, order, oby, cateId and keyWord together form
 * the query. Each trigger sets some of them and then calls getNetData, which reads them all when
 * it builds the request. A response with code "1" replaces the list on page 1 and appends to it on
 * later pages. A failed request ends the refresh or load-more animation, and on a later page it
 * steps pageIndex back so the next load-more asks for the same page again.
 */
package com.dorlalia.app.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.StoreAdapter;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.HomeStoreResponse;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.widget.NoScrollListView;

import java.util.HashMap;
import java.util.Map;

public class HealthActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollListView shopList;
    private StoreAdapter adapter;
    /**
     * 1-based page number that is sent with each request. Every search, tab click and pull-refresh
     * resets it to 1, and each load-more adds one.
     */
    private int pageIndex = 1;
    /**
     * Kept as a string because it goes straight into the request map; getNetData parses it to an
     * int to spot the last page.
     */
    private String pageSize = "10";
    /**
     * The order and oby codes are sent unchanged; ck1 and a search put them back to "0" and "1".
     */
    private String order = "0";
    private String oby = "1";
    private TextView btnSearch;
    private ProgressBar progress;
    /**
     * Category sent on every request; the search paths and ck1 write this same value back.
     */
    private int cateId = 43;
    private TwinklingRefreshLayout refreshLayout;
    private TextView ck1, ck2, ck3, ck4;
    /**
     * Each flag picks the direction for the next click on its tab, not the direction now shown.
     * Clicking one tab does not reset the other two flags.
     */
    private boolean tab1Flag = false;
    private boolean tab2Flag = false;
    private boolean tab3Flag = false;
    /**
     * Kept across tab clicks and refreshes, so sorting a search result keeps filtering by the last
     * keyword.
     */
    private String keyWord = "";
    private EditText edSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel);
        initView();
        getNetData();
    }

    private void initView() {
        progress = (ProgressBar) findViewById(R.id.progress);
        btnSearch = (TextView) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        edSearch = (EditText) findViewById(R.id.edSearch);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false below leaves the action unconsumed, so the editor's own handling
                // still runs after the search.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search action runs the search; IME_NULL only when it arrives with a
                    // key event.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null) {
                        // The text is read before the field is cleared a few lines down; reversing
                        // that order would always send an empty keyword.
                        keyWord = edSearch.getText().toString();
                        pageIndex = 1;
                        order = "0";
                        oby = "1";
                        cateId = 43;
                        edSearch.setText("");
                        ScreenUtils.InputHide(HealthActivity.this);
                        // Empty input still sets keyWord to "" and resets the page and sort, but
                        // sends nothing; the list stays as it was until the next refresh or tab
                        // click, which then queries with no keyword.
                        if (!TextUtils.isEmpty(keyWord)) {
                            getNetData();
                        }
                    }
                }
                return false;
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(this);
        ck1 = (TextView) findViewById(R.id.ck1);
        ck1.setOnClickListener(this);
        ck2 = (TextView) findViewById(R.id.ck2);
        ck2.setOnClickListener(this);
        ck3 = (TextView) findViewById(R.id.ck3);
        ck3.setOnClickListener(this);
        ck4 = (TextView) findViewById(R.id.ck4);
        ck4.setOnClickListener(this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, HealthActivity.this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        shopList = (NoScrollListView) findViewById(R.id.shopList);
        // A single adapter is filled by setList on page 1 and extended by loadMore on later pages.
        adapter = new StoreAdapter(this);
        shopList.setAdapter(adapter);
    }

    private void startSearch() {
        // The progress bar takes the search button's place while a request runs, so the button
        // cannot be tapped again until stopSearch.
        progress.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.GONE);
    }

    private void stopSearch() {
        progress.setVisibility(View.GONE);
        btnSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSearch:
                // Does the same as the editor's search action, so a keyword search always starts
                // from page 1 with the default sort.
                keyWord = edSearch.getText().toString();
                pageIndex = 1;
                order = "0";
                oby = "1";
                edSearch.setText("");
                cateId = 43;
                ScreenUtils.InputHide(HealthActivity.this);
                if (!TextUtils.isEmpty(keyWord)) {
                    getNetData();
                }
                break;
            case R.id.ck1:
                // The default sort. It sets all three other tabs back to the down arrow but leaves
                // their flags as they are.
                order = "0";
                oby = "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                pageIndex = 1;
                cateId = 43;
                getNetData();
                break;
            case R.id.ck2:
                order = "1";
                // Example: first click with tab1Flag false sends oby "1" with a down arrow and
                // flips the flag to true; the second click sends oby "0" with an up arrow.
                oby = tab1Flag ? "0" : "1";
                Drawable leftIcon = ContextCompat.getDrawable(this, tab1Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg);
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, leftIcon, null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                // The flag flips only after it has chosen oby and the icon, so it always describes
                // the next click.
                tab1Flag = !tab1Flag;
                pageIndex = 1;
                getNetData();
                break;
            case R.id.ck3:
                order = "3";
                oby = tab2Flag ? "0" : "1";
                Drawable leftIcon2 = ContextCompat.getDrawable(this, tab2Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg);
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, leftIcon2, null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                tab2Flag = !tab2Flag;
                pageIndex = 1;
                getNetData();
                break;
            case R.id.ck4:
                order = "2";
                oby = tab3Flag ? "0" : "1";
                Drawable leftIcon3 = ContextCompat.getDrawable(this, tab3Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg);
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, leftIcon3, null);
                tab3Flag = !tab3Flag;
                pageIndex = 1;
                getNetData();
                break;
            default:
                break;
        }
    }

    /**
     * Every request sends all query fields, including pageIndex as read at send time; the callback
     * reads pageIndex again when the response arrives.
     */
    private void getNetData() {
        startSearch();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetIndexCateList");
        map.put("order", order);
        map.put("oby", oby);
        //获取保存好的经纬度
        String lng = SharePreUtil.getString(HealthActivity.this, "Lng", "");
        String lat = SharePreUtil.getString(HealthActivity.this, "Lat", "");
        map.put("Lng", lng);
        map.put("Lat", lat);
        map.put("cateId", String.valueOf(cateId));
        map.put("keyWord", keyWord);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", pageSize);
        // Both callbacks end with stopSearch, so the button comes back whether the request
        // succeeds or fails.
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                // A null parse result or any code other than "1" goes to the failure branch.
                HomeStoreResponse response = gson.fromJson(result, HomeStoreResponse.class);
                if (response != null && "1".equals(response.getCode())) {
                    // Both gestures are turned back on before the short-page check below, which
                    // may switch load-more off again.
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    // Uses pageIndex as it is when the response arrives, so a refresh started
                    // meanwhile decides whether this result replaces the list or is appended.
                    if (pageIndex == 1) {
                        adapter.setList(response.getStoreList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loadMore(response.getStoreList());
                        refreshLayout.finishLoadmore();
                    }
                    // Example: with a page size of 10, a reply of 7 stores gives 10 > 7, so
                    // load-more is turned off because no further page is expected.
                    if (Integer.parseInt(pageSize) > response.getStoreList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    finishFailedPage();
                }
                stopSearch();
            }

            @Override
            public void onError(Throwable ex) {
                finishFailedPage();
                stopSearch();
            }
        });
    }

    /**
     * Example: if loading page 3 fails, pageIndex drops back to 2, so the next load-more
     * increments it to 3 and asks for the same page again. Page 1 is never decremented.
     */
    private void finishFailedPage() {
        if (pageIndex == 1) {
            refreshLayout.finishRefreshing();
        } else {
            pageIndex--;
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Both gestures change pageIndex before calling getNetData, so the request asks for the new
     * page.
     */
    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            getNetData();
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The increment happens before the request; finishFailedPage undoes it if the request
            // fails.
            pageIndex++;
            getNetData();
        }
    }
}
