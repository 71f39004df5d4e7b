/*
 * Shows a paged list of stores for category 46 that can be searched by keyword and sorted by four
 * header tabs, with pull-to-refresh and load-more. Every query goes through getNetData, which
 * sends the current order, oby, cateId, keyWord and page, plus the Lng and Lat values saved in
 * shared preferences. The reply replaces the adapter's list for page 1 or is appended for later
 * pages. The search box and the search button both clear the input and reset paging and sorting,
 * but fetch only for a non-empty keyword. A progress bar takes the search button's place while a
 * request is outstanding.
 */
package com.dorlalia.app.activity;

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

public class BeautySalonActivity extends BaseActivity implements View.OnClickListener {
    private TwinklingRefreshLayout refreshLayout;
    private NoScrollListView shopList;
    private ProgressBar progress;
    private TextView ck1, ck2, ck3, ck4, btnSearch;
    private StoreAdapter adapter;

    private int pageIndex = 1;
    /**
     * Kept as a string because it is sent as is; the callback parses it to compare against the
     * number of stores returned.
     */
    private String pageSize = "10";
    /**
     * order picks the sort tab: "0" for ck1, "1" for ck2, "3" for ck3 and "2" for ck4. oby carries
     * the direction, "1" or "0", toggled per tab.
     */
    private String order = "0";
    private String oby = "1";
    private int cateId = 46;
    /**
     * Each tab has its own direction flag: tab1Flag drives ck2, tab2Flag drives ck3 and tab3Flag
     * drives ck4. Tapping ck1 does not reset any of them.
     */
    private boolean tab1Flag = false;
    private boolean tab2Flag = false;
    private boolean tab3Flag = false;
    private EditText edSearch;
    /**
     * The keyword persists after a search, so later tab taps, refreshes and load-more requests
     * keep filtering by it until another search replaces it.
     */
    private String keyWord = "";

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
                // Accepts either the keyboard's search action or IME_NULL, the action Enter sends,
                // and for IME_NULL a KeyEvent must be attached.
                if (actionId == 0 || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // The keyword is read before the box is cleared below; in the other order
                        // the request would carry an empty keyword.
                        keyWord = edSearch.getText().toString();
                        pageIndex = 1;
                        order = "0";
                        oby = "1";
                        edSearch.setText("");
                        cateId = 46;
                        ScreenUtils.InputHide(BeautySalonActivity.this);
                        // With an empty keyword, sorting and paging are reset and keyWord becomes
                        // "", but nothing is fetched. The next refresh or tab tap then loads the
                        // unfiltered list.
                        if(!TextUtils.isEmpty(keyWord))
                        getNetData();
                    }
                }
                // Returning false lets the editor's default action handling run as well.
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
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        shopList = (NoScrollListView) findViewById(R.id.shopList);
        adapter = new StoreAdapter(this);
        shopList.setAdapter(adapter);
    }

    /**
     * Every getNetData call starts with startSearch, and every response or error path ends with
     * stopSearch.
     */
    private void startSearch() {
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
                keyWord = edSearch.getText().toString();
                pageIndex = 1;
                order = "0";
                oby = "1";
                cateId = 46;
                edSearch.setText("");
                ScreenUtils.InputHide(BeautySalonActivity.this);
                if(!TextUtils.isEmpty(keyWord))
                    getNetData();
                break;
            case R.id.ck1:
                // ck1 restores the default order and direction and sets the other three arrows to
                // down. The per-tab flags keep their values.
                order = "0";
                oby = "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                pageIndex = 1;
                cateId = 46;
                getNetData();
                break;
            case R.id.ck2:
                order = "1";
                // Example: on the first tap tab1Flag is false, so oby is "1" with a down arrow and
                // the flag becomes true. On the second tap oby is "0" with an up arrow.
                oby = tab1Flag ? "0" : "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, tab1Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                tab1Flag = !tab1Flag;
                pageIndex = 1;
                getNetData();
                break;
            case R.id.ck4:
                order = "2";
                oby = tab3Flag ? "0" : "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, tab3Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg), null);
                tab3Flag = !tab3Flag;
                pageIndex = 1;
                getNetData();
                break;
            case R.id.ck3:
                order = "3";
                oby = tab2Flag ? "0" : "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, tab2Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);

                tab2Flag = !tab2Flag;
                pageIndex = 1;
                getNetData();
                break;
        }
    }

    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            getNetData();
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The page advances before the fetch; both failure paths in getNetData step it back.
            pageIndex++;
            getNetData();
        }
    }

    private void getNetData() {
        startSearch();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetIndexCateList");
        map.put("order", order);
        map.put("oby", oby);
        String lng = SharePreUtil.getString(this, "Lng", "");
        String lat = SharePreUtil.getString(this, "Lat", "");
        map.put("Lng", lng);
        map.put("Lat", lat);
        map.put("cateId", String.valueOf(cateId));
        map.put("keyWord", keyWord);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", pageSize);
        Xutils.getInstance().post("https://shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                HomeStoreResponse response = gson.fromJson(result, HomeStoreResponse.class);

                if (response != null && "1".equals(response.getCode())) {
                    // Load-more is turned back on after every successful reply, because an earlier
                    // short page may have disabled it.
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    if (pageIndex == 1) {
                        adapter.setList(response.getStoreList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loadMore(response.getStoreList());
                        refreshLayout.finishLoadmore();
                    }
                    // A short page ends paging. With pageSize "10", a reply of 7 stores gives 10 >
                    // 7, so load-more is disabled. Exactly 10 stores keeps it on, so an empty page
                    // may follow.
                    if (Integer.parseInt(pageSize) > response.getStoreList().size())
                        refreshLayout.setEnableLoadmore(false);
                } else if (pageIndex == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    // Rolling the page back makes the next load-more ask for the same page again.
                    // Example: if page 3 fails, pageIndex returns to 2, and the next pull asks for
                    // 3 again.
                    pageIndex--;
                    refreshLayout.finishLoadmore();
                }
                stopSearch();
            }

            @Override
            public void onError(Throwable ex) {
                // A network error follows the same rule: page 1 only stops the refresh, while
                // later pages roll pageIndex back by one.
                if (pageIndex == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadmore();
                }
                stopSearch();
            }
        });
    }
}
