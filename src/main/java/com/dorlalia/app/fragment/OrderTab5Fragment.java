/*
 * Shows a paged, pull-to-refresh list of the signed-in user's orders, always requested with
 * orderstate "4", and runs the per-order actions offered on each row. lazyLoad binds the views,
 * wraps AllOrderList in AdapterOrderList and fetches page 1 through initData. Pull-to-refresh
 * (onRefreshData) clears the list and refetches page 1, while load-more (onLoadMoreData) appends
 * the next page. All three send the same parameter set to one endpoint and share pageIndex, the
 * response field and one LoadingDialog. Row buttons dispatch on the tag the adapter put on the
 * tapped view. Successful server-side actions, a broadcast with action TAG, and certain activity
 * results all funnel back into onRefreshData.
 */
package com.dorlalia.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlalia.app.R;
import com.dorlalia.app.activitynew.ApplyServiceActivity;
import com.dorlalia.app.activitynew.OrderDetailsActivity;
import com.dorlalia.app.activitynew.OrderFlowActivity;
import com.dorlalia.app.activitynew.PayToListActivity;
import com.dorlalia.app.activitynew.ShopCarActivity;
import com.dorlalia.app.adapter.AdapterOrderList;
import com.dorlalia.app.bean.ApplyServiceResponse;
import com.dorlalia.app.bean.CodeMsgResponse;
import com.dorlalia.app.bean.OrderPayResponse;
import com.dorlalia.app.bean.ShopCarNormalCodeResponse;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.BaseDialog;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTab5Fragment extends LazyLoadFragment {

    /**
     * Also the broadcast action that RefreshReceiver listens for, so sending an Intent with this
     * action string from elsewhere reloads the list.
     */
    public static final String TAG = "OrderTab5Fragment";
    private View view;
    private RecyclerView recyclerView;
    private RelativeLayout rl_empty;
    private TextView tv_empty;
    /**
     * Last parsed list response, overwritten by each of the three list requests; showData reads
     * it, so it must be assigned before showData runs.
     */
    private OrderPayResponse response;
    private AdapterOrderList adapterOrderList;
    private RefreshReceiver receiver;
    /**
     * Holds only the first page returned to initData; later pages go straight into AllOrderList.
     */
    private List<OrderPayResponse.OrderListBean> orderList;
    /**
     * The same instance the adapter was built with, so it is only ever cleared or appended to,
     * never reassigned, and notifyDataSetChanged must follow each change. Positions reported by
     * adapter callbacks index into this list.
     */
    private List<OrderPayResponse.OrderListBean> AllOrderList;
    /**
     * Shared loading dialog: shown before most requests and dismissed, behind an isShowing guard,
     * in every callback.
     */
    private LoadingDialog dialog;
    private SmartRefreshLayout smartRefresh;

    /**
     * 1-based page number. Load-more bumps it before sending and undoes the bump on failure, and
     * refresh resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * A page of exactly this many rows tells load-more that further pages may exist; a shorter
     * page is the last.
     */
    private int pageSize = 10;
    /**
     * Kept so the parsed refund info can be passed whole as the "data" extra to
     * ApplyServiceActivity.
     */
    private ApplyServiceResponse applyServiceResponse;

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    protected int setContentView() {
        return R.layout.orderfragment;
    }

    /**
     * Order matters here: the adapter must exist before setListeners attaches callbacks to it, and
     * dialog must exist before initData shows it.
     */
    @Override
    protected void lazyLoad() {
        recyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerView);
        rl_empty = (RelativeLayout) getContentView().findViewById(R.id.rl_empty);
        tv_empty = (TextView) getContentView().findViewById(R.id.tv_empty);
        smartRefresh = (SmartRefreshLayout) getContentView().findViewById(R.id.smartRefresh);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        dialog = new LoadingDialog(getContext());
        AllOrderList = new ArrayList<>();
        adapterOrderList = new AdapterOrderList(getContext(), AllOrderList);
        recyclerView.setAdapter(adapterOrderList);
        setListeners();
        // First page is fetched before the refresh listeners are attached; initData does not touch
        // the refresh header.
        initData();

        // Header height is given in dp.
        smartRefresh.setHeaderHeight(50);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                onRefreshData(refreshLayout);
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request so onLoadMoreData asks for the next page; that
                // method rolls it back if the request fails.
                pageIndex++;
                onLoadMoreData(refreshLayout);
            }
        });

    }

    /**
     * The receiver is registered here, before lazyLoad has bound any views, and unregistered in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registBroadcast();
    }

    private void registBroadcast() {
        receiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TAG);
        // Registered on the host activity, so the unregister in onDestroy must go through the same
        // activity.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Any broadcast carrying action TAG reloads page 1 through the same path as pull-to-refresh.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // smartRefresh stays null until lazyLoad runs, so a broadcast that arrives earlier is
            // dropped; the first lazy load then fetches current data anyway.
            if (null != smartRefresh)
                onRefreshData(smartRefresh);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances registBroadcast in onCreate.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * One-time first-page load from lazyLoad. It relies on AllOrderList being empty and never
     * clears it.
     */
    private void initData() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateOrderList");
        map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
        // The three list requests send the same orderstate, userId and page size, so refreshed and
        // appended pages come from the same filtered result set.
        map.put("orderstate", "4");
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (null != dialog && dialog.isShowing())
                    dialog.dismiss();
                // Gson returns null for an empty body. In that case nothing is shown, not even the
                // empty view, though the loading dialog has already been dismissed.
                response = new Gson().fromJson(result, OrderPayResponse.class);
                if (response == null) {
                    return;
                }
                // Code "1" is treated as success here and in every other handler in this class.
                // Any other code shows the empty view.
                if ("1".equals(response.getCode())) {
                    showData();
                } else {
                    rl_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("暂无待收货订单信息");
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (null != dialog && dialog.isShowing())
                    dialog.dismiss();
                rl_empty.setVisibility(View.VISIBLE);
                tv_empty.setText("暂无待收货订单信息");
            }
        });
    }

    /**
     * Resets to page 1. Called by the pull listener with its own layout, and with smartRefresh
     * from the receiver, every successful action and onActivityResult.
     */
    private void onRefreshData(final RefreshLayout refreshLayout) {
        AllOrderList.clear();
        // Notifying right after clear keeps the adapter from binding positions that no longer
        // exist while the request is in flight.
        adapterOrderList.notifyDataSetChanged();
        pageIndex = 1;
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateOrderList");
        map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
        map.put("orderstate", "4");
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (null != dialog && dialog.isShowing())
                    dialog.dismiss();
                response = new Gson().fromJson(result, OrderPayResponse.class);
                if (response == null) {
                    // finishRefresh(false) stops the header animation and marks the refresh as
                    // failed.
                    refreshLayout.finishRefresh(false);
                    return;
                }
                if ("1".equals(response.getCode())) {
                    // A successful but empty page still notifies the adapter so the cleared rows
                    // vanish, then shows the empty view.
                    if (response.getOrderList().size() > 0) {
                        rl_empty.setVisibility(View.GONE);
                        AllOrderList.addAll(response.getOrderList());
                        adapterOrderList.notifyDataSetChanged();
                    } else {
                        adapterOrderList.notifyDataSetChanged();
                        rl_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText("暂无待收货订单信息");
                    }
                    // Success is reported with a 1000 ms delay before the header closes.
                    refreshLayout.finishRefresh(1000, true);
                } else {
                    refreshLayout.finishRefresh(false);
                    rl_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("暂无待收货订单信息");
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (null != dialog && dialog.isShowing())
                    dialog.dismiss();
                refreshLayout.finishRefresh(false);
                rl_empty.setVisibility(View.VISIBLE);
                tv_empty.setText("暂无待收货订单信息");
            }
        });
    }

    /**
     * Appends page pageIndex, which has already been incremented. Example with 23 orders: pages 2
     * and 3 return 10 and 3 rows, giving 23 rows; asking for page 4 returns none.
     */
    private void onLoadMoreData(final RefreshLayout refreshLayout) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateOrderList");
        map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
        map.put("orderstate", "4");
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (null != dialog && dialog.isShowing())
                    dialog.dismiss();
                response = new Gson().fromJson(result, OrderPayResponse.class);
                if (response == null) {
                    // Rollback, e.g. a failed page 3 leaves pageIndex at 2, so the next pull-up
                    // requests page 3 again.
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                if ("1".equals(response.getCode())) {
                    // A full page (10 rows) is appended and load-more stays available for the
                    // following page.
                    if (response.getOrderList().size() == pageSize) {
                        AllOrderList.addAll(response.getOrderList());
                        refreshLayout.finishLoadMore(1000);
                        adapterOrderList.notifyDataSetChanged();
                    } else {
                        // A partial page of 1 to 9 rows is appended and finished with delay 1000,
                        // success true and the no-more-data flag passed as false.
                        if (response.getOrderList().size() > 0 && response.getOrderList().size() < pageSize) {
                            AllOrderList.addAll(response.getOrderList());
                            adapterOrderList.notifyDataSetChanged();
                            refreshLayout.finishLoadMore(1000, true, false);
                        } else {
                            // An empty page appends nothing and leaves pageIndex at its
                            // incremented value.
                            refreshLayout.finishLoadMore(1000);
                        }
                    }
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    // The empty view appears only when no rows at all are on screen; existing rows
                    // stay visible after a failed page.
                    if (AllOrderList.isEmpty()) {
                        rl_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText("暂无待收货订单信息");
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (null != dialog && dialog.isShowing())
                    dialog.dismiss();
                pageIndex--;
                refreshLayout.finishLoadMore(false);
                if (AllOrderList.isEmpty()) {
                    rl_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("暂无待收货订单信息");
                }
            }
        });
    }

    /**
     * Reads the response field set by initData and appends its rows, or shows the empty view when
     * the page has none.
     */
    private void showData() {
        orderList = response.getOrderList();
        if (orderList.size() > 0) {
            rl_empty.setVisibility(View.GONE);
            AllOrderList.addAll(orderList);
            adapterOrderList.notifyDataSetChanged();
        } else {
            rl_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("暂无待收货订单信息");
        }
    }

    /**
     * The adapter tags each button with a string, and the tag alone picks the action. Button one
     * handles "1", "4" and "5", button two handles "1" through "7", and any other tag does
     * nothing.
     */
    private void setListeners() {
        adapterOrderList.setOnItemBtnOneClickLitener(new AdapterOrderList.OnItemBtnOneClickListener() {
            @Override
            public void onItemBtnOneClick(View view, int position) {
                String tag = (String) view.getTag();
                switch (tag) {
                    case "1":
                        cancelOrder(AllOrderList.get(position).getOid());
                        break;
                    case "4":
                        flowOrder(AllOrderList.get(position).getOid());
                        break;
                    case "5":
                        buyAgain(AllOrderList.get(position).getOid());
                        break;
                    default:
                        break;
                }
            }
        });
        adapterOrderList.setOnItemBtnTwoClickLitener(new AdapterOrderList.OnItemBtnTwoClickListener() {
            @Override
            public void onItemBtnTwoClick(View view, int position) {
                String tag = (String) view.getTag();
                switch (tag) {
                    case "1":
                        cancelOrder(AllOrderList.get(position).getOid());
                        break;
                    case "2":
                        // Payment is keyed by osn and isMain rather than oid.
                        payOrder(AllOrderList.get(position).getOsn(), AllOrderList.get(position).getIsMain());
                        break;
                    case "3":
                        confirmGoods(AllOrderList.get(position).getOid());
                        break;
                    case "4":
                        flowOrder(AllOrderList.get(position).getOid());
                        break;
                    case "5":
                        buyAgain(AllOrderList.get(position).getOid());
                        break;
                    case "6":
                        applyService(AllOrderList.get(position).getOid());
                        break;
                    case "7":
                        cancelService(AllOrderList.get(position).getOid());
                        break;
                    default:
                        break;
                }
            }
        });
        adapterOrderList.setOnItemDelClickLitener(new AdapterOrderList.OnItemDelClickListener() {
            @Override
            public void onItemDelClick(View view, final int position) {
                // Deletion only happens after the right-hand button of this confirmation dialog is
                // pressed.
                final BaseDialog baseDialog = new BaseDialog(getContext());
                baseDialog.setTitle("提示");
                baseDialog.setMessage("确定要删除订单吗");
                baseDialog.setButton("取消", "确定");
                baseDialog.setOnLeftClickListener(new BaseDialog.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(View view) {
                        if (null != baseDialog && baseDialog.isShowing())
                            baseDialog.dismiss();
                    }
                });
                baseDialog.setOnRightClickListener(new BaseDialog.OnRightClickListener() {
                    @Override
                    public void onRightClick(View view) {
                        if (null != baseDialog && baseDialog.isShowing())
                            baseDialog.dismiss();
                        // position was captured when the dialog opened, and doDelOrder reads
                        // AllOrderList at that index only once confirmed.
                        doDelOrder(position);
                    }
                });
                baseDialog.show();
            }
        });
        adapterOrderList.setOnItemClickLitener(new AdapterOrderList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the row uses request code 999 and tapping its scroll area uses 1000.
                // Both reload the list when the detail screen returns result 1001.
                startActivityForResult(new Intent(getContext(), OrderDetailsActivity.class)
                        .putExtra("oid", AllOrderList.get(position).getOid())
                        .putExtra("osn", AllOrderList.get(position).getOsn())
                        .putExtra("isMain",AllOrderList.get(position).getIsMain())
                        .putExtra("flag", 0), 999);
            }
        });
        adapterOrderList.setOnItemScrollviewClickLitener(new AdapterOrderList.OnItemScrollviewClickListener() {
            @Override
            public void onItemScrollviewClick(View view, int position) {
                startActivityForResult(new Intent(getContext(), OrderDetailsActivity.class)
                        .putExtra("oid", AllOrderList.get(position).getOid())
                        .putExtra("osn", AllOrderList.get(position).getOsn())
                        .putExtra("isMain",AllOrderList.get(position).getIsMain())
                        .putExtra("flag", 0), 1000);
            }
        });
    }

    /**
     * Asks for confirmation, then sends CancelPlateRefund. On code "1" the server message is
     * toasted and the list reloaded; otherwise the message is only toasted, and a network error
     * just closes the loading dialog.
     */
    private void cancelService(final String oid) {
        final BaseDialog baseDialog = new BaseDialog(getContext());
        baseDialog.setTitle("提示");
        baseDialog.setMessage("确定要取消售后吗");
        baseDialog.setButton("取消", "确定");
        baseDialog.setOnLeftClickListener(new BaseDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(View view) {
                if (null != baseDialog && baseDialog.isShowing())
                    baseDialog.dismiss();
            }
        });
        baseDialog.setOnRightClickListener(new BaseDialog.OnRightClickListener() {
            @Override
            public void onRightClick(View view) {
                if (null != baseDialog && baseDialog.isShowing())
                    baseDialog.dismiss();
                // The loading dialog is shown only after the user confirms.
                dialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("action", "CancelPlateRefund");
                map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
                map.put("oid", oid);
                Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        if (null != dialog && dialog.isShowing())
                            dialog.dismiss();
                        CodeMsgResponse response = new Gson().fromJson(result, CodeMsgResponse.class);
                        if (response == null) {
                            return;
                        }
                        if ("1".equals(response.getCode())) {
                            ToastHelper.getInstance()._toast(response.getMessage());
                            // Passing smartRefresh lets onRefreshData finish the same header the
                            // user sees.
                            onRefreshData(smartRefresh);
                        } else {
                            ToastHelper.getInstance()._toast(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (null != dialog && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
            }
        });
        baseDialog.show();
    }

    /**
     * Sends DelPlateOrder for the oid at position, read when this runs. No loading dialog is shown
     * first, so the dismiss calls below do nothing unless another request showed it.
     */
    private void doDelOrder(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "DelPlateOrder");
        map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
        map.put("oid", AllOrderList.get(position).getOid());
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (null != dialog && dialog.isShowing())
                    dialog.dismiss();
                // Only the code and message of this response type are read.
                ShopCarNormalCodeResponse response = new Gson().fromJson(result, ShopCarNormalCodeResponse.class);
                if (response == null) {
                    return;
                }
                if ("1".equals(response.getCode())) {
                    ToastHelper.getInstance()._toast(response.getMessage());
                    onRefreshData(smartRefresh);
                } else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (null != dialog && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Same confirm, request and refresh flow as cancelService but with CancelPlateOrder, and
     * without showing the loading dialog.
     */
    private void cancelOrder(final String oid) {
        final BaseDialog baseDialog = new BaseDialog(getContext());
        baseDialog.setTitle("提示");
        baseDialog.setMessage("确定要取消订单吗");
        baseDialog.setButton("取消", "确定");
        baseDialog.setOnLeftClickListener(new BaseDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(View view) {
                if (null != baseDialog && baseDialog.isShowing())
                    baseDialog.dismiss();
            }
        });
        baseDialog.setOnRightClickListener(new BaseDialog.OnRightClickListener() {
            @Override
            public void onRightClick(View view) {
                if (null != baseDialog && baseDialog.isShowing())
                    baseDialog.dismiss();
                Map<String, String> map = new HashMap<>();
                map.put("action", "CancelPlateOrder");
                map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
                map.put("oid", oid);
                Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        if (null != dialog && dialog.isShowing())
                            dialog.dismiss();
                        CodeMsgResponse response = new Gson().fromJson(result, CodeMsgResponse.class);
                        if (response == null) {
                            return;
                        }
                        if ("1".equals(response.getCode())) {
                            ToastHelper.getInstance()._toast(response.getMessage());
                            onRefreshData(smartRefresh);
                        } else {
                            ToastHelper.getInstance()._toast(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (null != dialog && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
            }
        });
        baseDialog.show();
    }

    /**
     * Not started for a result, so coming back from payment does not reload this list.
     */
    private void payOrder(String osn,int isMain) {
        startActivity(new Intent(getContext(), PayToListActivity.class).putExtra("osn", osn).putExtra("isMain", isMain).putExtra("FROM", "B"));
    }

    /**
     * Confirm, then ReceivePlateOrder, then a reload on code "1"; follows the same flow as
     * cancelOrder.
     */
    private void confirmGoods(final String oid) {
        final BaseDialog baseDialog = new BaseDialog(getContext());
        baseDialog.setTitle("提示");
        baseDialog.setMessage("确定要签收订单吗");
        baseDialog.setButton("取消", "确定");
        baseDialog.setOnLeftClickListener(new BaseDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(View view) {
                if (null != baseDialog && baseDialog.isShowing())
                    baseDialog.dismiss();
            }
        });
        baseDialog.setOnRightClickListener(new BaseDialog.OnRightClickListener() {
            @Override
            public void onRightClick(View view) {
                if (null != baseDialog && baseDialog.isShowing())
                    baseDialog.dismiss();
                Map<String, String> map = new HashMap<>();
                map.put("action", "ReceivePlateOrder");
                map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
                map.put("oid", oid);
                Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        if (null != dialog && dialog.isShowing())
                            dialog.dismiss();
                        CodeMsgResponse response = new Gson().fromJson(result, CodeMsgResponse.class);
                        if (response == null) {
                            return;
                        }
                        if ("1".equals(response.getCode())) {
                            ToastHelper.getInstance()._toast(response.getMessage());
                            onRefreshData(smartRefresh);
                        } else {
                            ToastHelper.getInstance()._toast(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (null != dialog && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
            }
        });
        baseDialog.show();
    }

    /**
     * Opens the flow screen for the order; nothing here reloads afterwards.
     */
    private void flowOrder(String oid) {
        startActivity(new Intent(getContext(), OrderFlowActivity.class).putExtra("oid", oid));
    }

    /**
     * Sends only the oid, without userId. On code "1" it opens ShopCarActivity with flag 1 instead
     * of reloading this list.
     */
    private void buyAgain(String oid) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "AgainOrderBuy");
        map.put("oid", oid);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (null != dialog && dialog.isShowing())
                    dialog.dismiss();
                CodeMsgResponse codeMsgResponse = new Gson().fromJson(result, CodeMsgResponse.class);
                if (codeMsgResponse == null) {
                    return;
                }
                if ("1".equals(codeMsgResponse.getCode())) {
                    startActivity(new Intent(getContext(), ShopCarActivity.class).putExtra("flag", 1));
                } else {
                    ToastHelper.getInstance()._toast(codeMsgResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (null != dialog && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the refund info first and opens ApplyServiceActivity only when that succeeds,
     * passing the oid and the parsed response, with request code 998.
     */
    private void applyService(final String oid) {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateRefundInfo");
        map.put("oid", oid);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (null != dialog && dialog.isShowing())
                    dialog.dismiss();
                applyServiceResponse = new Gson().fromJson(result, ApplyServiceResponse.class);
                if (applyServiceResponse == null) {
                    return;
                }
                if ("1".equals(applyServiceResponse.getCode())) {
                    startActivityForResult(new Intent(getContext(), ApplyServiceActivity.class)
                            .putExtra("oid", oid)
                            .putExtra("data", applyServiceResponse)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            , 998);
                } else {
                    ToastHelper.getInstance()._toast(applyServiceResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (null != dialog && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Only these pairs trigger a reload: 999 or 1000 with result 1001, and 998 with result 1002.
     * Any other combination, including a cancelled screen, leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            if (resultCode == 1001)
                onRefreshData(smartRefresh);
        } else if (requestCode == 1000) {
            if (resultCode == 1001)
                onRefreshData(smartRefresh);
        } else if (requestCode == 998) {
            if (resultCode == 1002)
                onRefreshData(smartRefresh);
        }
    }
}
