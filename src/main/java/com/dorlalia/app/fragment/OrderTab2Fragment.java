/*
 * Shows a paged list of the user's orders fetched with orderstate "1" and carries out the actions
 * offered on each order row. lazyLoad binds the views, builds the adapter over AllOrderList and
 * requests page 1. Pull-to-refresh, a broadcast on the TAG action and some activity results clear
 * the list and reload page 1, while load-more appends the next page. Row buttons dispatch on the
 * tapped view's String tag to cancel, pay, sign for, track, buy again, request or cancel
 * after-sales, or delete, and a successful server change reloads the list. All list requests share
 * one LoadingDialog, the pageIndex counter and the response field.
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

/**
 * Setup is split across the lifecycle: the receiver is registered in onCreate, but views, the list
 * and the adapter only exist after lazyLoad runs, so any code reached from onCreate must tolerate
 * those fields still being null.
 */
public class OrderTab2Fragment extends LazyLoadFragment {

    /**
     * Besides naming the fragment, TAG is the broadcast action the receiver filters on, so a
     * sender must use this exact string to make the list reload.
     */
    public static final String TAG = "OrderTab2Fragment";
    private View view;
    /**
     * Holds the latest decoded list reply and is overwritten by the initial load, by refresh and
     * by load-more alike; showData reads it, so it must run right after initData stores it.
     */
    private OrderPayResponse response;

    private RecyclerView recyclerView;
    private RelativeLayout rl_empty;
    private TextView tv_empty;
    /**
     * Only ever holds the page delivered to showData by initData; the adapter and click handlers
     * read AllOrderList instead.
     */
    private List<OrderPayResponse.OrderListBean> orderList;
    private AdapterOrderList adapterOrderList;

    /**
     * 1-based page number sent as pageIndex. Refresh resets it to 1, load-more increments it
     * before its request, and each load-more failure decrements it so the next pull retries the
     * same page: after two good load-mores it is 3, a failed third try goes to 4 and back to 3.
     */
    private int pageIndex = 1;
    /**
     * Sent with every list request and also compared in onLoadMoreData to tell a full page of 10
     * from a shorter one.
     */
    private int pageSize = 10;

    /**
     * The list handed to the adapter's constructor; it is only cleared or appended to, never
     * reassigned, so adapter positions and the AllOrderList.get(position) calls in the click
     * handlers index the same rows. It stays null until lazyLoad, which the receiver checks.
     */
    private List<OrderPayResponse.OrderListBean> AllOrderList;

    private SmartRefreshLayout smartRefresh;

    /**
     * One loading dialog shared by every request; each callback dismisses it only if it is
     * showing, so callbacks of requests that never showed it (delete, cancel order, sign for) pass
     * through harmlessly.
     */
    private LoadingDialog dialog;
    /**
     * Kept from the GetPlateRefundInfo reply and passed whole as the "data" extra to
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

    @Override
    protected void lazyLoad() {
        // The views are looked up here rather than in onCreate, so every method that touches them,
        // including the receiver's refresh, depends on lazyLoad having run first.
        recyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerView);
        rl_empty = (RelativeLayout) getContentView().findViewById(R.id.rl_empty);
        tv_empty = (TextView) getContentView().findViewById(R.id.tv_empty);
        smartRefresh = (SmartRefreshLayout) getContentView().findViewById(R.id.smartRefresh);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        dialog = new LoadingDialog(getContext());

        // Created before the adapter so the adapter receives this exact instance; replacing it
        // later would detach the adapter from the rows the handlers read.
        AllOrderList = new ArrayList<>();

        adapterOrderList = new AdapterOrderList(getContext(), AllOrderList);
        recyclerView.setAdapter(adapterOrderList);
        // Listeners are attached once the adapter exists, since setListeners calls setter methods
        // on adapterOrderList.
        setListeners();

        // The first load runs with pageIndex 1 and appends to the freshly created empty list
        // through showData; the refresh and load-more listeners are attached afterwards.
        initData();

        smartRefresh.setHeaderHeight(50);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                onRefreshData(refreshlayout);
            }
        });

        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Incremented before the request so onLoadMoreData sends the next page number;
                // each of its failure paths undoes this step.
                pageIndex++;
                onLoadMoreData(refreshlayout);
            }
        });
    }

    /**
     * Created in onCreate and unregistered in onDestroy, both through getActivity, so registration
     * and removal happen against the same activity.
     */
    private RefreshReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here makes the receiver live before lazyLoad has built the list, which is
        // why onReceive checks AllOrderList.
        registBroadcast();
    }

    private void registBroadcast()
    {
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderTab2Fragment.TAG);//只有持有相同的action的接受者才能接收此广播
        getActivity().registerReceiver(receiver, filter);
    }

    public class RefreshReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent shopCarIntent)
        {
            // AllOrderList is null until lazyLoad runs, so a broadcast arriving earlier is ignored
            // instead of calling onRefreshData with unbound views and a missing adapter.
            if (AllOrderList != null) {
                onRefreshData(smartRefresh);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the single registration made in onCreate; the receiver is registered once per
        // fragment instance.
        getActivity().unregisterReceiver(receiver);
    }

    /*加载数据*/
    private void initData() {
        // The first load finishes no refresh layout; it only dismisses the dialog and hands a
        // successful reply to showData.
        dialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("action", "GetPlateOrderList");
        params.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
        params.put("orderstate", "1");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Gson yields null for an empty body; the method then returns with the dialog
                // dismissed but leaves the empty view as it was.
                response = new Gson().fromJson(result, OrderPayResponse.class);
                if (response == null) {
                    return;
                }
                // Code "1" is the only value treated as success; any other code shows the empty
                // view with its message.
                if ("1".equals(response.getCode())) {
                    showData();
                } else {
                    rl_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("暂无待付款订单信息");
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                rl_empty.setVisibility(View.VISIBLE);
                tv_empty.setText("暂无待付款订单信息");
            }
        });

    }

    /*下拉刷新*/
    private void onRefreshData(final RefreshLayout refreshLayout) {
        // Clearing and notifying before the request makes stale rows vanish at once; resetting
        // pageIndex to 1 makes the next load-more ask for page 2.
        AllOrderList.clear();
        adapterOrderList.notifyDataSetChanged();
        pageIndex = 1;
        dialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("action", "GetPlateOrderList");
        params.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
        params.put("orderstate", "1");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", params, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                response = new Gson().fromJson(result, OrderPayResponse.class);
                if (response == null) {
                    refreshLayout.finishRefresh(false);
                    return;
                }
                if ("1".equals(response.getCode())) {
                    // Both branches append the reply's list; in the else branch it has size 0, so
                    // nothing is added and only the empty view is shown.
                    if (response.getOrderList().size() > 0) {
                        rl_empty.setVisibility(View.GONE);
                        AllOrderList.addAll(response.getOrderList());
                        adapterOrderList.notifyDataSetChanged();
                    } else {
                        AllOrderList.addAll(response.getOrderList());
                        adapterOrderList.notifyDataSetChanged();
                        rl_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText("暂无待付款订单信息");
                    }
                    // Closes the header after a 1000 ms delay, marking the refresh successful.
                    refreshLayout.finishRefresh(1000, true);
                } else {
                    // On a non-success code the list stays empty, because it was cleared before
                    // the request was sent.
                    refreshLayout.finishRefresh(false);
                    rl_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("暂无待付款订单信息");
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                refreshLayout.finishRefresh(false);
                rl_empty.setVisibility(View.VISIBLE);
                tv_empty.setText("暂无待付款订单信息");
            }
        });

    }

    /*上拉加载*/
    private void onLoadMoreData(final RefreshLayout refreshLayout) {
        // Unlike refresh, load-more keeps the rows already shown and appends to them.
        dialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("action", "GetPlateOrderList");
        params.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
        params.put("orderstate", "1");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", params, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                response = new Gson().fromJson(result, OrderPayResponse.class);
                if (response == null) {
                    // Rolls back the increment made in the load-more listener, so the same page is
                    // requested again on the next pull.
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                if ("1".equals(response.getCode())) {
                    // Three cases by page size: exactly 10 rows appends them; 1 to 9 rows appends
                    // them and calls the three-argument finishLoadMore with success true and
                    // noMoreData false; 0 rows appends nothing but leaves pageIndex advanced, so
                    // if page 3 comes back empty the next pull asks for page 4.
                    if (response.getOrderList().size() == pageSize) {
                        AllOrderList.addAll(response.getOrderList());
                        refreshLayout.finishLoadMore(1000);
                        adapterOrderList.notifyDataSetChanged();
                    } else if (response.getOrderList().size() > 0 && response.getOrderList().size() < pageSize) {
                        AllOrderList.addAll(response.getOrderList());
                        adapterOrderList.notifyDataSetChanged();
                        refreshLayout.finishLoadMore(1000, true, false);
                    } else {
                        refreshLayout.finishLoadMore(1000);
                    }
                } else {
                    // A non-success code rolls the page back; the empty view appears only when no
                    // rows were loaded at all, so an existing list is left visible.
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    if (AllOrderList.isEmpty()) {
                        rl_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText("暂无待付款订单信息");
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                pageIndex--;
                refreshLayout.finishLoadMore(false);
                if (AllOrderList.isEmpty()) {
                    rl_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("暂无待付款订单信息");
                }
            }
        });
    }

    /**
     * Reads the shared response field and appends to AllOrderList without clearing it, so it
     * relies on initData having just stored the page 1 reply into a list that is still empty.
     */
    private void showData() {
        orderList = response.getOrderList();
        if (orderList.size() > 0) {
            rl_empty.setVisibility(View.GONE);
            AllOrderList.addAll(orderList);
            adapterOrderList.notifyDataSetChanged();
        } else {
            rl_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("暂无待付款订单信息");
        }
    }

    private void setListeners() {
        adapterOrderList.setOnItemBtnOneClickLitener(new AdapterOrderList.OnItemBtnOneClickListener() {
            @Override
            public void onItemBtnOneClick(View view, int position) {
                // The tag is cast to String, so every button view must carry a String tag; a tag
                // matching no case does nothing. This first button handles only tags 1, 4 and 5.
                switch ((String) view.getTag()) {
                    case "1":
                        /*取消订单*/
                        cancelOrder(AllOrderList.get(position).getOid());
                        break;
                    case "4":
                        /*订单跟踪*/
                        flowOrder(AllOrderList.get(position).getOid());
                        break;
                    case "5":
                        /*再次购买*/
                        buyAgain(AllOrderList.get(position).getOid());
                        break;
                }
            }
        });

        // The second button handles tags 1 through 7, the same tag values used for the first
        // button plus pay, sign, and the two after-sales actions.
        adapterOrderList.setOnItemBtnTwoClickLitener(new AdapterOrderList.OnItemBtnTwoClickListener() {
            @Override
            public void onItemBtnTwoClick(View view, int position) {
                switch ((String) view.getTag()) {
                    case "1":
                        /*取消订单*/
                        cancelOrder(AllOrderList.get(position).getOid());
                        break;
                    case "2":
                        /*付款*/
                        payOrder(AllOrderList.get(position).getOsn(), AllOrderList.get(position).getIsMain());
                        break;
                    case "3":
                        /*签收*/
                        confirmGoods(AllOrderList.get(position).getOid());
                        break;
                    case "4":
                        /*订单跟踪*/
                        flowOrder(AllOrderList.get(position).getOid());
                        break;
                    case "5":
                        /*再次购买*/
                        buyAgain(AllOrderList.get(position).getOid());
                        break;
                    case "6":
                        /*申请售后*/
                        applyService(AllOrderList.get(position).getOid());
                        break;
                    case "7":
                        /*取消售后*/
                        cancelService(AllOrderList.get(position).getOid());
                        break;
                }
            }
        });

        adapterOrderList.setOnItemDelClickLitener(new AdapterOrderList.OnItemDelClickListener() {
            @Override
            public void onItemDelClick(View view, final int position) {
                // Asks for confirmation before deleting; position is captured as final, and the
                // row it points at is only read when the right button is pressed.
                final BaseDialog baseDialog = new BaseDialog(getContext());
                baseDialog.setTitle("提示");
                baseDialog.setMessage("确定要删除订单吗");
                baseDialog.setButton("取消", "确定");
                baseDialog.setOnLeftClickListener(new BaseDialog.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(View v) {
                        if (baseDialog != null && baseDialog.isShowing()) {
                            baseDialog.dismiss();
                        }
                    }
                });
                baseDialog.setOnRightClickListener(new BaseDialog.OnRightClickListener() {
                    @Override
                    public void onRightClick(View v) {
                        if (baseDialog != null && baseDialog.isShowing()) {
                            baseDialog.dismiss();
                        }
                        // doDelOrder resolves position to an oid from AllOrderList at the moment
                        // it runs, after the confirm dialog closes, not when the dialog was
                        // opened.
                        doDelOrder(position);
                    }
                });
                baseDialog.show();
            }
        });

        adapterOrderList.setOnItemClickLitener(new AdapterOrderList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Request code 999 marks a plain row tap; onActivityResult reloads the list when
                // the detail screen returns 1001.
                startActivityForResult(new Intent(getContext(), OrderDetailsActivity.class)
                        .putExtra("oid", AllOrderList.get(position).getOid())
                        .putExtra("osn", AllOrderList.get(position).getOsn())
                        .putExtra("isMain", AllOrderList.get(position).getIsMain())
                        .putExtra("flag", 0), 999);
            }
        });

        adapterOrderList.setOnItemScrollviewClickLitener(new AdapterOrderList.OnItemScrollviewClickListener() {
            @Override
            public void onItemScrollviewClick(View view, int position) {
                // Sends the same extras as a row tap but with request code 1000, so the two entry
                // points can be told apart in onActivityResult even though both reload on 1001.
                startActivityForResult(new Intent(getContext(), OrderDetailsActivity.class)
                        .putExtra("oid", AllOrderList.get(position).getOid())
                        .putExtra("osn", AllOrderList.get(position).getOsn())
                        .putExtra("isMain", AllOrderList.get(position).getIsMain())
                        .putExtra("flag", 0), 1000);
            }
        });
    }

    /*取消售后*/
    private void cancelService(final String oid) {
        // The request is only sent from the right-hand confirm button; the left button just closes
        // the dialog.
        final BaseDialog baseDialog = new BaseDialog(getContext());
        baseDialog.setTitle("提示");
        baseDialog.setMessage("确定要取消售后吗");
        baseDialog.setButton("取消", "确定");
        baseDialog.setOnLeftClickListener(new BaseDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
            }
        });
        baseDialog.setOnRightClickListener(new BaseDialog.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }

                // This is the only confirm-dialog action here that shows the loading dialog before
                // posting.
                dialog.show();
                Map<String, String> params = new HashMap<>();
                params.put("action", "CancelPlateRefund");
                params.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
                params.put("oid", oid);
                Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", params, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        CodeMsgResponse response = new Gson().fromJson(result, CodeMsgResponse.class);
                        if (response == null) {
                            return;
                        }
                        if ("1".equals(response.getCode())) {
                            ToastHelper.getInstance()._toast(response.getMessage());
                            // On success the server message is toasted and the list reloads from
                            // page 1; on failure only the message is shown and the list stays as
                            // it is.
                            onRefreshData(smartRefresh);
                        } else {
                            ToastHelper.getInstance()._toast(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

            }
        });
        baseDialog.show();
    }

    /*从列表删除订单信息*/
    private void doDelOrder(int position) {
        // The delete request does not show the loading dialog, so the dismiss calls in its
        // callbacks only matter if another request had shown it.
        Map<String, String> params = new HashMap<>();
        params.put("action", "DelPlateOrder");
        params.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
        params.put("oid", AllOrderList.get(position).getOid());
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ShopCarNormalCodeResponse response = new Gson().fromJson(result, ShopCarNormalCodeResponse.class);
                if (response == null) {
                    return;
                }
                if ("1".equals(response.getCode())) {
                    ToastHelper.getInstance()._toast(response.getMessage());
                    // A successful delete reloads the whole list rather than removing the single
                    // row locally.
                    onRefreshData(smartRefresh);
                } else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /*取消订单*/
    private void cancelOrder(final String oid) {
        final BaseDialog baseDialog = new BaseDialog(getContext());
        baseDialog.setTitle("提示");
        baseDialog.setMessage("确定要取消订单吗");
        baseDialog.setButton("取消", "确定");
        baseDialog.setOnLeftClickListener(new BaseDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
            }
        });
        baseDialog.setOnRightClickListener(new BaseDialog.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }

                // Posts CancelPlateOrder with the user id and oid; nothing here calls dialog.show
                // first, unlike cancelService.
                Map<String, String> params = new HashMap<>();
                params.put("action", "CancelPlateOrder");
                params.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
                params.put("oid", oid);
                Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", params, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        CodeMsgResponse response = new Gson().fromJson(result, CodeMsgResponse.class);
                        if (response == null) {
                            return;
                        }
                        // Only code "1" triggers the toast-and-reload path; other codes just toast
                        // the server message.
                        if ("1".equals(response.getCode())) {
                            ToastHelper.getInstance()._toast(response.getMessage());
                            /*刷新订单列表*/
                            onRefreshData(smartRefresh);
                        } else {
                            ToastHelper.getInstance()._toast(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

            }
        });
        baseDialog.show();
    }

    /*订单付款*/
    private void payOrder(String osn, int isMain) {
        // Started without a request code, so returning from the payment screen does not trigger
        // onActivityResult or refresh this list; list updates then depend on the TAG broadcast or
        // a manual refresh.
        startActivity(new Intent(getContext(), PayToListActivity.class)
                .putExtra("osn", osn)
                .putExtra("isMain", isMain)
                .putExtra("FROM", "B"));

    }

    /*确认收货*/
    private void confirmGoods(final String oid) {
        // Same confirm-then-post pattern as cancelOrder, posting ReceivePlateOrder for the given
        // oid.
        final BaseDialog baseDialog = new BaseDialog(getContext());
        baseDialog.setTitle("提示");
        baseDialog.setMessage("确定要签收订单吗");
        baseDialog.setButton("取消", "确定");
        baseDialog.setOnLeftClickListener(new BaseDialog.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
            }
        });
        baseDialog.setOnRightClickListener(new BaseDialog.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                if (baseDialog != null && baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }

                Map<String, String> params = new HashMap<>();
                params.put("action", "ReceivePlateOrder");
                params.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
                params.put("oid", oid);
                Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", params, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        CodeMsgResponse receiveResponse = new Gson().fromJson(result, CodeMsgResponse.class);
                        if (receiveResponse == null) {
                            return;
                        }
                        // On success the toast is followed by a reload from page 1; on any other
                        // code only the message is shown.
                        if ("1".equals(receiveResponse.getCode())) {
                            ToastHelper.getInstance()._toast(receiveResponse.getMessage());
                            onRefreshData(smartRefresh);
                        } else {
                            ToastHelper.getInstance()._toast(receiveResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        baseDialog.show();
    }

    /*订单物流*/
    private void flowOrder(String oid) {
        // Opens the tracking screen with just the order id; no result is expected back.
        startActivity(new Intent(getContext(), OrderFlowActivity.class).putExtra("oid", oid));
    }

    /*再次购买*/
    private void buyAgain(String oid) {
        // Unlike the other order actions, this request sends only the action and oid, with no
        // userId.
        dialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("action", "AgainOrderBuy");
        params.put("oid", oid);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                CodeMsgResponse codeMsgResponse = new Gson().fromJson(result, CodeMsgResponse.class);
                if (codeMsgResponse == null) {
                    return;
                }
                // On success the user is taken to ShopCarActivity with flag 1; the list itself is
                // not reloaded.
                if ("1".equals(codeMsgResponse.getCode())) {
                    startActivity(new Intent(getContext(), ShopCarActivity.class).putExtra("flag", 1));
                } else {
                    ToastHelper.getInstance()._toast(codeMsgResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /*申请售后*/
    private void applyService(final String oid) {
        // Fetches the refund info first and opens the after-sales screen only if that call
        // succeeds.
        dialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("action", "GetPlateRefundInfo");
        params.put("oid", oid);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                applyServiceResponse = new Gson().fromJson(result, ApplyServiceResponse.class);
                if (applyServiceResponse == null) {
                    return;
                }
                if ("1".equals(applyServiceResponse.getCode())) {
                    // Request code 998 pairs with result 1002 in onActivityResult; the reply
                    // object travels as the "data" extra together with the oid.
                    startActivityForResult(new Intent(getContext(), ApplyServiceActivity.class)
                            .putExtra("oid", oid)
                            .putExtra("data", applyServiceResponse)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 998);
                } else {
                    ToastHelper.getInstance()._toast(applyServiceResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1001 reloads after either detail-screen entry (999 or 1000), and result 1002
        // reloads after the after-sales screen (998); every other combination leaves the list
        // unchanged.
        if (requestCode == 999) {
            if (resultCode == 1001) {
                onRefreshData(smartRefresh);
            }
        } else if (requestCode == 1000) {
            if (resultCode == 1001) {
                onRefreshData(smartRefresh);
            }
        } else if (requestCode == 998) {
            if (resultCode == 1002) {
                onRefreshData(smartRefresh);
            }
        }
    }
}
