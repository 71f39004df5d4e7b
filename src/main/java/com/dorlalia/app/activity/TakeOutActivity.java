/*
 * Shows a paged list of nearby stores fetched from a server, under a header that holds a banner, a
 * grid of fixed category shortcuts and four sort tabs. Every control (search, category, sort tab,
 * pull-to-refresh and load-more) changes the shared fields pageIndex, order, oby, cateId and
 * keyWord, then calls getOutMaiList, which posts those fields with the saved coordinates. The
 * response callback replaces the adapter's list on page 1 or appends to it on later pages, and
 * turns load-more off when a page comes back short. onCreate must run initMenus before initView,
 * and initView before the banner load, because each step uses fields the step before it sets.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.StoreAdapter;
import com.dorlalia.app.adapter.TakeOutMenuGridAdapter;
import com.dorlalia.app.bean.ItemMenu;
import com.dorlalia.app.net.BannerModel;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.HomeStoreResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.widget.NoSlideGridView;
import com.dorlalia.app.widget.bannerview.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @purpose: 外卖主界面
 */
public class TakeOutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvEmp;
    private TwinklingRefreshLayout refreshLayout;
    private ListView shopList;
    private StoreAdapter adapter;
    private ProgressBar progress;
    private EditText edSearch;
    private TextView btnSearch;

    /**
     * Page number sent to the server. At 1 the list is replaced rather than appended, and every
     * filter change resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Also the cut-off for paging: a page with fewer stores than this turns load-more off.
     */
    private int pageSize = 10;//每页数量

    /**
     * Sort key sent as "order". The first tab sends "0", the second "1", the third "3" and the
     * fourth "2".
     */
    private String order = "0";
    /**
     * Sort direction sent as "oby". A direction tab sends "1" on its first tap and "0" on the
     * next, and keeps alternating.
     */
    private String oby = "1";
    private String cateId = "0";

    /**
     * One toggle per direction tab: tab1Flag for ck2, tab2Flag for ck3 and tab3Flag for ck4. Each
     * flips after every tap on its tab.
     */
    private boolean tab1Flag = false;
    private boolean tab2Flag = false;
    private boolean tab3Flag = false;

    /**
     * Kept across requests, so a search keyword still applies to later sorts, refreshes and pages
     * until a category tap clears it or an empty search replaces it.
     */
    private String keyWord = "";//关键字

    private ViewFlow bannerView;

    private NoSlideGridView menusGridView;
    private List<ItemMenu> itemMenus;//菜单

    private TextView ck1, ck2, ck3, ck4;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_out);
        // itemMenus must exist before initView, since the header grid's adapter is built from it.
        initMenus();
        initView();
        // Must run after initView, because bannerView is only assigned while the header is
        // inflated.
        new BannerModel(this).setBannerView(bannerView)._GetBannerList("19");
        getOutMaiList();

    }

    private void initView() {
        tvEmp = (TextView) findViewById(R.id.tvEmp);
        progress = (ProgressBar) findViewById(R.id.progress);

        btnSearch = (TextView) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        edSearch = (EditText) findViewById(R.id.edSearch);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware Enter arrives as IME_NULL with a key event, while the keyboard's search
                // button arrives as IME_ACTION_SEARCH, possibly with a null event. The ACTION_DOWN
                // check sends one request per Enter press rather than one on key down and another
                // on key up.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyWord = edSearch.getText().toString();
                        pageIndex = 1;
                        order = "0";
                        oby = "1";
                        // The box is emptied after the keyword is copied, so the active keyword
                        // lives only in keyWord.
                        edSearch.setText("");
                        ScreenUtils.InputHide(TakeOutActivity.this);
                        // An empty entry still clears keyWord and resets paging but fetches
                        // nothing, so the next refresh or tab tap loads without a keyword.
                        if (!TextUtils.isEmpty(keyWord))
                            getOutMaiList();
                    }
                }
                // Returning false lets the default editor handling run as well.
                return false;
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        shopList = (ListView) findViewById(R.id.shopList);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        shopList.addHeaderView(initHeadView());
        adapter = new StoreAdapter(this);
        shopList.setAdapter(adapter);

    }

    //下拉AdapterView的头部
    private View initHeadView() {
        // Inflated with no parent so the ListView supplies the header's layout params.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_take_out_head_view, null);
        bannerView = (ViewFlow) view.findViewById(R.id.bannerView);
        //主要菜单
        menusGridView = (NoSlideGridView) view.findViewById(R.id.mainMenus);
        menusGridView.setAdapter(new TakeOutMenuGridAdapter(this, itemMenus));
        menusGridView.setOnItemClickListener(new Menu1ItemClickListener());

        ck1 = (TextView) view.findViewById(R.id.ck1);
        ck1.setOnClickListener(this);
        ck2 = (TextView) view.findViewById(R.id.ck2);
        ck2.setOnClickListener(this);
        ck3 = (TextView) view.findViewById(R.id.ck3);
        ck3.setOnClickListener(this);
        ck4 = (TextView) view.findViewById(R.id.ck4);
        ck4.setOnClickListener(this);
        return view;

    }

    //显示点击搜索框
    private void startSearch() {
        // Swaps the search button for a spinner while a request is running. stopSearch, called
        // from both callbacks, swaps them back.
        progress.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.GONE);
    }


    //显示点击搜索结果
    private void stopSearch() {
        progress.setVisibility(View.GONE);
        btnSearch.setVisibility(View.VISIBLE);
    }

    //主要菜单
    private void initMenus() {
        // The first argument is the category id sent as cateId when that cell is tapped. The list
        // order is the grid's cell order, which Menu1ItemClickListener indexes by position.
        itemMenus = new ArrayList<>();
        itemMenus.add(new ItemMenu("4", R.drawable.waimai_xiaochi, "特色小吃"));
        itemMenus.add(new ItemMenu("104", R.drawable.waimai_yinpin, "时尚饮品"));
        itemMenus.add(new ItemMenu("108", R.drawable.waimai_liaoli, "日韩料理"));
        itemMenus.add(new ItemMenu("218", R.drawable.waimai_jiachangcai, "家常菜"));
        itemMenus.add(new ItemMenu("217", R.drawable.waimai_tesecai, "特色菜"));
        itemMenus.add(new ItemMenu("109", R.drawable.waimai_xishikuaican, "西式快餐"));
        itemMenus.add(new ItemMenu("635", R.drawable.waimai_shaokao, "龙虾烧烤"));
        itemMenus.add(new ItemMenu("293", R.drawable.waimai_shuiguo, "鲜蔬水果"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSearch:
                // Same steps as the editor-action handler in initView.
                keyWord = edSearch.getText().toString();
                pageIndex = 1;
                order = "0";
                oby = "1";
                edSearch.setText("");
                ScreenUtils.InputHide(TakeOutActivity.this);
                if (!TextUtils.isEmpty(keyWord))
                    getOutMaiList();
                break;
            case R.id.ck1:
                // The first tab resets the sort to "0"/"1", clears the category filter and turns
                // all three arrows down. It leaves the toggle flags unchanged, so ck2 to ck4
                // resume their own alternation.
                order = "0";
                oby = "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                pageIndex = 1;
                cateId = "0";
                getOutMaiList();
                break;
            case R.id.ck2:
                order = "1";
                // Example: with tab1Flag false, oby is "1" and the arrow points down. The flag
                // then becomes true, so the next tap sends "0" and shows an up arrow.
                oby = tab1Flag ? "0" : "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this,
                        tab1Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                tab1Flag = !tab1Flag;
                pageIndex = 1;
                getOutMaiList();
                break;
            case R.id.ck4:
                order = "2";
                oby = tab3Flag ? "0" : "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this,
                        tab3Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg), null);
                tab3Flag = !tab3Flag;
                pageIndex = 1;
                getOutMaiList();
                break;
            case R.id.ck3:
                order = "3";
                oby = tab2Flag ? "0" : "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this,
                        tab2Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                tab2Flag = !tab2Flag;
                pageIndex = 1;
                getOutMaiList();
                break;
        }
    }

    //获取列表数据
    private void getOutMaiList() {
        // Each call builds the whole request from the current fields, so callers only change
        // fields (resetting pageIndex first where needed) before calling.
        startSearch();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetOutMaiList");
        map.put("order", order);
        map.put("oby", oby);
        // Coordinates come from shared preferences, and an empty string is sent when none were
        // saved.
        String lng = SharePreUtil.getString(this, "Lng", "");
        String lat = SharePreUtil.getString(this, "Lat", "");
        map.put("Lng", lng);
        map.put("Lat", lat);
        map.put("cateId", String.valueOf(cateId));
        map.put("keyWord", keyWord);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                HomeStoreResponse response = gson.fromJson(result, HomeStoreResponse.class);
                // Code "1" means success. Any other code only ends the refresh or load-more
                // animation and keeps the current list.
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    // Re-enabled on every success, so a filter change after the last page lets
                    // paging resume.
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    // Page 1 replaces the list and shows the empty-message view when no stores
                    // came back.
                    if (pageIndex == 1) {
                        if (ListUtils.isEmpty(response.getStoreList())) {
                            tvEmp.setVisibility(View.VISIBLE);
                        } else {
                            tvEmp.setVisibility(View.GONE);
                        }
                        adapter.setList(response.getStoreList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loadMore(response.getStoreList());
                        refreshLayout.finishLoadmore();
                    }
                    // Example: with pageSize 10, a page of 7 stores gives 10 > 7 and load-more is
                    // turned off. A full page of 10 keeps it on, and if the next page is empty,
                    // that page turns it off.
                    if (pageSize > response.getStoreList().size())
                        refreshLayout.setEnableLoadmore(false);

                } else {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
                stopSearch();
            }

            @Override
            public void onError(Throwable ex) {
                // Both finish calls are made because the callback cannot tell which gesture
                // started the request.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
                stopSearch();
            }
        });
    }

    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            getOutMaiList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // pageIndex is advanced before the request is built, so the call fetches the next
            // page.
            pageIndex += 1;
            getOutMaiList();
        }
    }

    //主要菜单的点击
    private class Menu1ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A category tap keeps the current sort but drops any search keyword. position indexes
            // itemMenus directly, which matches the grid adapter's order.
            cateId = itemMenus.get(position).getId();
            keyWord = "";
            pageIndex = 1;
            getOutMaiList();
        }
    }
}
