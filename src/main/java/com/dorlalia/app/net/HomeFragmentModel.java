/*
 * Loads home screen data into views and adapters that are handed in through chained setters.
 * getIndexInfo fetches a limited-time list with an end time, plus a list of stores. While that end
 * time is still ahead, it starts a countdown in TimerLayout and an auto-scrolling banner, and it
 * fills the marquee adapter with the stores. When the countdown finishes, _GetMessageLimit fetches
 * the limited-time data again and registers itself as the next finish listener. getIndexStore
 * pages the store list using saved coordinates and ends the refresh or load-more animation. Every
 * setter must be called before a request is made, since the callbacks use all fields without
 * checks.
 */
package com.dorlalia.app.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.adapter.HomeShopAdapter;
import com.dorlalia.app.adapter.InnerAdapter;
import com.dorlalia.app.bean.GetMessageLimitResponse;
import com.dorlalia.app.response.HomeIndexResponse;
import com.dorlalia.app.response.HomeStoreResponse;
import com.dorlalia.app.tools.DateUtil;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.TimeUtils;
import com.dorlalia.app.widget.TimerLayout;
import com.dorlalia.app.widget.bannerview.LimitBannerPagerAdapter;
import com.dorlalia.app.widget.bannerview.ViewFlow;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HomeFragmentModel {
    /**
     * This tag is used only for the store list failure log.
     */
    private static final String TAG = "HomeFragmentOption";

    private Activity context;
    private HomeShopAdapter homeShopAdapter;
    private InnerAdapter innerAdapter;
    private TwinklingRefreshLayout refreshLayout;
    private TimerLayout timeLayout;
    private ViewFlow limitBannerView;
    private LinearLayout lyBanner;
    private LinearLayout orderLayout;

    public HomeFragmentModel(Activity context) {
        this.context = context;
    }

    public HomeFragmentModel setMarqueeAdapter(InnerAdapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        return this;
    }

    public HomeFragmentModel setRefreshLayout(TwinklingRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        return this;
    }

    public HomeFragmentModel setBannerLayout(LinearLayout acitonBanner) {
        this.lyBanner = acitonBanner;
        return this;
    }

    public HomeFragmentModel setLimitBannerView(ViewFlow limitBannerView) {
        this.limitBannerView = limitBannerView;
        return this;
    }

    public HomeFragmentModel setTimeLayout(TimerLayout timeLayout) {
        this.timeLayout = timeLayout;
        return this;
    }

    public HomeFragmentModel setHomeShopAdapter(HomeShopAdapter homeShopAdapter) {
        this.homeShopAdapter = homeShopAdapter;
        return this;
    }

    public HomeFragmentModel setMarqueeLayout(LinearLayout orderLayout) {
        this.orderLayout = orderLayout;
        return this;
    }


    /**
     * The refresh animation started here is finished in this class only by getIndexStore's
     * page-one and failure paths.
     */
    public void getIndexInfo() {
        refreshLayout.startRefresh();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetIndexInfo");
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                HomeIndexResponse response = new Gson().fromJson(result, HomeIndexResponse.class);
                if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    final String time = response.getEndTime();
                    if (!TextUtils.isEmpty(time) && !ListUtils.isEmpty(response.getLimitList())) {
                        // The countdown and banner are shown only when DateUtil.compareDate2
                        // returns 1 for the current time against endTime, both in the yyyy-MM-dd
                        // HH:mm:ss pattern. Any other result stops the timer and hides the banner.
                        if (DateUtil.compareDate2(DateUtil.getTime(new Date(), "yyyy-MM-dd HH:mm:ss"), time, "yyyy-MM-dd HH:mm:ss") == 1) {
                            timeLayout.setTimes(TimeUtils.getTimes(time));
                            // The isRun guard stops a repeated load from calling beginRun on a
                            // timer that is already running. setTimes still updates the remaining
                            // time.
                            if (!timeLayout.isRun()) {
                                timeLayout.beginRun();
                            }

                            // The listener is replaced on each load. When the countdown ends it
                            // calls _GetMessageLimit, which installs the same listener again, so
                            // one sale period chains into the next.
                            timeLayout.setListener(new TimerLayout.TimeFinishListener() {
                                @Override
                                public void isTimeFinish() {
                                    _GetMessageLimit();
                                }
                            });
                            lyBanner.setVisibility(View.VISIBLE);
                            LimitBannerPagerAdapter bannerPagerAdapter = new LimitBannerPagerAdapter(context, response.getLimitList());
                            // As in BannerModel, the banner loops only when there is more than one
                            // entry.
                            if (response.getLimitList().size() > 1)
                                bannerPagerAdapter.setInfiniteLoop(true);
                            else
                                bannerPagerAdapter.setInfiniteLoop(false);
                            limitBannerView.setAdapter(bannerPagerAdapter);
                            limitBannerView.setmSideBuffer(response.getLimitList().size());
                            limitBannerView.setTimeSpan(5000);
                            // The starting position is the entry count times 1000. For 2 entries
                            // that is 2000, a multiple of the count well away from position zero.
                            limitBannerView.setSelection(response.getLimitList().size() * 1000);
                            limitBannerView.startAutoFlowTimer();
                        } else {
                            timeLayout.stopRun();
                            lyBanner.setVisibility(View.GONE);
                        }

                    } else {
                        lyBanner.setVisibility(View.GONE);
                    }
                    // The store marquee is shown only for a successful reply with a non-empty
                    // store list.
                    if (!ListUtils.isEmpty(response.getOldStore())) {
                        orderLayout.setVisibility(View.VISIBLE);

                        innerAdapter.setShops(response.getOldStore());
                    } else {
                        orderLayout.setVisibility(View.GONE);
                    }
                } else {
                    // On an unsuccessful reply only the marquee is hidden; lyBanner keeps its
                    // earlier visibility.
                    orderLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(Throwable ex) {
                // A network error hides only the limited-time banner and leaves the marquee as it
                // was.
                lyBanner.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Refreshes only the limited-time section; the marquee is not touched. Unlike getIndexInfo, it
     * checks only that the parsed response is non-null, not its code.
     */
    public void _GetMessageLimit() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMessageLimit");
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                GetMessageLimitResponse response = new Gson().fromJson(result, GetMessageLimitResponse.class);
                if (response != null) {
                    final String time = response.getEndTime();
                    if (!TextUtils.isEmpty(time) && !ListUtils.isEmpty(response.getLimitList())) {
                        if (DateUtil.compareDate2(DateUtil.getTime(new Date(), "yyyy-MM-dd HH:mm:ss"), time, "yyyy-MM-dd HH:mm:ss") == 1) {
                            // The same countdown, listener and banner steps as in getIndexInfo are
                            // repeated here with the newly fetched end time and list.
                            timeLayout.setTimes(TimeUtils.getTimes(time));
                            if (!timeLayout.isRun()) {
                                timeLayout.beginRun();
                            }

                            timeLayout.setListener(new TimerLayout.TimeFinishListener() {
                                @Override
                                public void isTimeFinish() {
                                    _GetMessageLimit();
                                }
                            });
                            lyBanner.setVisibility(View.VISIBLE);
                            LimitBannerPagerAdapter bannerPagerAdapter = new LimitBannerPagerAdapter(context, response.getLimitList());
                            if (response.getLimitList().size() > 1)
                                bannerPagerAdapter.setInfiniteLoop(true);
                            else
                                bannerPagerAdapter.setInfiniteLoop(false);
                            limitBannerView.setAdapter(bannerPagerAdapter);
                            limitBannerView.setmSideBuffer(response.getLimitList().size());
                            limitBannerView.setTimeSpan(5000);
                            limitBannerView.setSelection(response.getLimitList().size() * 1000);
                            limitBannerView.startAutoFlowTimer();
                        } else {
                            timeLayout.stopRun();
                            lyBanner.setVisibility(View.GONE);
                        }

                    } else {
                        lyBanner.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                lyBanner.setVisibility(View.GONE);
            }

        });
    }

    /**
     * The store list is paged by pageIndex and pageSize, with order and oby passed through
     * unchanged. The coordinates come from shared preferences under the keys Lng and Lat.
     */
    public void getIndexStore(final int pageIndex, final int pageSize, String order, String oby) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetIndexStore");
        map.put("order", order);
        map.put("oby", oby);
        String lng = SharePreUtil.getString(context, "Lng", "");
        String lat = SharePreUtil.getString(context, "Lat", "");
        map.put("Lng", lng);
        map.put("Lat", lat);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                HomeStoreResponse response = new Gson().fromJson(result, HomeStoreResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    // Page one re-enables load-more, because an earlier short page may have
                    // disabled it, and then replaces the adapter contents.
                    if (pageIndex == 1) {
                        refreshLayout.finishRefreshing();
                        refreshLayout.setEnableLoadmore(true);
                        homeShopAdapter.setList(response.getStoreList());
                    } else {
                        refreshLayout.finishLoadmore();
                        homeShopAdapter.loadMore(response.getStoreList());
                    }
                    // A short page turns load-more off. For example, with pageSize 20, a reply of
                    // 12 stores disables it. A full page leaves the current setting, which page
                    // one has already enabled.
                    if (pageSize > response.getStoreList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }

            }

            @Override
            public void onError(Throwable ex) {
                // A failure is logged under TAG and ends both animations, since either a refresh
                // or a load-more may be running.
                Log.e(TAG, "商铺列表获取失败");
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }

        });
    }

}
