/*
 * Shows a paged, sortable, searchable list of stores for the category id passed in the launching
 * intent. Every query goes through getNetData, which posts the shared fields order, oby, cateId,
 * keyWord, pageIndex and pageSize, plus the stored Lng and Lat, and fills StoreAdapter from the
 * reply. The search box, search button, sort tabs ck1 to ck4 and pull-to-refresh each change those
 * fields and then call getNetData. pageIndex must be set before that call, because the response
 * handler reads it to choose between replacing and appending. The first load clears the loading
 * layout when it finishes; later loads swap the search button for a progress bar.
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
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.HashMap;
import java.util.Map;

public class ItemClassActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout loadingLayout;
    private ProgressBar progress;
    private TextView btnSearch;
    private EditText edSearch;
    private TextView ck1, ck2, ck3, ck4;
    private TwinklingRefreshLayout refreshLayout;
    private ListView shopList;
    private StoreAdapter adapter;
    /**
     * A pageIndex of 1 makes the response handler replace the list; any other value appends to it.
     * pageSize is also compared with the size of each reply to decide whether more pages may
     * exist.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private String cateId;
    /**
     * Sent to the server as they stand; ck1 and both search paths put them back to "0" and "1".
     */
    private String order = "0";
    private String oby = "1";
    /**
     * Each flag flips after its tab is clicked, so repeated clicks on one tab alternate oby. For
     * example, a first ck2 click sees tab1Flag false, so it sends oby "1" with the down arrow and
     * then sets the flag true; the next click sends "0" with the top arrow. tab1Flag belongs to
     * ck2, tab2Flag to ck3 and tab3Flag to ck4.
     */
    private boolean tab1Flag = false;
    private boolean tab2Flag = false;
    private boolean tab3Flag = false;
    /**
     * Only the two search paths overwrite this, so a keyword stays in effect across tab clicks and
     * refreshes.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_class);
        // Read again when ck1 is clicked; if the extra is absent, the value is null and goes into
        // the request map as it is.
        cateId = getIntent().getStringExtra("cateId");
        initView();
        // true selects the first-load path: no progress swap here, and the loading layout is
        // hidden when either callback runs.
        getNetData(true);
    }

    private void initView() {
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        progress = (ProgressBar) findViewById(R.id.progress);
        btnSearch = (TextView) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        edSearch = (EditText) findViewById(R.id.edSearch);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the unspecified action and the search action start a query. When a key
                // event comes with it, only the ACTION_DOWN half passes, so one key press sends
                // one request rather than two.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyWord = edSearch.getText().toString();
                        // A new keyword restarts at page 1 with the default sort, but the tab
                        // arrows and flags keep their current state.
                        pageIndex = 1;
                        order = "0";
                        oby = "1";
                        ScreenUtils.InputHide(ItemClassActivity.this);
                        getNetData(false);
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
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
        // The listener drives paging: pull-down and pull-up both end up in getNetData.
        refreshLayout.setOnRefreshListener(new RefreshListener());

        shopList = (ListView) findViewById(R.id.shopList);
        View emptyView = findViewById(R.id.empty);
        // The ListView shows this view whenever the adapter holds no rows, including after an
        // empty first page.
        shopList.setEmptyView(emptyView);
        adapter = new StoreAdapter(this);
        shopList.setAdapter(adapter);
    }

    /**
     * startSearch and stopSearch form a pair: getNetData calls startSearch for every non-first
     * request, and both callbacks call stopSearch on that path.
     */
    private void startSearch(){
        progress.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.GONE);
    }

    private void stopSearch(){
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
                // Same reset as the editor action, so the button and the keyboard search behave
                // alike.
                keyWord = edSearch.getText().toString();
                pageIndex = 1;
                order = "0";
                oby = "1";
                ScreenUtils.InputHide(ItemClassActivity.this);
                getNetData(false);
                break;

            case R.id.ck1:
                //reset tab
                order = "0";
                oby = "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                pageIndex = 1;
                cateId = getIntent().getStringExtra("cateId");
                getNetData(false);
                break;
            case R.id.ck2:
                order = "1";
                // The flag is read before it is flipped below, so oby and the arrow reflect the
                // state from before this click.
                oby = tab1Flag ? "0" : "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, tab1Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                tab1Flag = !tab1Flag;
                pageIndex = 1;
                getNetData(false);
                break;
            case R.id.ck4:
                // ck4 sends order "2" and uses tab3Flag, while ck3 below sends order "3" and uses
                // tab2Flag.
                order = "2";
                oby = tab3Flag ? "0" : "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, tab3Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg), null);
                tab3Flag = !tab3Flag;
                pageIndex = 1;
                getNetData(false);
                break;
            case R.id.ck3:
                order = "3";
                oby = tab2Flag ? "0" : "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, tab2Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                tab2Flag = !tab2Flag;
                pageIndex = 1;
                getNetData(false);
                break;
        }
    }

    /**
     * Pull-down restarts at page 1 so the handler replaces the list; pull-up increments pageIndex
     * first so the handler appends the next page.
     */
    private class RefreshListener extends RefreshListenerAdapter {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            getNetData(false);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            pageIndex++;
            getNetData(false);
        }
    }

    /**
     * Builds the form map from the current fields and posts it. On success it replaces or appends
     * rows and sets whether load-more stays enabled. Each outcome ends the active refresh
     * indicator and restores either the loading layout or the search button.
     */
    private void getNetData(final boolean fristLoad){
        if (!fristLoad) {
            startSearch();
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetIndexCateList");
        map.put("order", order);
        map.put("oby", oby);
        // Coordinates are read from shared preferences on every call; each one is an empty string
        // if it was never stored.
        String lng = SharePreUtil.getString(this, "Lng", "");
        String lat = SharePreUtil.getString(this, "Lat", "");
        map.put("Lng", lng);
        map.put("Lat", lat);
        map.put("cateId", cateId);
        map.put("keyWord", keyWord);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                HomeStoreResponse response = gson.fromJson(result, HomeStoreResponse.class);
                // Success needs a non-empty result and code "1"; any other reply only stops both
                // indicators, leaving the list unchanged.
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    // Page 1 pairs with finishRefreshing and later pages pair with finishLoadmore,
                    // matching the gesture that started the request.
                    if (pageIndex == 1) {
                        adapter.setList(response.getStoreList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loadMore(response.getStoreList());
                        refreshLayout.finishLoadmore();
                    }
                    // A short page marks the end. With pageSize 10, a reply of 7 stores disables
                    // load-more, while exactly 10 keeps it enabled even if the next page turns out
                    // empty.
                    if (pageSize > response.getStoreList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                    }
                } else {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
                // fristLoad is captured by the callback, so this branch follows the call that made
                // the request, not the current screen state.
                if (fristLoad) {
                    loadingLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    stopSearch();
                }
            }

            @Override
            public void onError(Throwable ex) {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                if (fristLoad) {
                    loadingLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else {
                    stopSearch();
                }
            }
        });
    }
}
