/*
 * Runs a product keyword search screen. It shows server-provided popular keywords and the user's
 * saved search history as tappable labels, sends a paged search request for the chosen keyword,
 * and swaps the suggestion panel for a sortable result list. Every entry point (keyboard action,
 * search button, keyword label, sort tab, load-more) sets the shared fields keyWord, order, oby,
 * cateId, pageIndex and the coordinates, then calls getSeachGoodNew, which reads them to build the
 * request. A successful reply adds the keyword to a per-user history list kept in shared
 * preferences, fills or extends the adapter, and decides whether more pages can load. The layout
 * stays invisible until the enter transition finishes, and back steps from results to suggestions
 * before leaving.
 */
package com.dorlalia.app.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.SearchAdapter;
import com.dorlalia.app.controller.animationUtils.TransitionController;
import com.dorlalia.app.controller.listener.TransitionCustomListener;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.SearchKeyResponse;
import com.dorlalia.app.response.SearchResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles its own button and sort-tab clicks through onClick; the keyword labels and the list's
 * load-more footer use their own listeners.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView btnSearch;
    private ListView shopList;
    private SearchAdapter adapter;
    private FlowLayout flowlayout;
    private FlowLayout flowlayout1;
    private EditText edSearch;
    private ScrollView searchMessage;
    private TextView ck1, ck2, ck3, ck4;
    /**
     * searchResult and the searchMessage scroll view are shown one at a time: results replace
     * suggestions after a successful search, and back restores the suggestions.
     */
    private LinearLayout searchResult, netKey, locKey;

    /**
     * Longitude and latitude as saved strings, empty when nothing is stored. They are re-read from
     * preferences before each new search, so the request carries the latest saved position.
     */
    private String Lng;
    private String Lat;

    private List<Button> buttons = new ArrayList<>();
    private List<Button> buttons1 = new ArrayList<>();
    /**
     * The keyword history, loaded from and saved to preferences under a key that includes the user
     * id, so each user keeps a separate list.
     */
    private List<String> locSearchKey = new ArrayList<>();
    /**
     * order selects the sort field sent to the server ("0" for ck1, "1" for ck2, "3" for ck3, "2"
     * for ck4) and oby its direction, "1" or "0". Both are sent as the strings set here.
     */
    private String order = "0";
    private String oby = "0";
    private String cateId = "0";
    /**
     * The keyword of the current search. Sort tabs and load-more reuse it, so they request nothing
     * until a keyword has been searched.
     */
    private String keyWord;
    /**
     * One-based page number. New searches and sort changes reset it to 1, load-more raises it, and
     * a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Each sort tab keeps its own flag, which chooses that tab's direction and flips on every tap.
     * The flags are never reset, so a tab resumes its alternation when picked again after another
     * tab.
     */
    private boolean tab1Flag = false;
    private boolean tab2Flag = false;
    private boolean tab3Flag = false;

    private TwinklingRefreshLayout refreshLayout;
    private LinearLayout parentSearchLayout;
    private ProgressBar progress;

    /**
     * Points at the live activity from onCreate until onDestroy clears it, so other code can reach
     * this screen while it exists.
     */
    public static SearchActivity instance = null;

    /**
     * Order matters here: history must load before setLocitionLabel builds its labels, and the
     * views must exist before either network callback or the transition listener touches them.
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        instance = this;
        Lng = SharePreUtil.getString(this, "Lng", "");
        Lat = SharePreUtil.getString(this, "Lat", "");
        locSearchKey = SharePreUtil.loadArray(this, "SearchKeyListName_" + UserUitls.getUserId());
        // A missing or empty saved list is replaced by a fresh ArrayList, so later add calls have
        // a list to work on.
        if (ListUtils.isEmpty(locSearchKey)) {
            locSearchKey = new ArrayList<>();
        }
        initView();
        initDisplay();
        setLocitionLabel();
        SampleApplicationLike.getInstance().AddActivity(this);
        // The layout was hidden in initView; it becomes visible only when the enter animation
        // ends, so content doesn't show during the transition.
        TransitionController.getInstance().setEnterListener(new TransitionCustomListener() {

            @Override
            public void onTransitionStart(Animator animation) {
            }

            @Override
            public void onTransitionEnd(Animator animation) {
                parentSearchLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onTransitionCancel(Animator animation) {
            }
        });
        TransitionController.getInstance().show(this, getIntent());
    }

    /**
     * Clears the static reference and unregisters from the application before the superclass
     * teardown runs.
     */
    @Override
    protected void onDestroy() {
        instance = null;
        SampleApplicationLike.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void initView() {
        parentSearchLayout = (LinearLayout) findViewById(R.id.parentSearchLayout);
        // Stays invisible until the enter transition's end callback reveals it.
        parentSearchLayout.setVisibility(View.INVISIBLE);
        progress = (ProgressBar) findViewById(R.id.progress);
        searchResult = (LinearLayout) findViewById(R.id.searchResult);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        flowlayout = (FlowLayout) findViewById(R.id.flowlayout);
        flowlayout1 = (FlowLayout) findViewById(R.id.flowlayout1);
        edSearch = (EditText) findViewById(R.id.edSearch);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL arrives when the hardware Enter key is used with no IME action;
                // IME_ACTION_SEARCH comes from the soft keyboard's search key.
                if (actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search runs for the search action or when the action arrives with a
                    // KeyEvent. Returning false leaves the default editor handling in place.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null) {
                        // A new query always starts at page 1 with order "0" and oby "1", the same
                        // defaults as the search button and the keyword labels. Unlike the search
                        // button, this path leaves the typed text in the field.
                        keyWord = edSearch.getText().toString();
                        pageIndex = 1;
                        order = "0";
                        oby = "1";
                        Lng = SharePreUtil.getString(SearchActivity.this, "Lng", "");
                        Lat = SharePreUtil.getString(SearchActivity.this, "Lat", "");
                        ScreenUtils.InputHide(SearchActivity.this);
                        if (!TextUtils.isEmpty(keyWord)) {
                            getSeachGoodNew();
                        }
                    }
                }
                return false;
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(this);
        btnSearch = (TextView) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        findViewById(R.id.delLocKey).setOnClickListener(this);
        netKey = (LinearLayout) findViewById(R.id.netKey);
        locKey = (LinearLayout) findViewById(R.id.locKey);
        shopList = (ListView) findViewById(R.id.shopList);
        // The list shows the empty view whenever the adapter has no rows, for example after a
        // search that returns no goods.
        shopList.setEmptyView(findViewById(R.id.empty));
        adapter = new SearchAdapter(this);
        shopList.setAdapter(adapter);
        searchMessage = (ScrollView) findViewById(R.id.searchMessage);
        ck1 = (TextView) findViewById(R.id.ck1);
        ck1.setOnClickListener(this);
        ck2 = (TextView) findViewById(R.id.ck2);
        ck2.setOnClickListener(this);
        ck3 = (TextView) findViewById(R.id.ck3);
        ck3.setOnClickListener(this);
        ck4 = (TextView) findViewById(R.id.ck4);
        ck4.setOnClickListener(this);
    }

    /**
     * Fetches up to ten popular keywords from the server and turns each into a label in
     * flowlayout. On error nothing is shown, and netKey keeps its layout state.
     */
    private void initDisplay() {
        //标签
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetKeyWord");
        map.put("top", "10");
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The reply is parsed before the checks. The code "1" marks success; any other
                // reply leaves the panel untouched.
                SearchKeyResponse response = new Gson().fromJson(result, SearchKeyResponse.class);
                if (!TextUtils.isEmpty(result) && response != null && "1".equals(response.getCode())) {
                    if (ListUtils.isEmpty(response.getKeyList())) {
                        netKey.setVisibility(View.GONE);
                    } else {
                        netKey.setVisibility(View.VISIBLE);
                        for (int i = 0; i < response.getKeyList().size(); i++) {
                            int ranHeight = ScreenUtils.dip2px(SearchActivity.this, 30);
                            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ranHeight);
                            lp.setMargins(ScreenUtils.dip2px(SearchActivity.this, 5), 0, ScreenUtils.dip2px(SearchActivity.this, 5), 0);
                            Button tv = new Button(SearchActivity.this);
                            tv.setPadding(ScreenUtils.dip2px(SearchActivity.this, 10), 0, ScreenUtils.dip2px(SearchActivity.this, 10), 0);
                            tv.setTextColor(Color.parseColor("#999999"));
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            tv.setText(response.getKeyList().get(i).getKeyWord());
                            // The tag carries the keyword, so the shared click logic reads it from
                            // the view instead of capturing the loop index.
                            tv.setTag(response.getKeyList().get(i).getKeyWord());
                            tv.setGravity(Gravity.CENTER);
                            tv.setLines(1);
                            tv.setBackgroundResource(R.drawable.item_flow_bg);
                            // Tapping a label runs a fresh search for its keyword with the default
                            // sort, hiding the keyboard first.
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pageIndex = 1;
                                    order = "0";
                                    oby = "1";
                                    Lng = SharePreUtil.getString(SearchActivity.this, "Lng", "");
                                    Lat = SharePreUtil.getString(SearchActivity.this, "Lat", "");
                                    ScreenUtils.InputHide(SearchActivity.this);
                                    keyWord = (String) v.getTag();
                                    if (!TextUtils.isEmpty(keyWord)) {
                                        getSeachGoodNew();
                                    }
                                }
                            });
                            buttons.add(tv);
                            flowlayout.addView(tv, lp);
                        }
                    }
                    // Repacks the labels after all are added. It also runs on a successful reply
                    // with an empty keyword list, when there are no children.
                    flowlayout.relayoutToCompress();
                }
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    /**
     * Builds one label per saved history entry in flowlayout1, with the same look and click
     * behaviour as the popular keywords. An empty history hides the locKey section.
     */
    private void setLocitionLabel() {
        if (ListUtils.isEmpty(locSearchKey)) {
            locKey.setVisibility(View.GONE);
        } else {
            locKey.setVisibility(View.VISIBLE);
            for (int i = 0; i < locSearchKey.size(); i++) {
                int ranHeight = ScreenUtils.dip2px(SearchActivity.this, 30);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ranHeight);
                lp.setMargins(ScreenUtils.dip2px(SearchActivity.this, 5), 0, ScreenUtils.dip2px(SearchActivity.this, 5), 0);
                Button tv = new Button(SearchActivity.this);
                tv.setPadding(ScreenUtils.dip2px(SearchActivity.this, 10), 0, ScreenUtils.dip2px(SearchActivity.this, 10), 0);
                tv.setTextColor(Color.parseColor("#999999"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setText(locSearchKey.get(i));
                tv.setTag(locSearchKey.get(i));
                tv.setGravity(Gravity.CENTER);
                tv.setLines(1);
                tv.setBackgroundResource(R.drawable.item_flow_bg);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pageIndex = 1;
                        order = "0";
                        oby = "1";
                        Lng = SharePreUtil.getString(SearchActivity.this, "Lng", "");
                        Lat = SharePreUtil.getString(SearchActivity.this, "Lat", "");
                        ScreenUtils.InputHide(SearchActivity.this);
                        keyWord = (String) v.getTag();
                        if (!TextUtils.isEmpty(keyWord)) {
                            getSeachGoodNew();
                        }
                    }
                });
                buttons1.add(tv);
                flowlayout1.addView(tv, lp);
            }
        }
        flowlayout1.relayoutToCompress();
    }


    /**
     * Back leaves the screen only when suggestions are showing; from results it returns to
     * suggestions. consumed stays false for back in both branches, and other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (searchMessage.getVisibility() == View.VISIBLE) {
                    TransitionController.getInstance().exitActivity(this);
                } else {
                    searchMessage.setVisibility(View.VISIBLE);
                    searchResult.setVisibility(View.GONE);
                }
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    /**
     * btnBack mirrors the back key. The sort tabs ck2, ck3 and ck4 toggle direction on repeated
     * taps and show an up or down arrow, while ck1 resets to the default sort and sets every other
     * arrow to down.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                if (searchMessage.getVisibility() == View.VISIBLE) {
                    TransitionController.getInstance().exitActivity(this);
                } else {
                    searchMessage.setVisibility(View.VISIBLE);
                    searchResult.setVisibility(View.GONE);
                }
                break;
            case R.id.btnSearch:
                keyWord = edSearch.getText().toString();
                pageIndex = 1;
                order = "0";
                oby = "1";
                Lng = SharePreUtil.getString(this, "Lng", "");
                Lat = SharePreUtil.getString(this, "Lat", "");
                // The field is cleared after its text was copied into keyWord, so the request
                // still carries the entered term.
                edSearch.setText("");
                ScreenUtils.InputHide(this);
                if (!TextUtils.isEmpty(keyWord)) {
                    getSeachGoodNew();
                }
                break;
            case R.id.ck1:
                order = "0";
                oby = "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                pageIndex = 1;
                // ck1 also resets the category to "0"; the other tabs keep whatever cateId holds.
                cateId = "0";
                getSeachGoodNew();
                break;
            case R.id.ck2: {
                order = "1";
                // Worked example: tab1Flag starts false, so the first tap sends order "1" with oby
                // "1" and a down arrow, then the flag becomes true. A second tap sends oby "0"
                // with an up arrow and sets the flag back to false.
                oby = tab1Flag ? "0" : "1";
                int arrowDrawable = tab1Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg;
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, arrowDrawable), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                tab1Flag = !tab1Flag;
                pageIndex = 1;
                getSeachGoodNew();
                break;
            }
            // Same toggle as ck2, but with order "2" and tab3Flag.
            case R.id.ck4: {
                order = "2";
                oby = tab3Flag ? "0" : "1";
                int arrowDrawable = tab3Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg;
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, arrowDrawable), null);
                tab3Flag = !tab3Flag ? true : false;
                pageIndex = 1;
                getSeachGoodNew();
                break;
            }
            // Same toggle as ck2, but with order "3" and tab2Flag.
            case R.id.ck3: {
                order = "3";
                oby = tab2Flag ? "0" : "1";
                int arrowDrawable = tab2Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg;
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, arrowDrawable), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                tab2Flag = !tab2Flag ? true : false;
                pageIndex = 1;
                getSeachGoodNew();
                break;
            }
            // Saves an empty history for this user. The section is hidden only when the save
            // reports success, and the existing labels in flowlayout1 stay in place.
            case R.id.delLocKey:
                locSearchKey = new ArrayList<>();
                boolean flas = SharePreUtil.saveArray(locSearchKey, SearchActivity.this, "SearchKeyListName_" + UserUitls.getUserId());
                if (flas) {
                    locKey.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * While a request is in flight, the progress bar takes the search button's place; stopSearch
     * swaps them back when a reply or error arrives.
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
     * Sends one page request built from the shared fields; tradId is always "0", and pageIndex and
     * pageSize go as decimal strings. It does nothing when keyWord is null or empty, so no spinner
     * appears.
     */
    private void getSeachGoodNew() {
        if (!TextUtils.isEmpty(keyWord)) {
            startSearch();
            Map<String, String> map = new HashMap<>();
            map.put("action", "GetSeachGoodNew");
            map.put("order", order);
            map.put("oby", oby);
            map.put("Lng", Lng);
            map.put("Lat", Lat);
            map.put("tradId", "0");
            map.put("cateId", cateId);
            map.put("keyWord", keyWord);
            map.put("pageIndex", String.valueOf(pageIndex));
            map.put("pageSize", String.valueOf(pageSize));
            Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                @Override
                public void onResponse(String result) {
                    SearchResponse response = new Gson().fromJson(result, SearchResponse.class);
                    if (!TextUtils.isEmpty(result) && response != null && "1".equals(response.getCode())) {

                        // The keyword is saved to history only after a successful reply.
                        locSearchKey.add(keyWord);
                        // A LinkedHashSet keeps each keyword's first position, so a repeat doesn't
                        // move to the end: ["a","b"] plus "a" gives ["a","b","a"] and then
                        // ["a","b"].
                        Set<String> set = new LinkedHashSet<String>();
                        set.addAll(locSearchKey);
                        locSearchKey.clear();
                        locSearchKey.addAll(set);
                        SharePreUtil.saveArray(locSearchKey, SearchActivity.this, "SearchKeyListName_" + UserUitls.getUserId());

                        //有请求数据返回时
                        if (searchMessage.getVisibility() == View.VISIBLE) {
                            searchMessage.setVisibility(View.GONE);
                        }
                        if (searchResult.getVisibility() == View.GONE) {
                            searchResult.setVisibility(View.VISIBLE);
                        }
                        // Page 1 replaces the adapter's rows, including after a sort change;
                        // higher pages append to them.
                        if (pageIndex == 1) {
                            adapter.setList(response.getGoodsList(), keyWord);
                        } else {
                            adapter.loadMore(response.getGoodsList(), keyWord);
                        }
                        // A short page means the server has nothing further: with pageSize 10, a
                        // reply of 7 goods turns load-more off, while exactly 10 keeps it on.
                        if (pageSize > response.getGoodsList().size()) {
                            refreshLayout.setEnableLoadmore(false);
                        } else {
                            refreshLayout.setEnableLoadmore(true);
                        }
                    }
                    // The footer and spinner are reset after every reply, whether or not its code
                    // was "1".
                    refreshLayout.finishLoadmore();
                    stopSearch();

                }

                @Override
                public void onError(Throwable ex) {
                    // On failure the button is restored, the load-more footer stops and the page
                    // index goes back; the list stays as it was.
                    if (pageIndex > 1) {
                        // Reverses the increment made in onLoadMore, so a retry asks for the same
                        // page; page 1 is never lowered.
                        pageIndex--;
                    }
                    refreshLayout.finishLoadmore();
                    stopSearch();
                }
            });
        }
    }

    /**
     * Pull-to-refresh does nothing beyond the adapter's default; only load-more fetches data.
     */
    private class RefreshListener extends RefreshListenerAdapter {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);

        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The page number rises before the request; onError lowers it again if the call fails.
            pageIndex++;
            getSeachGoodNew();
        }
    }

}
