/*
 * Shows a paged store list for category 45 near the user's saved location, which the user can
 * search by keyword and sort with four tabs. onCreate binds the views and then fetches the first
 * page. Search, tab taps, pull-to-refresh and load-more each set the shared query fields (order,
 * oby, cateId, keyWord, pageIndex) and call getNetData. getNetData posts those fields with action
 * GetLifeList and fills or extends the StoreAdapter from the reply. A load-more that ends in
 * onError steps pageIndex back, so the same page is requested on the next pull-up.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.StoreAdapter;
import com.dorlalia.app.bean.ItemMenu;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.HomeStoreResponse;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.widget.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShenHuoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 1-based page number sent to the server; every new query resets it to 1, and only load-more
     * advances it.
     */
    private int pageIndex = 1;
    /**
     * Kept as a String for the request map, and parsed in onResponse to decide whether the last
     * page has been reached.
     */
    private String pageSize = "10";
    /**
     * Sort selectors sent as they are: order names the active tab ("0" for ck1, "1", "3" and "2"
     * for ck2, ck3 and ck4) and oby its direction.
     */
    private String order = "0";
    private String oby = "1";
    /**
     * Default category that the search and ck1 both restore.
     */
    private int cateId = 45;

    private ProgressBar progress;
    private TextView btnSearch;
    private EditText edSearch;

    private TextView ck1, ck2, ck3, ck4;
    /**
     * Direction toggles for ck2, ck3 and ck4 in that order; each tab keeps its own flag across tab
     * switches.
     */
    private boolean tab1Flag = false, tab2Flag = false, tab3Flag = false;
    private TwinklingRefreshLayout refreshLayout;
    private NoScrollListView shopList;
    private StoreAdapter adapter;
    /**
     * Empty means no keyword filter; it is sent in every request.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel);
        initView();
        // initView must run first, because getNetData and its callbacks use progress, btnSearch,
        // refreshLayout and adapter.
        getNetData();
    }


    private void initView() {
        progress = findViewById(R.id.progress);
        btnSearch = findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        edSearch = findViewById(R.id.edSearch);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A KeyEvent other than a key press is ignored, so Enter searches once. A null
                    // event from the soft keyboard still searches.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    // The text is read before the box is cleared; with an empty box the query
                    // fields are still reset but no request is sent.
                    keyWord = edSearch.getText().toString();
                    pageIndex = 1;
                    order = "0";
                    oby = "1";
                    cateId = 45;
                    edSearch.setText("");
                    ScreenUtils.InputHide(ShenHuoActivity.this);
                    if (!TextUtils.isEmpty(keyWord)) {
                        getNetData();
                    }
                }
                return false;
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(this);
        ck1 = findViewById(R.id.ck1);
        ck1.setOnClickListener(this);
        ck2 = findViewById(R.id.ck2);
        ck2.setOnClickListener(this);
        ck3 = findViewById(R.id.ck3);
        ck3.setOnClickListener(this);
        ck4 = findViewById(R.id.ck4);
        ck4.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        shopList = findViewById(R.id.shopList);
        adapter = new StoreAdapter(this);
        shopList.setAdapter(adapter);
    }

    /**
     * Hides the search button behind the progress bar while a request is in flight; stopSearch
     * swaps them back.
     */
    private void startSearch() {
        progress.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.GONE);
    }


    private void stopSearch() {
        progress.setVisibility(View.GONE);
        btnSearch.setVisibility(View.VISIBLE);
    }


    private List<ItemMenu> itemMenus;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSearch:
                // Same reset as the keyboard search action: default sort, category 45, page 1,
                // then a request only when the keyword is not empty.
                keyWord = edSearch.getText().toString();
                pageIndex = 1;
                order = "0";
                oby = "1";
                cateId = 45;
                edSearch.setText("");
                ScreenUtils.InputHide(this);
                if (!TextUtils.isEmpty(keyWord)) {
                    getNetData();
                }
                break;
            case R.id.ck1:
                // Restores the default sort, points every arrow down and resets the category to
                // 45; the direction flags keep their values.
                order = "0";
                oby = "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                cateId = 45;
                pageIndex = 1;
                getNetData();
                break;
            case R.id.ck2:
                order = "1";
                // The flag is read before it is flipped: the first tap sends oby "1" with a down
                // arrow, the second sends "0" with an up arrow, and so on.
                oby = tab1Flag ? "0" : "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, tab1Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                tab1Flag = !tab1Flag;
                pageIndex = 1;
                getNetData();
                break;
            // ck4 pairs order "2" with tab3Flag, while ck3 below pairs order "3" with tab2Flag.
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

    /**
     * Sends every query field on each call, so the server always receives the full current filter,
     * sort and page, not only the field that changed.
     */
    private void getNetData() {
        // Shows the progress bar in place of the search button until stopSearch in onResponse
        // or onError swaps them back.
        startSearch();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetLifeList");
        map.put("order", order);
        map.put("oby", oby);
        // Location comes from shared preferences and falls back to empty strings when none has
        // been stored.
        String lng = SharePreUtil.getString(this, "Lng", "");
        String lat = SharePreUtil.getString(this, "Lat", "");
        map.put("Lng", lng);
        map.put("Lat", lat);
        map.put("cateId", String.valueOf(cateId));
        map.put("keyWord", keyWord);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", pageSize);
        Xutils.getInstance().post("https://www.api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                HomeStoreResponse response = gson.fromJson(result, HomeStoreResponse.class);
                // Only a parsed reply with code "1" updates the list and re-enables
                // pull-to-refresh and load-more.
                if (response != null && "1".equals(response.getCode())) {
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    // Page 1 replaces the list and ends the pull-to-refresh; later pages are
                    // appended and end the load-more.
                    if (pageIndex == 1) {
                        adapter.setList(response.getStoreList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loadMore(response.getStoreList());
                        refreshLayout.finishLoadmore();
                    }
                    // A short page means no more data: with pageSize 10, a reply of 6 stores
                    // disables load-more, while exactly 10 keeps it on until a later page is
                    // short.
                    if (Integer.parseInt(pageSize) > response.getStoreList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                }
                stopSearch();
            }

            @Override
            public void onError(Throwable ex) {
                // A failed load-more rewinds pageIndex, so if page 3 fails the field goes back to
                // 2 and the next pull-up asks for page 3 again.
                if (pageIndex == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    pageIndex -= 1;
                    refreshLayout.finishLoadmore();
                }
                stopSearch();
            }
        });
    }

    /**
     * Pull-down restarts at page 1; pull-up advances one page before requesting it, and onError
     * undoes that advance on failure.
     */
    private class RefreshListener extends RefreshListenerAdapter {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            getNetData();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            pageIndex += 1;
            getNetData();
        }
    }

    private class Menu1ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            cateId = Integer.parseInt(itemMenus.get(position).getId());
            keyWord = "";
            pageIndex = 1;
            getNetData();
        }
    }
}
