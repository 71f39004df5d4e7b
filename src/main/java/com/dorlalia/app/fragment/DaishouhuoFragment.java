/*
 * Loads the signed-in user's orders with orderStatus 3 into a paged, pull-to-refresh list and lets
 * the user act on a row: confirm receipt, mark it used, ask for a refund or mark it timed out.
 * initDisplay posts GetMyOrderList for the current pageIndex, and its callback either replaces the
 * adapter's rows (page 1) or appends to them. pageIndex is shared state. Visibility,
 * pull-to-refresh, the broadcast receiver and a successful timeout each reset it to 1 before
 * reloading, and load-more raises it by one. Row buttons reach the popup methods through the
 * adapter listener, and each action posts a status change through OrderInfoModel.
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
import com.dorlalia.app.adapter.DaishouhuoAdapter;
import com.dorlalia.app.bean.ItemPersonalOrder;
import com.dorlalia.app.net.OrderInfoModel;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.PersonalOrderResponse;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.PhoneDialog;

import java.util.HashMap;
import java.util.Map;

/*
 * 功能：待收货订单列表Fragment
 */

public class DaishouhuoFragment extends BaseFragment {
    /**
     * TAG is passed to the adapter and also serves as the broadcast action that RefreshReceiver
     * listens for.
     */
    public static final String TAG = "DaishouhuoFragment";

    private DaishouhuoAdapter daishouhuoAdapter;

    private TwinklingRefreshLayout refreshLayout;

    private ListView listView;

    /**
     * One-based page number of the latest list request; initDisplay's callback compares it with
     * the page it captured so it can tell whether that response is still current.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per page; a reply with fewer rows than this turns load-more off.
     */
    private int pageSize = 10;
    /**
     * Holds the sliding panel of the most recent used or refund popup; the receive popup keeps its
     * panel in a local variable instead.
     */
    private LinearLayout ll_popup;
    private RefreshReceiver receiver;

    @Override
    public String getFragmentName() {
        return "DaishouhuoFragment";
    }

    /**
     * Each time the fragment becomes visible to the user, the list is fetched again from page 1.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            pageIndex = 1;
            initDisplay();
        }
    }

    public static DaishouhuoFragment newInstance() {
        DaishouhuoFragment fragment = new DaishouhuoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daishouhuo, container, false);
    }

    /**
     * The receiver is registered here and unregistered in onDestroy, so it stays active for the
     * whole life of the fragment instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registBroadcast();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

    }

    /**
     * Any Intent whose action equals TAG makes RefreshReceiver reload the first page.
     */
    private void registBroadcast() {
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter(DaishouhuoFragment.TAG);
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * This runs after onViewCreated, so initViews has already created the refresh layout and
     * adapter that the initDisplay callback uses.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();

    }

    /**
     * Wires the refresh gestures, the adapter and its row-button callbacks; tvEmp is shown by the
     * ListView whenever the adapter has no rows.
     */
    private void initViews() {
        View tvEmp = getView().findViewById(R.id.tvEmp);

        refreshLayout = (TwinklingRefreshLayout) getView().findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, getActivity());
        refreshLayout.setOnRefreshListener(new DaishouhuoFragment.RefreshListener());

        listView = (ListView) getView().findViewById(R.id.daishouhuoListView);
        daishouhuoAdapter = new DaishouhuoAdapter(getActivity(), TAG);
        // Each adapter callback forwards the row position to the matching action method, which
        // reads the order from the adapter.
        daishouhuoAdapter.setListener(new DaishouhuoAdapter.Listener() {
            @Override
            public void showRefundWindow(int position) {
                _showRefundWindow(position);
            }

            @Override
            public void showReceiveWindow(int position) {
                _showReceiveWindow(position);
            }

            @Override
            public void showTimeoutWindow(int position) {
                _showTimeoutWindow(position);
            }

            @Override
            public void showUsedWindow(int position) {
                _showUsedWindow(position);
            }
        });
        listView.setAdapter(daishouhuoAdapter);

        listView.setEmptyView(tvEmp);
    }

    /**
     * Posts GetMyOrderList with userId, orderStatus 3, pageIndex and pageSize. For example, with
     * pageSize 10, page 2 returning 4 rows appends those rows and disables load-more because 10 >
     * 4.
     */
    private void initDisplay() {
        // Captures the page this request is for; a pull-to-refresh that resets pageIndex to 1
        // while page 3 is loading makes the page-3 reply stale.
        final int requestPage = pageIndex;
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyOrderList");
        map.put("userId", UserUitls.getUserId());
        map.put("orderStatus", "3");
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // A response for a page that is no longer the current one is dropped.
                if (requestPage != pageIndex) {
                    // A stale reply stops only the indicator belonging to its own request: page 1
                    // ends refreshing and any later page ends load-more.
                    if (requestPage == 1) {
                        refreshLayout.finishRefreshing();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                    return;
                }
                Gson gson = new Gson();
                // The body is parsed before the emptiness check below; a reply counts as success
                // only when its code equals "1".
                PersonalOrderResponse response = gson.fromJson(result, PersonalOrderResponse.class);
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {
                    // Both gestures are re-enabled on every success, because an earlier short page
                    // may have turned load-more off.
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    // Page 1 replaces the adapter's rows, and any later page is appended after the
                    // existing ones.
                    if (pageIndex == 1) {
                        refreshLayout.finishRefreshing();
                        daishouhuoAdapter.setList(response.getCouponList());
                    } else {
                        refreshLayout.finishLoadmore();
                        daishouhuoAdapter.loadMore(response.getCouponList());
                    }

                    // A short page marks the end of the data. For example, 7 rows against a page
                    // size of 10 turns load-more off, while an exactly full page of 10 leaves it
                    // on.
                    if (pageSize > response.getCouponList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    // Both indicators are finished on failure, and a failed load-more gives back
                    // its page number.
                    if (requestPage > 1) {
                        pageIndex--;
                    }
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // The page is stepped back only when this failed request is still current and was
                // a load-more. For example, onLoadMore moved 2 to 3, the failure returns it to 2,
                // and the next load-more asks for page 3 again.
                if (requestPage == pageIndex && requestPage > 1) {
                    pageIndex--;
                }
                refreshLayout.finishRefreshing();
                refreshLayout.finishLoadmore();
            }
        });
    }

    //确认收货
    private void _showReceiveWindow(final int position) {
        PopupWindow pop = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wd_pop_windows, null);
        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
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
                // The order is read by position at click time. On success the row is removed by
                // matching the order's id rather than by position, since the list may have been
                // reloaded or shifted while the request was in flight.
                ItemPersonalOrder order = daishouhuoAdapter.getItem(position);
                String orderId = order.getId();
                String operType = "receive";
                String refundremark="";
                OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType, refundremark, new OrderInfoModel.Listener() {
                    @Override
                    public void success() {
                        // Removes the row that currently holds this order, if it is still listed.
                        int index = indexOfOrder(order);
                        if (index >= 0) {
                            daishouhuoAdapter.remove(index);
                        }
                    }

                    @Override
                    public void error(String message) {
                        ToastHelper.getInstance()._toast(message);
                    }
                });
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
        View parentView = getView();
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Scans the adapter's rows for the first order whose id equals the given order's id, returning
     * -1 when none does; after a reload that dropped the order, nothing is removed.
     */
    private int indexOfOrder(ItemPersonalOrder order) {
        for (int i = 0; i < daishouhuoAdapter.getCount(); i++) {
            if (TextUtils.equals(daishouhuoAdapter.getItem(i).getId(), order.getId())) {
                return i;
            }
        }
        return -1;
    }

    //标记超时，成功后显示商家电话并刷新列表
    private void _showTimeoutWindow(int position) {
        final ItemPersonalOrder order = daishouhuoAdapter.getItem(position);
        String orderId = order.getId();
        String operType = "timeout";
        String refundremark="";
        OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType,refundremark, new OrderInfoModel.Listener() {
            @Override
            public void success() {
                PhoneDialog dialog = new PhoneDialog(getActivity());
                dialog.initView(order.getStoreTel());
                dialog.show();
                // Reloads from the first page.
                pageIndex = 1;
                initDisplay();
            }

            @Override
            public void error(String message) {
                ToastHelper.getInstance()._toast(message);
            }
        });
    }
    //用户自己使用必选劵号

    private void _showUsedWindow(final int position) {
        PopupWindow pop = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.wd_pop_windows, null);
        // The panel goes into the shared field. The close and OK listeners read that field when
        // clicked, so they act on whichever panel it holds at that moment.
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
        message.setText("是否确认使用");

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
                // The row is removed by id on success, for the same reason as in the receive
                // popup.
                ItemPersonalOrder order = daishouhuoAdapter.getItem(position);
                String orderId = order.getId();
                String operType = "used";
                String refundremark="";
                OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType, refundremark,new OrderInfoModel.Listener() {
                    @Override
                    public void success() {
                        int index = indexOfOrder(order);
                        if (index >= 0) {
                            daishouhuoAdapter.remove(index);
                        }
                    }

                    @Override
                    public void error(String message) {
                        ToastHelper.getInstance()._toast(message);
                    }
                });
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
        View parentView = getView();
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    //申请退款退货
    private void _showRefundWindow(final int position) {
        PopupWindow pop = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.refund_order_pop_windows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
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
                ItemPersonalOrder order = daishouhuoAdapter.getItem(position);
                String orderId = order.getId();
                String operType = "refund";
                // The reason must be between 1 and 200 characters. An empty reason or one of 201
                // characters shows a toast and keeps the popup open; only a valid reason sends the
                // request and closes the popup.
                String refundremark = message.getText().toString();
                if (TextUtils.isEmpty(refundremark)) {
                    ToastHelper.getInstance()._toast("请填写退单原因");
                } else if (refundremark.length() > 200) {
                    ToastHelper.getInstance()._toast("内容请不要超出200字");
                } else {
                    OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType, refundremark, new OrderInfoModel.Listener() {
                        @Override
                        public void success() {
                            // The refunded order is removed by id, so a reload during the request
                            // cannot remove the wrong row.
                            int index = indexOfOrder(order);
                            if (index >= 0) {
                                daishouhuoAdapter.remove(index);
                            }
                        }

                        @Override
                        public void error(String message) {
                            ToastHelper.getInstance()._toast(message);
                        }
                    });
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });

        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
        View parentView = getView();
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Maps the refresh layout's gestures onto pageIndex: pulling down restarts at page 1 and
     * pulling up asks for the next page.
     */
    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // A pull-to-refresh always restarts at page 1, which also makes any in-flight
            // load-more reply stale.
            pageIndex = 1;
            initDisplay();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The page number is advanced before the request. A failed load-more steps it
            // back.
            pageIndex++;
            initDisplay();
        }
    }

    /**
     * Reloads from page 1 whenever a broadcast with the TAG action is received, so other screens
     * can refresh this list after changing an order.
     */
    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            initDisplay();
        }
    }
}
