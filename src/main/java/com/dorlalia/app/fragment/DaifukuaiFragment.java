/*
 * Shows a paged list of the user's orders fetched with orderStatus "1", and lets the user cancel
 * an order from a bottom popup. initDisplay posts pageIndex and pageSize to the order-list
 * handler. Page 1 replaces the adapter's rows and later pages are appended. pageIndex is the
 * shared state: it is reset to 1 when the tab becomes visible, on pull-to-refresh, or on a
 * broadcast whose action equals TAG. Load-more increments it, and a failed load-more rolls it
 * back. The callbacks use the refresh layout and adapter that initViews builds in onViewCreated,
 * before onActivityCreated starts the first load.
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
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.DaifukuanAdapter;
import com.dorlalia.app.bean.ItemPersonalOrder;
import com.dorlalia.app.net.OrderInfoModel;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.PersonalOrderResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;

public class DaifukuaiFragment extends BaseFragment {

    private TwinklingRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout ll_popup;
    private DaifukuanAdapter orderInfoTab1Adapter;
    /**
     * 1-based page number sent to the server. Each response is placed according to the page it was
     * requested for.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per page. A page shorter than this is taken as the last one and turns
     * load-more off.
     */
    private int pageSize = 10;
    private RefreshReceiver receiver;
    /**
     * Used both as the broadcast action this fragment listens for and as the tag passed to the
     * adapter.
     */
    public static final String TAG = "DaifukuaiFragment";

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible it reloads from page 1, so the list shows fresh data
        // without a manual pull.
        if (isVisibleToUser) {
            pageIndex = 1;
            initDisplay();
        }

    }

    public static DaifukuaiFragment newInstance() {
        DaifukuaiFragment tab1Fragment = new DaifukuaiFragment();
        return tab1Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daifukuan, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy on the same activity, so the
        // receiver lives as long as the fragment, not just as long as its view.
        registBroadcast();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    private void registBroadcast() {
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TAG);
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Any broadcast with action TAG makes the list reload from page 1, so other screens can ask
     * this tab to refresh.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            initDisplay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load once the activity exists. By this point onViewCreated has already
        // set up the layout and adapter.
        initDisplay();
    }

    private void initViews() {
        // tvEmp becomes the list's empty view, so it is shown whenever the adapter holds no rows.
        View tvEmp = getView().findViewById(R.id.tvEmp);

        refreshLayout = (TwinklingRefreshLayout) getView().findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, getActivity());
        refreshLayout.setOnRefreshListener(new RefreshListener());

        listView = (ListView) getView().findViewById(R.id.daifuListView);
        orderInfoTab1Adapter = new DaifukuanAdapter(getActivity(), TAG);
        orderInfoTab1Adapter.setListener(new DaifukuanAdapter.Listener() {
            @Override
            public void showCancelWindow(final int position) {
                _showCancelWindow(position);
            }
        });
        listView.setAdapter(orderInfoTab1Adapter);
        listView.setEmptyView(tvEmp);

    }

    private class RefreshListener extends RefreshListenerAdapter {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Pull-to-refresh restarts from page 1, and the response then replaces the list
            // instead of appending to it.
            pageIndex = 1;
            initDisplay();
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Moves to the next page before loading, and onError undoes the step if that page
            // fails. For example, from page 2 it requests page 3, and a failure sets pageIndex
            // back to 2.
            pageIndex++;
            initDisplay();
        }
    }

    /**
     * Builds a new popup on each call, asking to confirm cancelling the order at position. Because
     * it is focusable and outside-touchable with a background set, a tap outside it or the back
     * key dismisses it.
     */
    private void _showCancelWindow(final int position) {

        //显示窗口
        final PopupWindow pop = new PopupWindow(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wd_pop_windows, null);
        // ll_popup is a field, so both buttons clear the animation on the layout of the most
        // recently built popup.
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("是否确定取消订单");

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

                // The order is looked up when OK is tapped, using the adapter row position passed
                // in when the popup was opened.
                ItemPersonalOrder order = orderInfoTab1Adapter.getItem(position);
                String orderId = order.getId();
                String operType = "cancel";
                String refundremark = "";
                // A cancel sends an empty remark. Success removes the row; an error shows the
                // server's message.
                OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType, refundremark, new OrderInfoModel.Listener() {
                    @Override
                    public void success() {
                        // The order is matched by id, not by position, because the rows may have
                        // been reloaded or shifted while the request was in flight.
                        for (int i = 0; i < orderInfoTab1Adapter.getCount(); i++) {
                            if (TextUtils.equals(orderInfoTab1Adapter.getItem(i).getId(), order.getId())) {
                                orderInfoTab1Adapter.remove(i);
                                break;
                            }
                        }
                    }

                    @Override
                    public void error(String message) {
                        ToastHelper.getInstance()._toast(message);
                    }
                });
                // The popup closes at once, before the server answers. The outcome shows only as a
                // removed row or a toast.
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // Slides the content in, then shows the full-width popup pinned to the bottom of this
        // fragment's view.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
        View parentView = getView();
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Posts the list request for the current pageIndex. The fixed orderStatus "1" selects which
     * orders this tab lists.
     */
    private void initDisplay() {

        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyOrderList");
        map.put("userId", UserUitls.getUserId());
        map.put("orderStatus", "1");
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        // Keeps the page this request was for, so the callback still knows it after a later
        // refresh or load-more has changed pageIndex.
        final int requestPage = pageIndex;
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                PersonalOrderResponse response = new Gson().fromJson(result, PersonalOrderResponse.class);
                // Only a non-empty result whose code is "1" updates the list; any other answer
                // finishes the refresh layout as an error does.
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {
                    // A page-1 answer ends the refresh spinner, turns load-more back on after an
                    // earlier short page, and replaces all rows.
                    if (requestPage == 1) {
                        refreshLayout.finishRefreshing();
                        refreshLayout.setEnableLoadmore(true);
                        orderInfoTab1Adapter.setList(response.getCouponList());
                    } else {
                        refreshLayout.finishLoadmore();
                        orderInfoTab1Adapter.loadMore(response.getCouponList());
                    }
                    // A short page ends paging. With pageSize 10, a page of 7 rows turns load-more
                    // off. A page of exactly 10 leaves it on, so one more request may return 0
                    // rows.
                    if (pageSize > response.getCouponList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failure stops only the matching spinner. Rows already shown stay in place.
                if (requestPage == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    // Rolls back only if no newer request has moved pageIndex since. For example,
                    // if load-more from 1 to 2 fails, pageIndex returns to 1 and the next
                    // load-more asks for page 2 again. If a refresh has reset it to 1 in the
                    // meantime, it is left alone.
                    if (pageIndex == requestPage) {
                        pageIndex--;
                    }
                }
            }
        });

    }

}
