/*
 * Shows a paged, pull-to-refresh list of the current user's orders whose server-side state is "2",
 * and lets the user act on each order from its row. lazyLoad binds the views, creates one shared
 * AllOrderList that backs AdapterOrderList, and fetches page 1 through initData. Later loads go
 * through onRefreshData, which clears the list and refetches from page 1, or onLoadMoreData, which
 * appends the next page. Row buttons call cancel, confirm-receipt, delete, buy-again and
 * after-sale requests, and most of them finish by calling onRefreshData. A broadcast whose action
 * equals TAG, and some results from the detail and after-sale screens, also trigger onRefreshData.
 * Every request posts a form map with an "action" key to the same endpoint and parses the reply
 * with Gson.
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
 * Assumes the superclass inflates the layout returned by setContentView and later calls lazyLoad,
 * which must run before any refresh path because it creates the views, list and adapter those
 * paths use.
 */
public class OrderTab3Fragment extends LazyLoadFragment {
    public static final String TAG = OrderTab3Fragment.class.getSimpleName();
    private View view;
    private SmartRefreshLayout smartRefresh;
    private RelativeLayout rl_empty;
    private TextView tv_empty;
    private RecyclerView recyclerView;
    private LoadingDialog dialog;
    /**
     * 1-based page number sent to the server. Load-more increments it before the request and every
     * failed load-more decrements it again, so after page 2 fails it returns to 1 and the next
     * attempt asks for page 2 again.
     */
    private int pageIndex = 1;
    /**
     * Both the page size sent to the server and the threshold onLoadMoreData uses to judge whether
     * a page came back full.
     */
    private int pageSize = 10;

    /**
     * Holds the last parsed list reply and is shared by every list request. showData reads its
     * order list, so showData must run right after this field is assigned.
     */
    private OrderPayResponse response;
    private List<OrderPayResponse.OrderListBean> orderList;
    private AdapterOrderList adapterOrderList;
    /**
     * Holds the last after-sale info reply, which is passed whole to ApplyServiceActivity as the
     * "data" extra.
     */
    private ApplyServiceResponse applyServiceResponse;

    @Override
    protected int setContentView() {
        return R.layout.orderfragment;
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * The one list instance given to AdapterOrderList. Rows are mutated in place with addAll and
     * clear and then notified, never replaced, so adapter positions always index straight into
     * this list.
     */
    private List<OrderPayResponse.OrderListBean> AllOrderList;

    @Override
    protected void lazyLoad() {

        // Looks views up in the lazily supplied content view, so none of these fields can be used
        // before lazyLoad has run.
        recyclerView = getContentView().findViewById(R.id.recyclerView);
        rl_empty = getContentView().findViewById(R.id.rl_empty);
        tv_empty = getContentView().findViewById(R.id.tv_empty);
        smartRefresh = getContentView().findViewById(R.id.smartRefresh);

        //创建默认的线性LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        dialog = new LoadingDialog(getContext());

        // Created here and not in onCreate. RefreshReceiver checks this field for null to tell
        // whether the fragment's views and adapter exist yet.
        AllOrderList = new ArrayList<>();
        adapterOrderList = new AdapterOrderList(getContext(), AllOrderList);
        recyclerView.setAdapter(adapterOrderList);

        // The first fetch uses pageIndex 1 and shows results through showData, which also installs
        // the row click listeners.
        initData();

        smartRefresh.setHeaderHeight(50f);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                onRefreshData(refreshLayout);
            }
        });

        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances the page before the request so onLoadMoreData sends the next page
                // number; on failure that method steps it back.
                pageIndex++;
                onLoadMoreData(refreshLayout);
            }
        });

    }

    /**
     * Registered in onCreate and unregistered in onDestroy with the hosting activity, so it lives
     * for the fragment's whole lifetime, including before lazyLoad.
     */
    RefreshReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here means a broadcast may arrive before lazyLoad has built the list, which
        // RefreshReceiver guards against.
        registBroadcast();

    }

    private void registBroadcast() {

        receiver = new RefreshReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TAG);
        // The filter matches only the action string equal to TAG, so other screens trigger a
        // reload by broadcasting an Intent with that action.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Reloads page 1 whenever a broadcast with the TAG action arrives.
     */
    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the reload until lazyLoad has created the list, adapter and refresh layout
            // that onRefreshData needs.
            if (AllOrderList != null) {
                onRefreshData(smartRefresh);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the registration in onCreate; it uses the same activity, which must still be
        // attached here.
        getActivity().unregisterReceiver(receiver);

    }

    /**
     * Runs the first page request. Unlike onRefreshData it does not clear the list or touch the
     * refresh layout's state, since nothing is loaded and no pull gesture is in progress.
     */
    private void initData() {

        dialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateOrderList");
        map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
        map.put("orderstate", "2");// 2:待确认
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));

        // The callback runs later, so the loading dialog is dismissed first in both branches
        // before any view is updated.
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                response = new Gson().fromJson(result, OrderPayResponse.class);
                // Gson returns null for an empty body. In that case the method returns silently,
                // leaving the list empty with no empty-state message.
                if (response == null) {
                    return;
                }

                // 订单列表
                if ("1".equals(response.getCode())) {
                    // A code of "1" means success. showData then either fills the list or shows
                    // the empty message when the page has no orders.
                    showData();
                } else {
                    rl_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("暂无待确认订单信息");
                }
            }

            @Override
            public void onError(Throwable ex) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                rl_empty.setVisibility(View.VISIBLE);
                tv_empty.setText("暂无待确认订单信息");
            }
        });
    }

    /**
     * Resets to page 1 and replaces all rows. It is used by pull-to-refresh, by the broadcast, by
     * activity results and after each successful order action, and in every path it tells the
     * refresh layout how the refresh ended.
     */
    private void onRefreshData(RefreshLayout refreshLayout) {

        // Clears and notifies before the request, so the list is empty while loading and stays
        // empty if the request fails.
        AllOrderList.clear();
        adapterOrderList.notifyDataSetChanged();
        // Reset after a load-more so that later load-more calls continue from page 2.
        pageIndex = 1;

        dialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateOrderList");
        map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
        map.put("orderstate", "2");// 2:待确认
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));

        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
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

                // 订单列表
                if ("1".equals(response.getCode())) {

                    // An empty but successful page shows the empty message instead of calling
                    // showData. The extra notify keeps the already cleared adapter in sync.
                    if (response.getOrderList().size() > 0) {
                        rl_empty.setVisibility(View.GONE);
                        showData();
                    } else {
                        adapterOrderList.notifyDataSetChanged();
                        rl_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText("暂无待确认订单信息");
                    }

                    // Closes the refresh header as successful after a 1000 ms delay. A failure
                    // elsewhere closes it right away with success set to false.
                    refreshLayout.finishRefresh(1000, true);

                } else {
                    rl_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("暂无待确认订单信息");
                    refreshLayout.finishRefresh(false);

                }
            }

            @Override
            public void onError(Throwable ex) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                rl_empty.setVisibility(View.VISIBLE);
                tv_empty.setText("暂无待确认订单信息");
                refreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * Appends the page held in pageIndex, which the load-more listener has already incremented.
     * Its result depends on how many rows come back compared with pageSize.
     */
    private void onLoadMoreData(RefreshLayout refreshLayout) {

        dialog.show();

        // Builds the same parameters as page 1 except pageIndex, so server-side filtering stays
        // the same across pages.
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateOrderList");
        map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
        map.put("orderstate", "2");// 2:待确认
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));

        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                response = new Gson().fromJson(result, OrderPayResponse.class);
                if (response == null) {
                    // Undoes the increment made by the listener so the same page is asked for
                    // again on the next pull.
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    return;
                }

                // 订单列表
                if ("1".equals(response.getCode())) {

                    // A full page, e.g. 10 rows when pageSize is 10, is appended and the footer
                    // finishes normally after 1000 ms.
                    if (response.getOrderList().size() == pageSize) {

                        AllOrderList.addAll(response.getOrderList());
                        refreshLayout.finishLoadMore(1000);
                        adapterOrderList.notifyDataSetChanged();

                    } else {

                        // A short page, e.g. 4 rows, is appended and the footer is finished with
                        // the three-argument form: 1000 ms delay, success true, and the last flag
                        // false.
                        if (response.getOrderList().size() > 0 && response.getOrderList().size() < pageSize) {

                            AllOrderList.addAll(response.getOrderList());
                            adapterOrderList.notifyDataSetChanged();
                            refreshLayout.finishLoadMore(1000, true, false);

                        } else {
                            // A page with zero rows adds nothing and only closes the footer.
                            // pageIndex stays advanced, so the next pull asks for the page after
                            // it.
                            refreshLayout.finishLoadMore(1000);
                        }

                    }

                } else {
                    // A non-success code also rolls the page back. The empty message appears only
                    // if no earlier page had loaded any rows.
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    if (AllOrderList.isEmpty()) {
                        rl_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText("暂无待确认订单信息");
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // A network error rolls back the page like a failed code. Its empty-state text
                // differs from the other branches.
                pageIndex--;
                refreshLayout.finishLoadMore(false);
                if (AllOrderList.isEmpty()) {
                    rl_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText("暂无订单信息");
                }
            }
        });

    }

    /**
     * Appends the reply's orders to AllOrderList and installs the row listeners on the adapter.
     * Every listener looks up the order with AllOrderList.get(position), so it always acts on
     * whatever row currently sits at that index.
     */
    private void showData() {
        orderList = response.getOrderList();

        // Zero orders shows the empty message, and no listeners are set on this call.
        if (orderList.size() > 0) {
            rl_empty.setVisibility(View.GONE);

            // Appends and does not replace. Callers that need a fresh list, such as onRefreshData,
            // clear it before the request.
            AllOrderList.addAll(orderList);
            adapterOrderList.notifyDataSetChanged();

            /**
             * 一级按钮事件
             */
            adapterOrderList.setOnItemBtnOneClickLitener(new AdapterOrderList.OnItemBtnOneClickListener() {
                @Override
                public void onItemBtnOneClick(View view, int position) {
                    // Each button's tag is a String action code set on the view. Codes not listed,
                    // including null-free unknown values, fall to default and do nothing.
                    switch ((String) view.getTag()) {
                        // 取消订单
                        case "1":
                            cancelOrder(AllOrderList.get(position).getOid());
                            break;
                        // 查看物流
                        case "4":
                            flowOrder(AllOrderList.get(position).getOid());
                            break;
                        // 再次购买
                        case "5":
                            buyAgain(AllOrderList.get(position).getOid());
                            break;
                        default:
                            break;
                    }
                }
            });

            /**
             * 二级按钮事件
             */
            adapterOrderList.setOnItemBtnTwoClickLitener(new AdapterOrderList.OnItemBtnTwoClickListener() {
                @Override
                public void onItemBtnTwoClick(View view, int position) {

                    // The second button handles more codes than the first: "2" pays, "3" confirms
                    // receipt, "6" and "7" start or cancel after-sale, and codes "1", "4" and "5"
                    // reuse the same handlers as the first button.
                    switch ((String) view.getTag()) {
                        // 取消订单
                        case "1":
                            cancelOrder(AllOrderList.get(position).getOid());
                            break;
                        // 去付款
                        case "2":
                            // Pay needs the order number and the main-order flag, not the oid that
                            // the other actions use.
                            payOrder(AllOrderList.get(position).getOsn(), AllOrderList.get(position).getIsMain());
                            break;
                        // 确认收货
                        case "3":
                            confirmGoods(AllOrderList.get(position).getOid());
                            break;
                        // 查看物流
                        case "4":
                            flowOrder(AllOrderList.get(position).getOid());
                            break;
                        // 再次购买
                        case "5":
                            buyAgain(AllOrderList.get(position).getOid());
                            break;
                        // 申请售后
                        case "6":
                            applyService(AllOrderList.get(position).getOid());
                            break;
                        // 取消售后
                        case "7":
                            cancelService(AllOrderList.get(position).getOid());
                            break;
                        default:
                            break;
                    }
                }
            });

            /**
             * 删除订单
             */
            adapterOrderList.setOnItemDelClickLitener(new AdapterOrderList.OnItemDelClickListener() {
                @Override
                public void onItemDelClick(View view, int position) {

                    // Asks for confirmation first. The left button only closes the dialog, and the
                    // right button closes it and then deletes the order at this position.
                    BaseDialog baseDialog = new BaseDialog(getContext());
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

                            // Passes the position, not the oid, so doDelOrder reads the oid from
                            // AllOrderList when the user confirms.
                            doDelOrder(position);
                        }
                    });
                    baseDialog.show();
                }
            });

            /**
             * 订单详情
             */
            adapterOrderList.setOnItemClickLitener(new AdapterOrderList.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Request code 999 is checked in onActivityResult, where result code 1001
                    // triggers a reload. The "flag" extra is 0 for both ways into the detail
                    // screen.
                    startActivityForResult(new Intent(getContext(), OrderDetailsActivity.class)
                                    .putExtra("oid", AllOrderList.get(position).getOid())
                                    .putExtra("osn", AllOrderList.get(position).getOsn())
                                    .putExtra("isMain", AllOrderList.get(position).getIsMain())
                                    .putExtra("flag", 0),
                            999);

                }
            });

            /**
             * 订单详情
             */
            adapterOrderList.setOnItemScrollviewClickLitener(new AdapterOrderList.OnItemScrollviewClickListener() {
                @Override
                public void onItemScrollviewClick(View view, int position) {

                    // Same detail screen and extras as a row click, but with request code 1000,
                    // which onActivityResult handles the same way.
                    startActivityForResult(new Intent(getContext(), OrderDetailsActivity.class)
                                    .putExtra("oid", AllOrderList.get(position).getOid())
                                    .putExtra("osn", AllOrderList.get(position).getOsn())
                                    .putExtra("isMain", AllOrderList.get(position).getIsMain())
                                    .putExtra("flag", 0),
                            1000);

                }
            });

        } else {
            rl_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("暂无待确认订单信息");

        }

    }

    /**
     * Shows a confirm dialog. On confirm it shows the loading dialog, posts CancelPlateRefund for
     * the oid, toasts the server message whatever the code, and reloads page 1 only when the code
     * is "1".
     */
    private void cancelService(String oid) {

        BaseDialog baseDialog = new BaseDialog(getContext());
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

                dialog.show();

                Map<String, String> map = new HashMap<>();
                // The oid comes from the enclosing method's argument, captured when the dialog was
                // built.
                map.put("action", "CancelPlateRefund");
                map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
                map.put("oid", oid);

                Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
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

                            // Reloads from page 1 so the row reflects its new state or leaves this
                            // state's list.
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

    /**
     * Posts DelPlateOrder for the order at the given position. It does not show the loading dialog
     * itself but still dismisses it if another request left it showing.
     */
    private void doDelOrder(int position) {

        Map<String, String> map = new HashMap<>();
        map.put("action", "DelPlateOrder");
        map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
        // Reads the oid when the user confirms. If the list changed since the dialog opened, this
        // index may point at a different order or be out of range.
        map.put("oid", AllOrderList.get(position).getOid());

        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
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

    /**
     * Same confirm-then-post flow as cancelService, using the CancelPlateOrder action and no
     * loading dialog. A success code reloads page 1 and any reply toasts the server message.
     */
    private void cancelOrder(String oid) {

        BaseDialog baseDialog = new BaseDialog(getContext());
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

                // The dialog has already closed. If the reply is a null parse or a network error,
                // nothing tells the user.
                Map<String, String> map = new HashMap<>();
                map.put("action", "CancelPlateOrder");
                map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
                map.put("oid", oid);

                Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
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

    /**
     * 去付款
     *
     * @param osn 订单号
     * @param isMain 是否主单
     */
    private void payOrder(String osn, int isMain) {
        // Opens the payment screen with no result expected. The list therefore reloads only
        // through the broadcast or a later pull, not from this call.
        startActivity(new Intent(getContext(), PayToListActivity.class).
                putExtra("osn", osn).
                putExtra("isMain", isMain).
                putExtra("FROM", "B"));
    }

    /**
     * 确认收货
     */
    private void confirmGoods(String oid) {

        // Confirms with the user before posting ReceivePlateOrder, then follows the same reply
        // handling as cancelOrder.
        BaseDialog baseDialog = new BaseDialog(getContext());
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

                Map<String, String> map = new HashMap<>();
                // Sends the user id and oid. A success code reloads the list so the order can move
                // out of this tab's state.
                map.put("action", "ReceivePlateOrder");
                map.put("userId", SharePreUtil.getString(getContext(), "userId", ""));
                map.put("oid", oid);

                Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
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

    /**
     * 跳转物流状态
     *
     * @param oid
     */
    private void flowOrder(String oid) {
        // Opens the shipment tracking screen for this oid and expects no result.
        startActivity(new Intent(getContext(), OrderFlowActivity.class).putExtra("oid", oid));
    }

    /**
     * 再次购买
     */
    private void buyAgain(String oid) {

        // Shows the loading dialog before posting AgainOrderBuy, which sends only the oid.
        dialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("action", "AgainOrderBuy");
        map.put("oid", oid);

        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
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

                    // On success opens the shop cart with flag 1. On failure only the server
                    // message is toasted, and the list is not reloaded in either case.
                    startActivity(new Intent(getContext(), ShopCarActivity.class).putExtra("flag", 1));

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

    /**
     * 申请售后
     */
    private void applyService(final String oid) {

        // Fetches after-sale info for the oid before opening the request screen, so that screen
        // gets the parsed reply instead of loading it itself.
        dialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateRefundInfo");
        map.put("oid", oid);

        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Stored in a field and then placed directly into the Intent, so
                // ApplyServiceResponse must be a type that putExtra accepts.
                applyServiceResponse = new Gson().fromJson(result, ApplyServiceResponse.class);
                if (applyServiceResponse == null) {
                    return;
                }

                if ("1".equals(applyServiceResponse.getCode())) {

                    // Request code 998 is matched in onActivityResult, where result code 1002
                    // reloads the list. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
                    // ApplyServiceActivity on the back stack.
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

    /**
     * Reloads page 1 only for the three request codes this fragment starts and only with their
     * matching result codes. Any other pair, such as 999 with 1002, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 999 and 1000 both come from the order detail screen, started by row click and
        // scroll-area click, and both need result code 1001 to reload.
        if (requestCode == 999) {
            if (resultCode == 1001) {
                onRefreshData(smartRefresh);
            }
        } else if (requestCode == 1000) {
            if (resultCode == 1001) {
                onRefreshData(smartRefresh);
            }
        } else if (requestCode == 998) {
            // The after-sale screen signals a change with 1002, not the 1001 used by the detail
            // screen.
            if (resultCode == 1002) {
                onRefreshData(smartRefresh);
            }
        }

    }

}
