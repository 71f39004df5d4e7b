/*
 * Lists stores for one fixed category, page by page, with keyword search, four sort tabs and
 * pull-to-refresh or load-more. Search, the tabs and the refresh gestures each adjust the shared
 * query fields and then call getNetData, which sends all of them together. Each request also
 * records the page it asked for, and its callbacks use that number instead of the live pageIndex.
 * This lets a late reply decide correctly whether to replace or append. On failure the page
 * counter goes back by one only if no newer action has moved it in the meantime.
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

/**
 * 酒店Activity
 */

public class HotelActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollListView shopList;
    private StoreAdapter adapter;
    /**
     * Current 1-based page. Search, tab clicks and pull-refresh set it to 1, and load-more
     * increments it before it is sent.
     */
    private int pageIndex = 1;
    /**
     * Kept as a string to go into the request map; it is parsed to an int to detect a short, final
     * page.
     */
    private String pageSize = "10";
    /**
     * The order and oby codes are sent as they are; ck1 and a search restore "0" and "1".
     */
    private String order = "0";
    private String oby = "1";
    private TextView btnSearch;
    private ProgressBar progress;
    /**
     * Category sent on every request; the search paths and ck1 write this same value back.
     */
    private int cateId = 103;
    private TwinklingRefreshLayout refreshLayout;
    private TextView ck1, ck2, ck3, ck4;
    /**
     * Each flag chooses the direction of the next click on its tab. A tab click resets the other
     * tabs' arrows but not their flags.
     */
    private boolean tab1Flag = false;
    private boolean tab2Flag = false;
    private boolean tab3Flag = false;
    /**
     * Not cleared by tab clicks or refreshes, so they keep filtering by the last keyword entered.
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
                // The listener returns false below, so the editor still does its default handling
                // for the action.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search runs when a key event comes with the action or for the search
                    // action itself; other actions with a null event skip it.
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Read before the field is cleared, otherwise the keyword would always be
                        // empty.
                        keyWord = edSearch.getText().toString();
                        pageIndex = 1;
                        order = "0";
                        oby = "1";
                        edSearch.setText("");
                        cateId = 103;
                        ScreenUtils.InputHide(HotelActivity.this);
                        // Empty input still clears keyWord and resets paging and sort without
                        // sending a request; the next refresh or tab click then fetches with no
                        // keyword.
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
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, HotelActivity.this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        shopList = (NoScrollListView) findViewById(R.id.shopList);
        // One adapter for the whole screen: setList replaces its rows on page 1, and loadMore
        // appends rows for later pages.
        adapter = new StoreAdapter(this);
        shopList.setAdapter(adapter);
    }

    private void startSearch() {
        // The progress bar stands in for the search button while a request is running, and
        // stopSearch restores it.
        progress.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.GONE);
    }

    private void stopSearch() {
        progress.setVisibility(View.GONE);
        btnSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the page the failed request asked for, not the current one. Example: load-more moves
     * pageIndex to 3 and the request fails; since pageIndex is still 3 it goes back to 2. If a
     * refresh had set it to 1 in the meantime, it stays at 1.
     */
    private void finishFailedLoad(int requestPage) {
        if (requestPage == 1) {
            refreshLayout.finishRefreshing();
        } else {
            refreshLayout.finishLoadmore();
            if (pageIndex == requestPage) {
                pageIndex--;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSearch:
                // Same steps as the editor action: a new keyword always starts from page 1 with
                // the default sort.
                keyWord = edSearch.getText().toString();
                pageIndex = 1;
                order = "0";
                oby = "1";
                cateId = 103;
                edSearch.setText("");
                ScreenUtils.InputHide(HotelActivity.this);
                if (!TextUtils.isEmpty(keyWord)) {
                    getNetData();
                }
                break;
            case R.id.ck1:
                // Restores the default sort and turns the other three tab arrows back to down,
                // without touching their flags.
                order = "0";
                oby = "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                pageIndex = 1;
                cateId = 103;
                getNetData();
                break;
            case R.id.ck2:
                order = "1";
                // Example: with tab1Flag false, the click sends oby "1" and shows a down arrow,
                // then sets the flag to true, so the next click sends "0" with an up arrow.
                oby = tab1Flag ? "0" : "1";
                Drawable leftIcon = ContextCompat.getDrawable(this, tab1Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg);
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, leftIcon, null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                // The toggle comes after it has chosen oby and the icon.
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
     * All query fields are read at the moment the request is built, so changes made after this
     * call only affect the next request.
     */
    private void getNetData() {
        startSearch();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetIndexCateList");
        map.put("order", order);
        map.put("oby", oby);
        //获取保存好的经纬度
        String lng = SharePreUtil.getString(HotelActivity.this, "Lng", "");
        String lat = SharePreUtil.getString(HotelActivity.this, "Lat", "");
        map.put("Lng", lng);
        map.put("Lat", lat);
        map.put("cateId", String.valueOf(cateId));
        map.put("keyWord", keyWord);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", pageSize);
        // Fixes the page for this request, so its callbacks are not affected by a refresh or
        // load-more that changes pageIndex while the request is in flight.
        final int requestPage = pageIndex;
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                HomeStoreResponse response = gson.fromJson(result, HomeStoreResponse.class);
                // A null parse result or any code other than "1" counts as a failure.
                if (response != null && "1".equals(response.getCode())) {
                    // Both gestures are turned back on first; the short-page check below may
                    // switch load-more off again.
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    // Decided from the requested page, so a reply for page 1 always replaces the
                    // list even if pageIndex has moved on since.
                    if (requestPage == 1) {
                        adapter.setList(response.getStoreList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loadMore(response.getStoreList());
                        refreshLayout.finishLoadmore();
                    }
                    // Example: a page size of 10 against 4 returned stores gives 10 > 4, so
                    // load-more is turned off because this was the last page.
                    if (Integer.parseInt(pageSize) > response.getStoreList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    finishFailedLoad(requestPage);
                }
                stopSearch();
            }

            @Override
            public void onError(Throwable ex) {
                // Hides the progress bar and ends the gesture's animation, then rolls the page
                // back if needed.
                stopSearch();
                finishFailedLoad(requestPage);
            }
        });
    }

    /**
     * Each gesture updates pageIndex first, so getNetData records the new value as the page it
     * requests.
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
            // Incremented before the request; finishFailedLoad takes it back one if this page
            // fails and nothing has changed it since.
            pageIndex++;
            getNetData();
        }
    }
}
