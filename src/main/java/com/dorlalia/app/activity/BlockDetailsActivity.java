/*
 * Shows a paged list of stores for one block, whose id comes from the "blockId" intent extra,
 * under a header with a banner image, a collapsible description and four sort tabs. Every fetch
 * goes through GetAreaStore, which reads the shared fields pageIndex, pageSize, order, oby,
 * havehead and cateId at call time, so callers set those fields first. Pull-to-refresh goes back
 * to page 1 and clears havehead so the header is filled again, while load-more moves to the next
 * page and sets havehead so the header is left alone. Page 1 replies replace the adapter's list
 * and later pages are appended to it.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.BlockDetailsStoreAdapter;
import com.dorlalia.app.controller.animationUtils.TransitionController;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.BloackDetailsResponse;
import com.dorlalia.app.tools.GlideLoader;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BlockDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header image that receives the area banner when the header is refreshed.
     */
    private ImageView mRollViewPager;
    private TwinklingRefreshLayout refreshLayout;
    private ListView shopList;
    private BlockDetailsStoreAdapter adapter;
    /**
     * emptyView appears when page 1 comes back with no stores; tv_over and tv_over_more hold the
     * short and full description, and loadMoreText switches between them.
     */
    private TextView emptyView,ck1,ck2,ck3,ck4,tv_over,tv_over_more,loadMoreText;

    /**
     * Page number, counted from 1: set back to 1 by every sort tab and by refresh, raised by
     * load-more, and lowered again when a load-more request fails.
     */
    private int pageIndex = 1;
    /**
     * Sent as the page size, and also the threshold that ends paging when a reply holds fewer
     * stores than this.
     */
    private int pageSize = 20;
    /**
     * Serves as a liveness flag: it is set in onCreate and cleared in onDestroy, and both network
     * callbacks skip all view work once it is null.
     */
    private WeakReference<FragmentActivity> weakReference;
    /**
     * Sort key sent as "order": "0" for ck1, "1" for ck2, "3" for ck3 and "2" for ck4.
     */
    private String order = "0";
    private String oby = "1";
    private LinearLayout searchLayout;
    /**
     * Each flag flips on every tap of its tab: tab1Flag for ck2, tab2Flag for ck3, tab3Flag for
     * ck4.
     */
    private boolean tab1Flag = false, tab2Flag = false, tab3Flag = false;
    /**
     * Empty means the reply's banner and description are applied to the header; only refresh
     * (which clears it) and load-more (which sets "DB") change it.
     */
    private String havehead = "";
    private String cateId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_details);
        // If the extra is absent, cateId stays null and String.valueOf later sends the text "null"
        // as tradId.
        cateId = getIntent().getStringExtra("blockId");
        weakReference = new WeakReference<>(this);
        initView();
        // The first fetch uses the field defaults: page 1, order "0", oby "1" and an empty
        // havehead, so the header gets filled.
        GetAreaStore();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);

        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        shopList = (ListView) findViewById(R.id.shopList);
        // The header is added before setAdapter, which older ListView versions require.
        shopList.addHeaderView(getHeadView());
        emptyView = (TextView) findViewById(R.id.empty);
        adapter = new BlockDetailsStoreAdapter(this);
        shopList.setAdapter(adapter);

        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen through TransitionController, passing the tapped view
                // and its id for the transition.
                TransitionController.getInstance().startActivity(BlockDetailsActivity.this, new Intent(BlockDetailsActivity.this, SearchActivity.class), v, R.id.searchLayout);
            }
        });
    }

    private View getHeadView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_block_details_head_view, null);
        mRollViewPager = (ImageView) view.findViewById(R.id.rollViewPager);
        ck1 = (TextView) view.findViewById(R.id.ck1);
        ck1.setOnClickListener(this);
        ck2 = (TextView) view.findViewById(R.id.ck2);
        ck2.setOnClickListener(this);
        ck3 = (TextView) view.findViewById(R.id.ck3);
        ck3.setOnClickListener(this);
        ck4 = (TextView) view.findViewById(R.id.ck4);
        ck4.setOnClickListener(this);

        tv_over = (TextView) view.findViewById(R.id.tv_over);
        tv_over_more = (TextView) view.findViewById(R.id.tv_over_more);
        loadMoreText = (TextView) view.findViewById(R.id.loadMoreText);
        loadMoreText.setOnClickListener(new View.OnClickListener() {
            // Each listener instance keeps its own state; true means collapsed, so the first tap
            // hides tv_over, shows tv_over_more and switches the label to the retract string.
            Boolean flag = true;
            @Override
            public void onClick(View view) {
                if(flag){
                    flag = false;
                    tv_over.setVisibility(View.GONE);
                    tv_over_more.setVisibility(View.VISIBLE);
                    loadMoreText.setText(getString(R.string.retract));
                }else {
                    flag = true;
                    tv_over.setVisibility(View.VISIBLE);
                    tv_over_more.setVisibility(View.GONE);
                    loadMoreText.setText(getString(R.string.spread));
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
            // Restores the default sort and points the other tabs' arrows down; the three tab
            // flags are not touched.
            case R.id.ck1:
                order = "0";
                oby = "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                pageIndex = 1;
                cateId = getIntent().getStringExtra("blockId");
                GetAreaStore();
                break;
            case R.id.ck2:
                order = "1";
                // Worked case: on the first tap tab1Flag is false, so oby is "1", the arrow points
                // down and the flag becomes true; the second tap sends "0" with an up arrow.
                oby = tab1Flag ? "0" : "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, tab1Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                tab1Flag = !tab1Flag;
                pageIndex = 1;
                GetAreaStore();
                break;
            // This tab uses order "2" and tab3Flag.
            case R.id.ck4:
                order = "2";
                oby = tab3Flag ? "0" : "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, tab3Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg), null);
                tab3Flag = tab3Flag ? false : true;
                pageIndex = 1;
                GetAreaStore();
                break;
            // This tab uses order "3" and tab2Flag.
            case R.id.ck3:
                order = "3";
                oby = tab2Flag ? "0" : "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, tab2Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.arrow_down_bg), null);
                tab2Flag = tab2Flag ? false : true;
                pageIndex = 1;
                GetAreaStore();
                break;
        }
    }
    /**
     * 请求商圈
     */
    private void GetAreaStore() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetAreaStore");
        map.put("havehead",havehead);
        map.put("order", order);
        map.put("oby", oby);


        // The coordinates come from SharedPreferences and fall back to empty strings when they
        // were never stored.
        String lng = SharePreUtil.getString(this, "Lng", "");
        String lat = SharePreUtil.getString(this, "Lat", "");
        map.put("Lng", lng);
        map.put("Lat", lat);
        map.put("tradId",String.valueOf(cateId));
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize",String.valueOf(pageSize));
        // The callback runs later, so it sees pageIndex and havehead as they are when the reply
        // arrives, not as they were when the request was sent.
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (weakReference != null) {
                    BloackDetailsResponse response = new Gson().fromJson(result, BloackDetailsResponse.class);
                    // Lists and header change only for a non-empty body whose code is "1"; other
                    // replies leave the refresh spinners running.
                    if (!TextUtils.isEmpty(result)) {
                        if ("1".equals(response.getCode())) {
                            // Both gestures are enabled again here; load-more may be turned back
                            // off a few lines below.
                            refreshLayout.setEnableLoadmore(true);
                            refreshLayout.setEnableRefresh(true);
                            if ((pageIndex == 1)) {
                                if (ListUtils.isEmpty(response.getStoreList())) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                }
                                adapter.setList(response.getStoreList());
                                refreshLayout.finishRefreshing();;
                            } else {
                                adapter.loadMore(response.getStoreList());
                                refreshLayout.finishLoadmore();
                            }
                            // Worked case: with pageSize 20, a reply holding 13 stores turns
                            // load-more off, while exactly 20 keeps it on, so the next page may
                            // come back empty.
                            if (pageSize > response.getStoreList().size()) {
                                refreshLayout.setEnableLoadmore(false);
                            }

                            // header content is only refreshed when not loading more pages
                            if(TextUtils.isEmpty(havehead)){
                                // AreaPic is a path that is appended to the site host.
                                GlideLoader.loadIntoUseFitWidth(BlockDetailsActivity.this, "https://www.shop.example" + response.getAreaPic(), R.drawable.defaut_image_banner, mRollViewPager);
                                // With no description, placeholder text is shown and the expand
                                // toggle is hidden.
                                if(TextUtils.isEmpty(response.getDescription())){
                                    tv_over.setVisibility(View.VISIBLE);
                                    tv_over.setText("暂无简介");
                                    loadMoreText.setVisibility(View.GONE);
                                }else{
                                    tv_over.setVisibility(View.VISIBLE);
                                    tv_over.setText(response.getDescription());
                                    tv_over_more.setText(response.getDescription());
                                    loadMoreText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (weakReference != null) {
                    // On a failed page 1 the spinner just stops; on a later page the increment
                    // from onLoadMore is undone, so 3 goes back to 2 and the same page is asked
                    // for next time.
                    if (pageIndex == 1) {
                        refreshLayout.finishRefreshing();
                    } else {
                        pageIndex--;
                        refreshLayout.finishLoadmore();
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cleared before super so callbacks that arrive late see null and skip view updates.
        weakReference = null;
        super.onDestroy();
    }

    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Refresh starts again from the first page and asks for the header again.
            pageIndex = 1;
            havehead = "";
            GetAreaStore();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            pageIndex++;
            // "DB" makes the reply skip the header update, so only the list grows.
            havehead = "DB";
            GetAreaStore();
        }
    }
}
