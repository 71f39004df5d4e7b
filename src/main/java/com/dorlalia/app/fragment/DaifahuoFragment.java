/*
 * Lists the user's orders with orderStatus "13", pageSize at a time, in a pull-to-refresh list,
 * and lets the user confirm receipt of one order from a popup. pageIndex is shared state. Refresh,
 * becoming visible and the broadcast reset it to 1, and load-more increments it. initDisplay reads
 * pageIndex to choose between replacing and appending, and rolls it back when a later page fails.
 * Confirming calls OrderInfoModel._SetOrderStatus with "receive" and removes that order from the
 * adapter on success. The receiver is registered in onCreate and unregistered in onDestroy, so it
 * stays registered while the view is recreated.
 */
package com.dorlalia.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.DaifahuoAdapter;
import com.dorlalia.app.bean.ItemPersonalOrder;
import com.dorlalia.app.net.OrderInfoModel;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.PersonalOrderResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;

public class DaifahuoFragment extends BaseFragment {

    public static final String TAG = "DaifahuoFragment";

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible restarts from the first page, so the response replaces the list instead
        // of appending to it.
        if (isVisibleToUser) {
            pageIndex = 1;
            initDisplay();
        }
    }

    private RefreshReceiver receiver;
    private TwinklingRefreshLayout refreshLayout;
    private DaifahuoAdapter daifahuoAdapter;
    private ListView listView;
    private LinearLayout ll_popup;
    private int pageIndex = 1;
    private int pageSize = 10;


    /**
     * Returns a fresh fragment on every call; no instance is shared.
     */
    public static DaifahuoFragment newInstance() {
        DaifahuoFragment fragment = new DaifahuoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daifahuo, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in onCreate rather than with the view, so the receiver spans view recreation
        // until onDestroy.
        registBroadcast();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }

    private void registBroadcast() {
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TAG);
        // Listens only for intents whose action is exactly TAG.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    private void initViews() {
        // getView() is already set when onViewCreated runs, so these lookups find the inflated
        // layout.
        View tvEmp = getView().findViewById(R.id.tvEmp);
        refreshLayout = (TwinklingRefreshLayout) getView().findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, getActivity());
        refreshLayout.setOnRefreshListener(new RefreshListener());
        listView = (ListView) getView().findViewById(R.id.daifahuoListView);
        daifahuoAdapter = new DaifahuoAdapter(getActivity(), TAG);
        daifahuoAdapter.setListener(new DaifahuoAdapter.Listener() {
            @Override
            public void showReceiveWindow(int position) {
                _showReceiveWindow(position);
            }
        });
        listView.setAdapter(daifahuoAdapter);
        // The ListView shows tvEmp whenever the adapter count is 0.
        listView.setEmptyView(tvEmp);
    }

    /**
     * The position is captured when the popup opens and read again only when OK is tapped.
     */
    private void _showReceiveWindow(final int position) {
        final PopupWindow pop = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wd_pop_windows, null);
        // Stored in a field, so each new popup replaces it; the button handlers clear the
        // animation through this field.
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("是否确认收货");
        TextView btnClose = (TextView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured so success can find the order by id rather than by
                // position, since the list may reload while the request is pending.
                ItemPersonalOrder item = daifahuoAdapter.getItem(position);
                String orderId = item.getId();
                String operType = "receive";
                String refundremark = "";
                OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType, refundremark, new OrderInfoModel.Listener() {
                    @Override
                    public void success() {
                        // Removes only the first row whose id equals the confirmed order's id; if
                        // the list no longer holds it, nothing is removed.
                        for (int i = 0; i < daifahuoAdapter.getCount(); i++) {
                            if (TextUtils.equals(daifahuoAdapter.getItem(i).getId(), item.getId())) {
                                daifahuoAdapter.remove(i);
                                break;
                            }
                        }
                    }

                    @Override
                    public void error(String message) {
                        ToastHelper.getInstance()._toast(message);
                    }
                });
                // The popup closes at once, without waiting for the status request to finish.
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
        View parent = getView();
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Posts the user id, status "13", pageIndex and pageSize. On code "1", page 1 replaces the
     * list and ends the refresh, and later pages append and end the load-more. A page shorter than
     * pageSize turns off load-more: with pageSize 10, 7 items disables it, while exactly 10 keeps
     * it on, so one more request may return no items.
     */
    private void initDisplay() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyOrderList");
        map.put("userId", UserUitls.getUserId());
        map.put("orderStatus", "13");
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://api.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                PersonalOrderResponse response = new Gson().fromJson(result, PersonalOrderResponse.class);
                if (!TextUtils.isEmpty(result)) {
                    if (TextUtils.equals("1", response.getCode())) {
                        // Both are switched back on before the page-size check, since an earlier
                        // short page may have turned load-more off.
                        refreshLayout.setEnableLoadmore(true);
                        refreshLayout.setEnableRefresh(true);
                        if (pageIndex == 1) {
                            refreshLayout.finishRefreshing();
                            daifahuoAdapter.setList(response.getCouponList());
                        } else {
                            refreshLayout.finishLoadmore();
                            daifahuoAdapter.loadMore(response.getCouponList());
                        }
                        if (pageSize > response.getCouponList().size()) {
                            refreshLayout.setEnableLoadmore(false);
                        }
                    } else {
                        // A code other than "1", like an empty body below, goes through the same
                        // path as a network error.
                        onError(null);
                    }
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // When page n > 1 fails, pageIndex steps back so the next load-more asks for the
                // same page again: a failed page 3 sets it to 2, and the next pull requests 3.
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
     * Maps pull-down to a reload of page 1 and pull-up to the next page; both fetch through
     * initDisplay.
     */
    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            initDisplay();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            pageIndex++;
            initDisplay();
        }
    }

    /**
     * Any broadcast with action TAG reloads from the first page.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            initDisplay();
        }
    }
}
