/*
 * Shows a food store list for the user's saved location, with a banner carousel above it, and lets
 * the user narrow the list by category menu, keyword search and four sort tabs. onCreate builds
 * the menu list, binds the views, starts the banner load and fetches the first page. Each user
 * action sets the shared query fields (order, oby, cateId, keyWord, pageIndex) and then calls
 * getNetData. getNetData captures a sequence number and the page before posting, and its callback
 * drops any answer that is no longer the latest. Pull-to-refresh restarts at page 1 and load-more
 * asks for the next page, and a failed load-more steps pageIndex back.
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
import com.jude.rollviewpager.RollPagerView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.RollViewAdapter;
import com.dorlalia.app.adapter.StoreAdapter;
import com.dorlalia.app.adapter.TakeOutMenuGridAdapter;
import com.dorlalia.app.bean.ItemMenu;
import com.dorlalia.app.net.BannerModel;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.HomeStoreResponse;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.widget.NoScrollListView;
import com.dorlalia.app.widget.NoSlideGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeishiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 1-based page number sent to the server; every new query resets it to 1 and only load-more
     * advances it.
     */
    private int pageIndex = 1;
    /**
     * Incremented once per request; a callback whose captured value differs from this one has been
     * overtaken by a newer request and is ignored.
     */
    private int requestSeq = 0;
    /**
     * Kept as a String because it goes straight into the request map; onResponse also parses it to
     * compare with the size of the returned page.
     */
    private String pageSize = "10";
    /**
     * Sort selectors sent as they are: order picks the active tab ("0" for ck1, "1", "3" and "2"
     * for ck2, ck3 and ck4) and oby its direction, which repeat taps on the same tab toggle.
     */
    private String order = "0";
    private String oby = "1";
    /**
     * 257 is also the id of the last entry in initMenus, so resetting to it gives the same filter
     * as tapping that entry.
     */
    private int cateId = 257;//类型id

    private ProgressBar progress;
    private TextView btnSearch;
    private EditText edSearch;

    private RollPagerView mRollViewPager;
    private RollViewAdapter banner;
    private NoSlideGridView menusGridView;
    private TextView ck1, ck2, ck3, ck4;
    /**
     * Direction toggles for ck2, ck3 and ck4 in that order; each tab keeps its own flag, so
     * leaving a tab and coming back resumes its last direction.
     */
    private boolean tab1Flag = false, tab2Flag = false, tab3Flag = false;
    private TwinklingRefreshLayout refreshLayout;
    private NoScrollListView shopList;
    private StoreAdapter adapter;
    /**
     * Empty means no keyword filter; it is sent in every request, including menu and sort
     * requests.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_out);
        // initMenus must run before initView, which builds the grid adapter from itemMenus, and
        // initView must run before the banner call so that mRollViewPager is already bound.
        initMenus();
        initView();
        BannerModel.getInstance().init(this).setRollPagerView(mRollViewPager)._GetBannerList("21");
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
                    // The text is read before the box is cleared, so the query keeps the keyword
                    // while the field empties; with an empty box the fields are still reset but no
                    // request is sent.
                    keyWord = edSearch.getText().toString();
                    pageIndex = 1;
                    order = "0";
                    oby = "1";
                    edSearch.setText("");
                    cateId = 257;
                    ScreenUtils.InputHide(MeishiActivity.this);
                    if (!TextUtils.isEmpty(keyWord)) {
                        getNetData();
                    }
                }
                return false;
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(this);
        mRollViewPager = (RollPagerView) findViewById(R.id.rollViewPager);
        menusGridView = findViewById(R.id.mainMenus);
        menusGridView.setAdapter(new TakeOutMenuGridAdapter(this, itemMenus));
        menusGridView.setOnItemClickListener(new Menu1ItemClickListener());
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

    /**
     * Returns true when a later getNetData call has overtaken the request numbered seq. For a
     * stale load-more it still ends the footer animation, so the spinner is not left running.
     * Example: load-more sends seq 4 for page 2, then a sort tap sends seq 5; the seq-4 answer is
     * dropped here and only seq 5 updates the list.
     */
    private boolean isStale(int seq, int page) {
        if (seq == requestSeq) {
            return false;
        }
        if (page > 1) {
            refreshLayout.finishLoadmore();
        }
        return true;
    }

    /**
     * Ends the animation that matches the failed page. For a load-more it rewinds pageIndex, so
     * after page 3 fails pageIndex is 2 and the next pull-up asks for page 3 again.
     */
    private void finishFailedRequest(int page) {
        if (page == 1) {
            refreshLayout.finishRefreshing();
        } else {
            refreshLayout.finishLoadmore();
            pageIndex = page - 1;
        }
    }

    private List<ItemMenu> itemMenus;


    private void initMenus() {
        itemMenus = new ArrayList<>();
        itemMenus.add(new ItemMenu(4, R.drawable.xiaochi, "小吃"));
        itemMenus.add(new ItemMenu(5, R.drawable.jiudian, "酒店"));
        itemMenus.add(new ItemMenu(104, R.drawable.yinpin, "饮品"));
        itemMenus.add(new ItemMenu(107, R.drawable.gaodian, "糕点"));
        itemMenus.add(new ItemMenu(108, R.drawable.rihanliaoli, "日韩料理"));
        itemMenus.add(new ItemMenu(109, R.drawable.xishicandian, "西式快餐"));
        itemMenus.add(new ItemMenu(635, R.drawable.longxiashaokao, "龙虾烧烤"));
        itemMenus.add(new ItemMenu(257, R.drawable.quanbu, "全部分类"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSearch:
                // Same reset as the keyboard search action: default sort, category 257, page 1,
                // then a request only when the keyword is not empty.
                keyWord = edSearch.getText().toString();
                pageIndex = 1;
                order = "0";
                oby = "1";
                edSearch.setText("");
                cateId = 257;
                ScreenUtils.InputHide(this);
                if (!TextUtils.isEmpty(keyWord)) {
                    getNetData();
                }
                break;
            case R.id.ck1:
                // Restores the default sort, points every arrow down and resets the category to
                // 257; the direction flags are left unchanged.
                order = "0";
                oby = "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                cateId = 257;
                pageIndex = 1;
                getNetData();
                break;
            case R.id.ck2:
                order = "1";
                // The flag is read before it is flipped: the first tap sends oby "1" with a down
                // arrow, the second sends "0" with an up arrow, and the pattern repeats.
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

    private void getNetData() {
        startSearch();
        // The sequence number and page are captured at send time so the callbacks can tell whether
        // they still answer the latest query and which page they asked for.
        final int seq = ++requestSeq;
        final int page = pageIndex;
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetBfoodList");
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
                // A stale answer returns without calling stopSearch, leaving the progress bar to
                // the latest request's callback.
                if (isStale(seq, page)) {
                    return;
                }
                Gson gson = new Gson();
                HomeStoreResponse response = gson.fromJson(result, HomeStoreResponse.class);
                // A null parse or any code other than "1" takes the same failure path as a network
                // error.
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
                    // A short page means no more data: with pageSize 10, a reply of 7 stores
                    // disables load-more, while exactly 10 leaves it on until a later page comes
                    // back short.
                    if (Integer.parseInt(pageSize) > response.getStoreList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    finishFailedRequest(page);
                }
                stopSearch();
            }

            @Override
            public void onError(Throwable ex) {
                if (isStale(seq, page)) {
                    return;
                }
                finishFailedRequest(page);
                stopSearch();
            }
        });
    }

    /**
     * Pull-down restarts at page 1; pull-up requests the next page, which finishFailedRequest
     * rewinds if it fails.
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
            // The tapped entry's id becomes the category filter and the keyword is cleared, while
            // the sort order and direction stay as they were.
            cateId = Integer.parseInt(itemMenus.get(position).getId());
            keyWord = "";
            pageIndex = 1;
            getNetData();
        }
    }
}
