/*
 * Shows a paged, pull-to-refresh list of the current user's orders fetched with orderStatus 4, and
 * lets the user rate one order in a bottom popup. initDisplay posts a request for the page in
 * pageIndex; its callback either replaces the adapter's list (page 1) or appends to it, and stops
 * the matching refresh or load-more spinner. Pull-to-refresh, becoming visible and a broadcast
 * whose action equals TAG each reset pageIndex to 1 before reloading, while load-more increments
 * it first. The popup keeps the chosen star count and hide flag in fields that the submit handler
 * reads. A successful submit removes the order from the list and broadcasts a refresh.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.DaipingjiaAdapter;
import com.dorlalia.app.bean.ItemPersonalOrder;
import com.dorlalia.app.net.OrderInfoModel;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.PersonalOrderResponse;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的待评价订单
 */
public class DaipingjiaFragment extends BaseFragment {

    /**
     * Serves as the fragment name, as the broadcast action this fragment listens for, and as the
     * tag given to the adapter.
     */
    public static final String TAG = "DaipingjiaFragment";

    @Override
    public String getFragmentName() {
        return this.TAG;
    }

    /**
     * Reloads from page 1 each time the fragment is made visible, so the user sees fresh data
     * rather than the page that was last loaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.pageIndex = 1;
            this.initDisplay();
        }
    }

    private RefreshReceiver receiver;
    private TwinklingRefreshLayout refreshLayout;
    private ListView listView;
    private DaipingjiaAdapter daipingjiaAdapter;
    /**
     * 1-based page number sent to the server; refresh, load-more and error handling change it
     * around each request.
     */
    private int pageIndex = 1;
    /**
     * Rows requested per page; a reply with fewer rows than this is treated as the last page.
     */
    private int pageSize = 10;


    public DaipingjiaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment DaipingjiaFragment.
     */
    public static DaipingjiaFragment newInstance() {
        DaipingjiaFragment fragment = new DaipingjiaFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dapingjia, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here pairs with the unregister in onDestroy, so the receiver lives for the
        // fragment's whole life, not only while its view exists.
        this.registBroadcast();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views must exist before initDisplay's callback touches refreshLayout and the
        // adapter; onViewCreated runs before onActivityCreated.
        this.initViews();
    }

    private void registBroadcast() {
        receiver = new RefreshReceiver();
        // The filter matches only Intents whose action is exactly TAG, so other code triggers a
        // reload by sending new Intent(TAG).
        IntentFilter filter = new IntentFilter(this.TAG);
        this.getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must match the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        this.getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the page held in pageIndex, which starts at 1, once the activity is ready.
        this.initDisplay();
    }

    private void initViews() {
        // The ListView shows this view in place of rows whenever the adapter is empty.
        View tvEmp = this.getView().findViewById(R.id.tvEmp);

        this.refreshLayout = (TwinklingRefreshLayout) this.getView().findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this.getActivity());
        refreshLayout.setOnRefreshListener(new RefreshListener());

        this.listView = (ListView) this.getView().findViewById(R.id.dapingjiaListView);
        this.daipingjiaAdapter = new DaipingjiaAdapter(this.getActivity(), this.TAG);
        // Rows call this listener with their position to open the rating popup for that order.
        this.daipingjiaAdapter.setListener(new DaipingjiaAdapter.Listener() {
            @Override
            public void showEvalOrderWindow(int position) {
                _showEvalOrderWindow(position);
            }
        });

        this.listView.setEmptyView(tvEmp);
        this.listView.setAdapter(daipingjiaAdapter);
    }

    private void initDisplay() {
        // All request parameters are strings; pageIndex and pageSize are converted here, so each
        // call sends the current page.
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyOrderList");
        map.put("userId", UserUitls.getUserId());
        map.put("orderStatus", "4");
        map.put("pageIndex", String.valueOf(this.pageIndex));
        map.put("pageSize", String.valueOf(this.pageSize));

        Xutils.getInstance().post("https://www.app-server.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                PersonalOrderResponse response = new Gson().fromJson(result, PersonalOrderResponse.class);
                // Only code "1" with a non-empty body counts as success; any other reply goes
                // through the same cleanup as a network failure.
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {

                    // Both gestures are re-enabled on every success because an earlier short page
                    // may have turned load-more off.
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    // Page 1 replaces the list, as after pull-to-refresh or a broadcast; later
                    // pages are appended.
                    if (pageIndex == 1) {
                        refreshLayout.finishRefreshing();
                        daipingjiaAdapter.setList(response.getCouponList());
                    } else {
                        refreshLayout.finishLoadmore();
                        daipingjiaAdapter.loadMore(response.getCouponList());
                    }
                    // Example: with pageSize 10, a reply of 7 orders disables load-more, while
                    // exactly 10 leaves it on, and the next pull asks for another page.
                    if (pageSize > response.getCouponList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable ex) {
                // On failure only the spinner for the running request is stopped; for later pages
                // pageIndex is stepped back, so after page 3 fails it is 2 again and the next
                // load-more asks for page 3 once more.
                if (pageIndex == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                    pageIndex--;
                }
            }
        });
    }

    /**
     * Star count from 1 to 5, sent as a string with the evaluation; reset to 5 each time the popup
     * opens.
     */
    String orderStar = "5";
    /**
     * "1" while the hide checkbox is checked and "0" otherwise; reset to "1" to match the checkbox
     * default.
     */
    String ishide = "1";
    /**
     * Content panel of the popup that is currently open, kept so that close and submit can clear
     * its slide-in animation.
     */
    private LinearLayout ll_popup;

    /**
     * Builds and shows a new popup for the order at position on each call; the star and hide
     * choices live in fields, so they are reset first to match the UI defaults of five stars and a
     * checked box.
     */
    private void _showEvalOrderWindow(final int position) {
        orderStar = "5";
        ishide = "1";
        final PopupWindow pop = new PopupWindow(this.getActivity());
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.evol_order_pop_windows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background together with focusable and outside-touchable lets a touch outside
        // the popup or the back key dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        // The second setSoftInputMode call replaces this value, so only adjust-resize takes effect
        // and the popup is resized above the keyboard.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.InputHide(getActivity());
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        // Each star sets orderStar to its own rank, paints every star up to it filled and paints
        // the rest grey; for example, tapping the third gives "3" with stars 1 to 3 filled.
        final ImageView ratingBar1 = (ImageView) view.findViewById(R.id.ratingBar1);
        final ImageView ratingBar2 = (ImageView) view.findViewById(R.id.ratingBar2);
        final ImageView ratingBar3 = (ImageView) view.findViewById(R.id.ratingBar3);
        final ImageView ratingBar4 = (ImageView) view.findViewById(R.id.ratingBar4);
        final ImageView ratingBar5 = (ImageView) view.findViewById(R.id.ratingBar5);

        ratingBar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderStar = "1";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });

        ratingBar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderStar = "2";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });

        ratingBar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderStar = "3";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });

        ratingBar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderStar = "4";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.wujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });

        ratingBar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderStar = "5";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.wujiaoxing);
                ratingBar5.setImageResource(R.drawable.wujiaoxing);
            }
        });

        final EditText message = (EditText) view.findViewById(R.id.message);

        CheckBox ckIshide = (CheckBox) view.findViewById(R.id.ckIshide);
        ckIshide.setChecked(true); //这里写是否默认是勾上的
        // Checked maps to "1" and unchecked to "0"; setChecked(true) runs before this listener is
        // attached, so ishide keeps the "1" set above until the user toggles the box.
        ckIshide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ishide = "1";
                } else {
                    ishide = "0";
                }
            }
        });
        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is looked up by the position captured when the popup opened, and its
                // id is kept so the row can be matched after the call returns.
                final ItemPersonalOrder order = daipingjiaAdapter.getItem(position);
                final String orderId = order.getId();
                String remark = message.getText().toString();

                // orderStar and ishide are read at tap time, so they hold the user's last choices.
                OrderInfoModel.getInstance()._EvalOrder(orderId, orderStar, remark, ishide, new OrderInfoModel.Listener() {

                    @Override
                    public void success() {
                        // The list may change while the request runs, so the row is found again by
                        // order id rather than by the old position; only the first match is
                        // removed.
                        for (int i = 0; i < daipingjiaAdapter.getCount(); i++) {
                            if (TextUtils.equals(daipingjiaAdapter.getItem(i).getId(), order.getId())) {
                                daipingjiaAdapter.remove(i);
                                break;
                            }
                        }
                        ScreenUtils.InputHide(getActivity());
                        // A broadcast with action PersonalFragment and extra active=REFRESH_ACTIVE
                        // asks the receiver registered for that action to refresh.
                        Intent data = new Intent("PersonalFragment");
                        data.putExtra("active", "REFRESH_ACTIVE");
                        getActivity().sendBroadcast(data);
                        //刷新"已评价"的订单页面
                        MyEvalFragment.newInstance().initDisplay();
                        ToastHelper.getInstance()._toast("评价成功");
                    }

                    @Override
                    public void error(String message) {
                        // Shows the message supplied by OrderInfoModel.
                        ToastHelper.getInstance()._toast(message);
                    }
                });

                // The popup closes as soon as the request is sent, without waiting for success or
                // error.
                pop.dismiss();
                ll_popup.clearAnimation();

            }
        });

        // Slide-in animation on the panel; the close and submit handlers clear it.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.activity_translate_in));
        View parentView = LayoutInflater.from(this.getActivity()).inflate(R.layout.fragment_dapingjia, null);

        // Shown full width at the bottom of the screen.
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        // Opens the keyboard on the message box once the popup is showing.
        ScreenUtils.InputShow(getActivity(), message);
    }

    /**
     * Pull-down restarts from page 1; pull-up advances pageIndex before loading, and onError steps
     * it back if that page fails.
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
     * Reloads page 1 each time an Intent with action TAG arrives.
     */
    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            initDisplay();
        }
    }
}
