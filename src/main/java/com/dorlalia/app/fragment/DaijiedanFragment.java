/*
 * Shows a paged list of the user's orders fetched with orderStatus "2", and lets the user ask for
 * a refund with a written reason from a bottom popup. initDisplay posts pageIndex and pageSize to
 * the order-list handler. Page 1 replaces the adapter's rows and later pages are appended.
 * pageIndex is reset to 1 when the tab becomes visible, on pull-to-refresh, or on a broadcast
 * whose action equals TAG. Load-more increments it, and a failed load-more decrements it. The
 * refresh layout and adapter built in onViewCreated are used by the callbacks of every load,
 * including the first one started from onActivityCreated.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.DaijiedanAdapter;
import com.dorlalia.app.bean.ItemPersonalOrder;
import com.dorlalia.app.net.OrderInfoModel;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.PersonalOrderResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;

public class DaijiedanFragment extends BaseFragment {

    private TwinklingRefreshLayout refreshLayout;
    private ListView listView;
    private DaijiedanAdapter daijiedanAdapter;
    /**
     * 1-based page number sent to the server. The response callbacks read it again when the answer
     * arrives.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per page. A page shorter than this turns load-more off.
     */
    private int pageSize = 10;
    private RefreshReceiver receiver;
    /**
     * Used both as the broadcast action this fragment listens for and as the tag passed to the
     * adapter.
     */
    public static final String TAG = "DaijiedanFragment";

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads from page 1, so the list shows fresh data each time the tab is
        // shown.
        if (isVisibleToUser) {
            pageIndex = 1;
            initDisplay();
        }
    }

    public static DaijiedanFragment newInstance() {
        DaijiedanFragment tab1Fragment = new DaijiedanFragment();
        return tab1Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daijiedan, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy on the same activity, so the receiver stays
        // active for the fragment's whole life.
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
     * Any broadcast with action TAG reloads the list from page 1.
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
        // Starts the first load once the activity exists, after onViewCreated has set up the
        // views.
        initDisplay();
    }

    private void initViews() {
        // tvEmp is shown in place of the list whenever the adapter has no rows.
        View tvEmp = getView().findViewById(R.id.tvEmp);

        refreshLayout = (TwinklingRefreshLayout) getView().findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, getActivity());
        refreshLayout.setOnRefreshListener(new RefreshListener());

        listView = (ListView) getView().findViewById(R.id.daijiedanListView);
        daijiedanAdapter = new DaijiedanAdapter(getActivity(), TAG);
        daijiedanAdapter.setListener(new DaijiedanAdapter.Listener() {
            @Override
            public void showPopWindow(final int position) {
                _showRefundWindow(position);
            }
        });
        listView.setAdapter(daijiedanAdapter);
        listView.setEmptyView(tvEmp);
    }

    private class RefreshListener extends RefreshListenerAdapter {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Pull-to-refresh restarts at page 1, so the answer replaces the rows.
            pageIndex = 1;
            initDisplay();

        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Steps to the next page before loading. On failure, onError steps it back, so the
            // same page is requested again next time.
            pageIndex++;
            initDisplay();
        }
    }

    /**
     * Builds a new popup on each call that asks for a refund reason for the order at position. A
     * tap outside it or the back key dismisses it without sending anything.
     */
    private void _showRefundWindow(final int position) {

        //显示窗口
        final PopupWindow pop = new PopupWindow(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.refund_order_pop_windows, null);

        // Final local, so each popup's buttons clear the animation on their own layout.
        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final EditText message = (EditText) view.findViewById(R.id.message);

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

                ItemPersonalOrder order = daijiedanAdapter.getItem(position);
                String orderId = order.getId();
                String operType = "refund";
                String refundremark = message.getText().toString();

                // An empty reason or one over 200 characters only shows a toast and leaves the
                // popup open for editing. A reason of exactly 200 characters is accepted.
                if (TextUtils.isEmpty(refundremark)) {
                    ToastHelper.getInstance()._toast("请填写退单原因");

                } else if (refundremark.length() > 200) {
                    ToastHelper.getInstance()._toast("内容请不要超出200字");
                } else {
                    // The typed reason is sent as the refund remark with operType "refund".
                    OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType, refundremark, new OrderInfoModel.Listener() {
                        @Override
                        public void success() {
                            // Removes the row that now holds this order, if it is still listed.
                            for (int i = 0; i < daijiedanAdapter.getCount(); i++) {
                                if (TextUtils.equals(daijiedanAdapter.getItem(i).getId(), order.getId())) {
                                    daijiedanAdapter.remove(i);
                                    break;
                                }
                            }
                        }

                        @Override
                        public void error(String message) {
                            ToastHelper.getInstance()._toast(message);
                        }
                    });
                    // Reached only after validation passes. The popup closes before the server
                    // answers.
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });
        // Slides the content in, then pins the full-width popup to the bottom of this fragment's
        // view.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
        View parentView = getView();
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    private void initDisplay() {
        // orderStatus "2" selects which orders this tab lists. Paging works as in the other order
        // tabs.
        final Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyOrderList");
        map.put("userId", UserUitls.getUserId());
        map.put("orderStatus", "2");
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                PersonalOrderResponse response = new Gson().fromJson(result, PersonalOrderResponse.class);
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {
                    // A valid answer turns refresh and load-more back on. A short page then
                    // switches load-more off again below.
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    // Reads pageIndex when the answer arrives, so the branch follows whatever
                    // value the field holds at that moment. Page 1 replaces the rows and any other
                    // page appends them.
                    if (pageIndex == 1) {
                        refreshLayout.finishRefreshing();
                        daijiedanAdapter.setList(response.getCouponList());
                    } else {
                        refreshLayout.finishLoadmore();
                        daijiedanAdapter.loadMore(response.getCouponList());
                    }
                    // For example, with pageSize 10, a page of 4 rows disables load-more, and a
                    // full page of 10 keeps it enabled.
                    if (pageSize > response.getCouponList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failure stops the matching spinner and keeps the rows already shown. For a
                // later page, pageIndex drops by one, so from page 3 a failure leaves it at 2.
                if (pageIndex == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadmore();
                }
            }
        });

    }

}
