/*
 * Shows a paged list of flash-sale goods under a header that holds an ad banner and a horizontal
 * strip of time slots. onCreate reads an initial time range from the intent, requests the banner,
 * then loads the first page. The shared fields pageIndex, haveHead, startTime, endTime and
 * currIndex hold the request state. Pull-to-refresh, load-more, slot taps and the slot adapter's
 * timeFinish callback each set them and call getLimitGoodsList. Its response replaces or extends
 * the goods list, and when haveHead is empty it also rebuilds the slot strip and picks the
 * highlighted slot.
 */
package com.dorlalia.app.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.PanicAdapter;
import com.dorlalia.app.adapter.TimeListAdapter;
import com.dorlalia.app.bean.ItemsecList;
import com.dorlalia.app.net.BannerModel;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.LimitResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.widget.bannerview.ViewFlow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanicBuyingActivity extends BaseActivity implements View.OnClickListener {

    private final String pageName = "限时抢购";
    private TwinklingRefreshLayout refreshLayout;
    private PanicAdapter adapter;
    /**
     * One-based page number; page 1 replaces the list and any higher page appends to it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * An empty value lets the response's slot list rebuild the strip; "no head" leaves the strip
     * as it is.
     */
    private String haveHead = "";
    private String startTime = "";
    private String endTime = "";
    private TimeListAdapter timeListAdapter;
    private RecyclerView timeRecyclerView;
    private BannerModel bannerModel;
    /**
     * Position of the selected slot, which load-more reads to restore that slot's time range.
     */
    private int currIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic_buy);
        bannerModel = new BannerModel(this);
        initView();

        // Read after initView but before the first request, which sends these values as its range.
        this.startTime = getIntent().getStringExtra("startTime");
        this.endTime = getIntent().getStringExtra("endTime");
        /**
         * 顶部广告
         */
        bannerModel._GetBannerList("24");
        // haveHead is still empty here, so this first response also fills the time strip.
        getLimitGoodsList();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.pageName)).setText(pageName);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        ListView listView = (ListView) findViewById(R.id.listView);
        /**
         * 广告栏
         */
        listView.addHeaderView(initHeadView());
        /**
         * 填充
         */
        adapter = new PanicAdapter(this);
        listView.setAdapter(adapter);
    }

    private View initHeadView() {
        // Inflated without a parent because the list view adopts it as a header.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_panic_buy_head_view, null);
        /**
         * 广告view
         */
        ViewFlow bannerView = (ViewFlow) view.findViewById(R.id.bannerView);

        /**
         * 时间分类
         */
        timeRecyclerView = (RecyclerView) view.findViewById(R.id.timeRecyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        timeRecyclerView.setLayoutManager(lm);
        /**
         * 时间数据填充
         */
        timeListAdapter = new TimeListAdapter(this);
        timeListAdapter.setListener(new TimeListener());
        timeRecyclerView.setAdapter(timeListAdapter);
        /**
         * 设置间隔
         */
        timeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // One pixel on each side gives a two-pixel gap between neighbouring slots, and the
                // white parent background shows through it.
                outRect.set(1, 0, 1, 0);
                parent.setBackgroundColor(Color.WHITE);
            }
        });

        // Hands the banner view to bannerModel, which was asked in onCreate for banner list "24".
        bannerModel.setBannerView(bannerView);
        return view;
    }

    /**
     * Reacts to the slot adapter: its timeFinish callback and taps on a slot each reload page 1 of
     * the goods list.
     */
    private class TimeListener implements TimeListAdapter.TimelistListener {

        @Override
        public void timeFinish(ItemsecList itemsecList) {
            // A non-null slot switches to its range, while null clears the range. Both branches
            // reset to page 1 with an empty haveHead, so the strip is rebuilt from the response.
            if (null != itemsecList) {
                pageIndex = 1;
                haveHead = "";
                startTime = itemsecList.getBeginTime();
                endTime = itemsecList.getEndTime();
            } else {
                pageIndex = 1;
                haveHead = "";
                startTime = "";
                endTime = "";
            }
            getLimitGoodsList();
        }

        @Override
        public void onItemClick(int position) {
            ItemsecList item = timeListAdapter.getItem(position);
            // The highlight moves even when getItem returns null, but only a non-null slot
            // triggers a reload.
            timeListAdapter.selectOne(position);
            if (item != null) {
                currIndex = position;
                pageIndex = 1;
                // "no head" keeps the strip untouched, so the highlight just set by selectOne is
                // not replaced by the server's pick.
                haveHead = "no head";
                startTime = item.getBeginTime();
                endTime = item.getEndTime();
                getLimitGoodsList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private class RefreshListener extends RefreshListenerAdapter {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Keeps the current startTime and endTime but clears haveHead, so the strip and its
            // highlighted slot are rebuilt as well.
            pageIndex = 1;
            haveHead = "";
            getLimitGoodsList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The page is advanced before the request, and onError undoes this if the request
            // fails.
            pageIndex++;
            haveHead = "no head";
            // Paging follows the currently selected tab's range when there is one, even if a
            // refresh or countdown changed startTime and endTime.
            ItemsecList item = currIndex < timeListAdapter.getItemCount() ? timeListAdapter.getItem(currIndex) : null;
            if (item != null) {
                startTime = item.getBeginTime();
                endTime = item.getEndTime();
            }
            getLimitGoodsList();
        }
    }


    private void getLimitGoodsList() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetLimitGoodsListNew");
        map.put("haveHead", haveHead);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                LimitResponse response = new Gson().fromJson(result, LimitResponse.class);
                // An empty body parses to null
                if (response == null) {
                    return;
                }
                // Goods are applied only for a non-empty body with code "1"; other codes still
                // reach the load-more check below.
                if (!TextUtils.isEmpty(result)) {
                    if ("1".equals(response.getCode())) {

                        // Only requests sent with an empty haveHead touch the strip, so paging and
                        // slot taps keep the current slots.
                        if (TextUtils.isEmpty(haveHead)) {
                            if (!ListUtils.isEmpty(response.getSecList())) {
                                timeRecyclerView.setVisibility(View.VISIBLE);
                                timeListAdapter.setTimes(response.getSecList());
                                // For example, if the first red slot is at index 5, the strip
                                // scrolls to show it; a red slot at index 2 or below is left where
                                // it is.
                                currIndex = getRedPoition(response.getSecList());
                                if (currIndex > 3) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            timeRecyclerView.scrollToPosition(currIndex);
                                        }
                                    });
                                }
                            } else {
                                timeRecyclerView.setVisibility(View.GONE);
                            }
                        }


                        // pageIndex tells the two cases apart, so a refresh must set it to 1
                        // before the request is sent.
                        if (pageIndex == 1) {
                            refreshLayout.finishRefreshing();
                            adapter.setList(response.getLimitList());
                        } else {
                            refreshLayout.finishLoadmore();
                            adapter.loadMore(response.getLimitList());
                        }
                    }
                }
                // A short page ends paging. For example, 7 items with pageSize 10 disables
                // load-more, while exactly 10 keeps it enabled for another request.
                if (pageSize > response.getLimitList().size()) {
                    refreshLayout.setEnableLoadmore(false);
                } else {
                    refreshLayout.setEnableLoadmore(true);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed first page only stops the spinner. A failed later page moves pageIndex
                // back, so the next load-more asks for the same page again.
                if (pageIndex == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * 返回显示时间位置
     *
     * @param secList 数据
     * @return 位置
     */
    private int getRedPoition(List<ItemsecList> secList) {
        // Returns the first slot whose isRed is "1", or 0 if there is none, so the strip falls
        // back to its first slot.
        for (int i = 0; i < secList.size(); i++) {
            if ("1".equals(secList.get(i).getIsRed())) {
                return i;
            }
        }
        return 0;
    }


}
