/*
 * Loads paged account record lists for the current user into an AccountBaseAdpter and drives a
 * TwinklingRefreshLayout through each load. _GetNetDATA maps a label string to one of five
 * loaders. Each loader posts an action, the user id, pageIndex and pageSize through Xutils and
 * parses the reply with Gson into AccountBaseResponse. When the code is "1", page one replaces the
 * list and later pages append to it. The loader then finishes the matching animation and turns
 * load-more on or off by whether a full page came back. setAdapter and setRefreshLayout must be
 * called before any reply arrives, because every callback uses both fields directly.
 */
package com.dorlalia.app.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.adapter.AccountBaseAdpter;
import com.dorlalia.app.response.AccountBaseResponse;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;

/**
 * One adapter and one refresh layout are shared by every loader, so an instance serves a single
 * list screen at a time.
 */
public class AccountModel {
    private Context context;
    private AccountBaseAdpter adapter;
    private TwinklingRefreshLayout refreshLayout;

    public AccountModel(Context context) {
        this.context = context;
    }

    public void setAdapter(AccountBaseAdpter adapter) {
        this.adapter = adapter;
    }

    public void setRefreshLayout(TwinklingRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Labels that match no case do nothing, since there is no default branch. The last two labels
     * both go to _GetEncourageList, with status 1 and 2 respectively.
     */
    public void _GetNetDATA(String type, int pageIndex, int pageSize) {
        switch (type) {
            case "消费记录":
                _GetxiaofeiList(pageIndex, pageSize);
                break;
            case "充值记录":
                _GetTopupList(pageIndex, pageSize);
                break;
            case "返现明细":
                _GetReturnCashList(pageIndex, pageSize);
                break;
            case "提现记录":
                _GetWithdrawList(pageIndex, pageSize);
                break;
            case "鼓励金记录":
                _GetEncourageList(pageIndex, pageSize, 1);
                break;
            case "鼓励金":
                _GetEncourageList(pageIndex, pageSize, 2);
                break;
        }
    }

    /**
     * 消费记录
     *
     * @param pageIndex
     * @param pageSize
     */
    public void _GetxiaofeiList(final int pageIndex, final int pageSize) {
        // Only the first page starts the pull-to-refresh animation; a load-more page is already
        // animated by the layout itself. This null check covers only this call, not the callbacks
        // below.
        if (pageIndex == 1 && refreshLayout != null)
            refreshLayout.startRefresh();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetxiaofeiList");
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The reply is parsed before it is checked. The TextUtils.isEmpty test
                // short-circuits, so response is dereferenced only when result has text.
                AccountBaseResponse response = new Gson().fromJson(result, AccountBaseResponse.class);
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {
                    // Page one replaces the adapter contents and ends the refresh animation. Any
                    // other page appends through loasMore and ends the load-more animation.
                    if (pageIndex == 1) {
                        adapter.setList(response.getDataList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loasMore(response.getDataList());
                        refreshLayout.finishLoadmore();
                    }
                    // End of data is detected by a short page. For example, with pageSize 10, a
                    // reply of 7 rows gives 10 > 7, so load-more is disabled. A reply of exactly
                    // 10 keeps it enabled, so the next request may return zero rows.
                    if (pageSize > response.getDataList().size())
                        refreshLayout.setEnableLoadmore(false);
                    else
                        refreshLayout.setEnableLoadmore(true);
                } else {
                    // Both animations are stopped because the failed request may have come from
                    // either a refresh or a load-more.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A network failure ends both animations for the same reason and leaves the
                // adapter contents unchanged.
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * 充值记录
     *
     * @param pageIndex
     * @param pageSize
     */
    public void _GetTopupList(final int pageIndex, final int pageSize) {
        // This loader follows the same paging flow as _GetxiaofeiList. On a full page it also
        // turns on auto load-more.
        if (pageIndex == 1 && refreshLayout != null)
            refreshLayout.startRefresh();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetTopupList");
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                AccountBaseResponse response = new Gson().fromJson(result, AccountBaseResponse.class);
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {
                    if (pageIndex == 1) {
                        adapter.setList(response.getDataList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loasMore(response.getDataList());
                        refreshLayout.finishLoadmore();
                    }
                    if (pageSize > response.getDataList().size())
                        refreshLayout.setEnableLoadmore(false);
                    else {
                        refreshLayout.setEnableLoadmore(true);
                        // Auto load-more is enabled only when a full page arrives. A short page
                        // disables load-more altogether.
                        refreshLayout.setAutoLoadMore(true);
                    }

                } else {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(Throwable ex) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
        });
    }

    /**
     * 返现明细
     *
     * @param pageIndex
     * @param pageSize
     */
    public void _GetReturnCashList(final int pageIndex, final int pageSize) {
        // This loader uses the same paging and animation handling as _GetxiaofeiList, with a
        // different action name.
        if (pageIndex == 1 && refreshLayout != null)
            refreshLayout.startRefresh();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetReturnCashList");
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                AccountBaseResponse response = new Gson().fromJson(result, AccountBaseResponse.class);
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {
                    if (pageIndex == 1) {
                        adapter.setList(response.getDataList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loasMore(response.getDataList());
                        refreshLayout.finishLoadmore();
                    }
                    if (pageSize > response.getDataList().size())
                        refreshLayout.setEnableLoadmore(false);
                    else
                        refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(Throwable ex) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
        });
    }

    /**
     * 提现记录
     *
     * @param pageIndex
     * @param pageSize
     */
    public void _GetWithdrawList(final int pageIndex, final int pageSize) {
        // This loader uses the same paging and animation handling as _GetxiaofeiList, with a
        // different action name.
        if (pageIndex == 1 && refreshLayout != null)
            refreshLayout.startRefresh();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetWithdrawList");
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                AccountBaseResponse response = new Gson().fromJson(result, AccountBaseResponse.class);
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {
                    if (pageIndex == 1) {
                        adapter.setList(response.getDataList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loasMore(response.getDataList());
                        refreshLayout.finishLoadmore();
                    }
                    if (pageSize > response.getDataList().size())
                        refreshLayout.setEnableLoadmore(false);
                    else
                        refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(Throwable ex) {
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * 鼓励金记录 :1    鼓励金 :2
     *
     * @param pageIndex
     * @param pageSize
     * @param status
     */
    public void _GetEncourageList(final int pageIndex, final int pageSize, final int status) {
        // Both encouragement labels arrive here, with status 1 or 2.
        if (pageIndex == 1 && refreshLayout != null)
            refreshLayout.startRefresh();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetEncourageList");
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                AccountBaseResponse response = new Gson().fromJson(result, AccountBaseResponse.class);
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {
                    // Load-more and refresh are both re-enabled on every successful reply before
                    // the page is applied. That is why the short-page test below needs no else
                    // branch to turn load-more back on.
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    if (pageIndex == 1) {
                        adapter.setList(response.getDataList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loasMore(response.getDataList());
                        refreshLayout.finishLoadmore();
                    }
                    // A short page, for example 4 rows when pageSize is 10, switches load-more off
                    // until the next successful reply re-enables it.
                    if (pageSize > response.getDataList().size())
                        refreshLayout.setEnableLoadmore(false);
                } else {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(Throwable ex) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
        });
    }
}
