/*
 * Shows a paged list of stores from a remote handler, with keyword search, four sort tabs,
 * pull-to-refresh and load-more. Click handlers, the editor action and the refresh listener only
 * change the shared fields (pageIndex, order, oby, cateId, keyWord) and then call getNetData,
 * which posts those fields as they stand. The response callback replaces the adapter's list when
 * pageIndex is 1 and appends otherwise, then decides whether load-more stays enabled. startSearch
 * and stopSearch swap the progress bar and search button around each request, and finishFailedLoad
 * ends the refresh state and undoes a load-more page step.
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

public class WineShopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page number sent to the server. A value of 1 means the response replaces the list; anything
     * higher means it is appended. onLoadMore raises it before the request, and a failed load-more
     * lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Kept as a string because it is sent as-is. It is also parsed in the callback: a page with
     * fewer items than this turns load-more off.
     */
    private String pageSize = "10";
    /**
     * Sort key sent to the server. ck1 sets "0", ck2 "1", ck4 "2" and ck3 "3". A search resets it
     * to "0".
     */
    private String order = "0";
    /**
     * Sort direction sent with order. ck1 and a search reset it to "1". The other tabs set it from
     * their flag: "0" when the flag was true, "1" otherwise.
     */
    private String oby = "1";
    /**
     * Sent as cateId on every request. Only a search and ck1 assign it, and both set it back to 5.
     */
    private int cateId = 5;
    /**
     * Direction flags for ck2 (tab1Flag), ck3 (tab2Flag) and ck4 (tab3Flag). Each one flips on
     * every click of its tab and is never reset by the other tabs. Returning to a tab therefore
     * continues from its last direction.
     */
    private boolean tab1Flag = false;
    private boolean tab2Flag = false;
    private boolean tab3Flag = false;
    /**
     * Sent on every request, refresh and load-more included, so a search stays in force across
     * sort changes. Only a search replaces it.
     */
    private String keyWord = "";
    private EditText edSearch;
    private TextView btnSearch;
    private TextView ck1, ck2, ck3, ck4;
    private ProgressBar progress;
    private TwinklingRefreshLayout refreshLayout;
    private StoreAdapter adapter;
    private NoScrollListView shopList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel);
        // initView must come first: getNetData uses progress and btnSearch right away, and the
        // callback uses refreshLayout and adapter.
        initView();
        getNetData();
    }

    private void initView() {

        findViewById(R.id.btnBack).setOnClickListener(this);
        progress = (ProgressBar) findViewById(R.id.progress);
        btnSearch = (TextView) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        edSearch = (EditText) findViewById(R.id.edSearch);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for an unspecified or search action, whether or not a KeyEvent comes
                // with it. Returning false lets the editor's default
                // handling continue.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is read before the box is cleared on the next lines, so the
                    // query stays active while the box shows empty.
                    keyWord = edSearch.getText().toString();
                    pageIndex = 1;
                    order = "0";
                    oby = "1";
                    edSearch.setText("");
                    cateId = 5;
                    ScreenUtils.InputHide(WineShopActivity.this);
                    // An empty box still resets paging and sort and sets keyWord to "" but sends
                    // nothing. The list keeps its old rows until the next refresh, which then goes
                    // out without a keyword.
                    if (!TextUtils.isEmpty(keyWord))
                        getNetData();
                }
                return false;
            }
        });
        ck1 = (TextView) findViewById(R.id.ck1);
        ck1.setOnClickListener(this);
        ck2 = (TextView) findViewById(R.id.ck2);
        ck2.setOnClickListener(this);
        ck3 = (TextView) findViewById(R.id.ck3);
        ck3.setOnClickListener(this);
        ck4 = (TextView) findViewById(R.id.ck4);
        ck4.setOnClickListener(this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        // Applies the shared refresh header and footer styling before the listener is attached.
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        shopList = (NoScrollListView) findViewById(R.id.shopList);
        adapter = new StoreAdapter(this);
        shopList.setAdapter(adapter);
    }

    /**
     * Hides the search button while a request runs, so it cannot be tapped again until stopSearch
     * shows it. The keyboard search action still works during that time.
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
     * On page 1 only the refresh animation ends. Otherwise the page number is rolled back, because
     * onLoadMore raised it before sending. For example, a failed request for page 3 leaves
     * pageIndex at 2, so the next load-more asks for page 3 again.
     */
    private void finishFailedLoad() {
        if (pageIndex == 1) {
            refreshLayout.finishRefreshing();
        } else {
            pageIndex--;
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // Same reset as the keyboard search action: take the text, go back to page 1 with the
            // default sort and cateId, clear the box and hide the keyboard.
            case R.id.btnSearch:
                keyWord = edSearch.getText().toString();
                pageIndex = 1;
                order = "0";
                oby = "1";
                edSearch.setText("");
                cateId = 5;
                ScreenUtils.InputHide(WineShopActivity.this);
                if (!TextUtils.isEmpty(keyWord))
                    getNetData();
                break;
            // Default sort. It resets the arrows on the other three tabs but leaves their
            // direction flags as they were.
            case R.id.ck1:
                order = "0";
                oby = "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.drawable.arrow_down_bg),
                        null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.drawable.arrow_down_bg),
                        null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.drawable.arrow_down_bg),
                        null);
                pageIndex = 1;
                cateId = 5;
                getNetData();
                break;
            case R.id.ck2:
                order = "1";
                // The arrow drawn matches the direction being sent. For example, the first click
                // has tab1Flag false, so it sends oby "1" with the down arrow and sets the flag
                // true. The second click sends "0" with the up arrow.
                oby = tab1Flag ? "0" : "1";
                int id = tab1Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg;
                ck2.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, id),
                        null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.drawable.arrow_down_bg),
                        null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.drawable.arrow_down_bg),
                        null);
                tab1Flag = !tab1Flag;
                pageIndex = 1;
                getNetData();
                break;
            // This case is ck4, handled before ck3; it sends order "2" and uses tab3Flag.
            case R.id.ck4:
                order = "2";
                oby = tab3Flag ? "0" : "1";
                int ide = tab3Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg;
                ck2.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.drawable.arrow_down_bg),
                        null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.drawable.arrow_down_bg),
                        null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, ide),
                        null);
                // Same as tab3Flag = !tab3Flag.
                tab3Flag = !tab3Flag ? true : false;
                pageIndex = 1;
                getNetData();
                break;
            // This case is ck3; it sends order "3" and uses tab2Flag.
            case R.id.ck3:
                order = "3";
                oby = tab2Flag ? "0" : "1";
                int idr = tab2Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg;
                ck2.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.drawable.arrow_down_bg),
                        null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, idr),
                        null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.drawable.arrow_down_bg),
                        null);
                // Same as tab2Flag = !tab2Flag.
                tab2Flag = !tab2Flag ? true : false;
                pageIndex = 1;
                getNetData();
                break;
        }
    }

    /**
     * Each call posts a new request built from the current field values. The callback later reads
     * pageIndex as it is at that moment to choose between replace and append.
     */
    private void getNetData() {
        startSearch();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetIndexCateList");
        map.put("order", order);
        map.put("oby", oby);
        // Coordinates are read from shared preferences on every call; when they were never stored,
        // empty strings are sent.
        String lng = SharePreUtil.getString(this, "Lng", "");
        String lat = SharePreUtil.getString(this, "Lat", "");
        map.put("Lng", lng);
        map.put("Lat", lat);
        map.put("cateId", String.valueOf(cateId));
        map.put("keyWord", keyWord);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", pageSize);
        Xutils.getInstance().post("https://www.api-host.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                // Gson returns null for a null or empty body, which the check below covers.
                HomeStoreResponse response = gson.fromJson(result, HomeStoreResponse.class);
                // Only code "1" updates the list; other codes just end the refresh or load-more.
                // stopSearch still runs for any response that parses.
                if (response != null && "1".equals(response.getCode())) {
                    // Both gestures are switched back on with every successful page, since an
                    // earlier short page may have turned load-more off.
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    if (pageIndex == 1) {
                        adapter.setList(response.getStoreList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loadMore(response.getStoreList());
                        refreshLayout.finishLoadmore();
                    }
                    // Last-page test. With pageSize "10", a page of 7 stores makes 10 > 7 true and
                    // load-more is disabled. A full page of 10 keeps it enabled.
                    if (Integer.parseInt(pageSize) > response.getStoreList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    finishFailedLoad();
                }
                stopSearch();
            }

            @Override
            public void onError(Throwable ex) {
                finishFailedLoad();
                stopSearch();
            }
        });
    }

    /**
     * Turns the layout's gestures into page changes. A refresh restarts at page 1 and a load-more
     * asks for the next page, both keeping the current sort and keyword.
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
            pageIndex++;
            getNetData();
        }
    }
}
