/*
 * Shows the user's purchased orders as a paged, pull-to-refresh list and lets the user act on one
 * order through bottom popups: refund with a reason, cancel, confirm receipt, confirm use, rate
 * with stars, or report a timeout. Refresh and load-more gestures, plus an incoming broadcast, set
 * pageIndex and call initDisplay. initDisplay posts the page request and either replaces or
 * appends the adapter's list. Row buttons in the adapter call back through listener with a
 * position; each handler reads that order from the adapter, sends the action through
 * OrderInfoModel, and on success patches the row's status locally. State shared across these paths
 * is pageIndex, the ll_popup panel and the rating fields orderStar and ishide.
 */
package com.dorlalia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.AllOrderInfoAdapter;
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

/**
 * 己购优惠卷--全部
 */

public class AllOrderInfoActivity extends BaseActivity {
    /**
     * Hosts both pull-to-refresh and load-more; initDisplay ends whichever gesture is running once
     * the response or error arrives.
     */
    private TwinklingRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Content panel of the most recently opened popup. Each popup method reassigns it, and the
     * close and confirm handlers clear the animation on whatever panel the field holds when they
     * run.
     */
    private LinearLayout ll_popup;
    private AllOrderInfoAdapter allOrderInfoAdapter;

    /**
     * One-based page number sent to the server. Refresh, a successful timeout and the broadcast
     * reset it to 1; load-more increments it, and a failed load rolls it back.
     */
    private int pageIndex = 1;
    /**
     * Sent as the page size and compared with the returned item count to decide whether more pages
     * may exist.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);
        // Registers with the application-wide activity list; onDestroy removes it again, so the
        // two calls stay paired.
        SampleApplicationLike.getInstance().AddActivity(this);

        // The receiver reloads page 1 whenever a "send_broadcast_jpush" broadcast arrives;
        // onDestroy unregisters it, which would throw if this registration were skipped.
        receiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter("send_broadcast_jpush");
        registerReceiver(receiver, intentFilter);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The ListView shows this view in place of rows whenever the adapter is empty.
        View tvEmp = findViewById(R.id.tvEmp);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        // Both gestures are routed into initDisplay through RefreshListener, which sets pageIndex
        // first.
        refreshLayout.setOnRefreshListener(new RefreshListener());

        listView = (ListView) findViewById(R.id.listView);
        allOrderInfoAdapter = new AllOrderInfoAdapter(this);

        // listener is a field initializer, so it is already non-null here, before any row can be
        // tapped.
        allOrderInfoAdapter.setListener(listener);
        listView.setAdapter(allOrderInfoAdapter);
        listView.setEmptyView(tvEmp);

        // No direct initDisplay call is made here; startRefresh fires onRefresh, which loads page
        // 1.
        refreshLayout.startRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SampleApplicationLike.getInstance().removeActivity(this);
        unregisterReceiver(receiver);
    }

    /**
     * Each callback forwards the adapter row position unchanged to the matching popup or action
     * method below.
     */
    private AllOrderInfoAdapter.Listener listener = new AllOrderInfoAdapter.Listener() {
        @Override
        public void showRefundWindow(int position) {
            _showRefundWindow(position);
        }

        @Override
        public void showCancelWindow(int postion) {
            _showCancelWindow(postion);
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

        @Override
        public void showEvalOrderWindow(int position) {
            _showEvalOrderWindow(position);
        }
    };

    /**
     * 退款
     */
    private void _showRefundWindow(final int position) {
        // Builds a bottom popup with a text field for the refund reason; the request is only sent
        // from the OK handler after validation.
        final PopupWindow pop = new PopupWindow(AllOrderInfoActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.refund_order_pop_windows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, height fitted to the
        // content.
        pop.setWidth(-1);
        pop.setHeight(-2);
        // With a background set and outside touch enabled, a tap outside the popup dismisses it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Focus is needed so the EditText can take keyboard input inside the popup.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This later call sets the mode that stays in effect, so the popup resizes above the soft
        // keyboard.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final EditText message = (EditText) view.findViewById(R.id.message);

        TextView btnClose = (TextView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The order is looked up in the adapter when OK is tapped, using the position
                // captured when the popup was opened.
                ItemPersonalOrder order = allOrderInfoAdapter.getItem(position);
                String orderId = order.getId();
                String operType = "refund";
                String refundremark = message.getText().toString();
                // An empty reason or one longer than 200 characters only shows a toast and leaves
                // the popup open; for example 200 characters pass and 201 are rejected.
                if (TextUtils.isEmpty(refundremark)) {
                    ToastHelper.getInstance()._toast("请填写退单原因");
                } else if (refundremark.length() > 200) {
                    ToastHelper.getInstance()._toast("内容请不要超出200字");
                } else {
                    // Sends a "refund" action with the reason. On success only this row's status
                    // is set to "8", with no reload; on error the server message is toasted and
                    // the row is left as it was.
                    OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType, refundremark, new OrderInfoModel.Listener() {
                        @Override
                        public void success() {
                            allOrderInfoAdapter.setStatis(position, "8");

                        }


                        @Override
                        public void error(String error) {
                            ToastHelper.getInstance()._toast(error);
                        }
                    });
                    // The popup closes as soon as the request is sent, before any reply, so a
                    // later error appears as a toast after it is gone.
                    pop.dismiss();
                    ll_popup.clearAnimation();
                }
            }
        });


        // The slide-in animation is started on the panel before the popup is shown, so it plays as
        // the popup appears.
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
        ll_popup.startAnimation(mAnimation);
        View parentView = getWindow().getDecorView();
        // Anchored to the window's decor view at the bottom edge with no offset.
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 取消订单
     */
    private void _showCancelWindow(final int position) {
        // Shares the wd_pop_windows confirm layout with receive and used; only the prompt text,
        // the action type and the resulting status differ, and no remark is sent.
        final PopupWindow pop = new PopupWindow(AllOrderInfoActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.wd_pop_windows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(-1);
        pop.setHeight(-2);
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
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemPersonalOrder order = allOrderInfoAdapter.getItem(position);
                String orderId = order.getId();
                String operType = "cancel";
                String refundremark = "";
                OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType, refundremark, new OrderInfoModel.Listener() {
                    @Override
                    public void success() {
                        // On success the row status becomes "12" locally; errors only toast.
                        allOrderInfoAdapter.setStatis(position, "12");
                    }


                    @Override
                    public void error(String error) {
                        ToastHelper.getInstance()._toast(error);
                    }
                });
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });


        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
        ll_popup.startAnimation(mAnimation);
        View parentView = getWindow().getDecorView();
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 确认收货
     */
    private void _showReceiveWindow(final int position) {
        // Same confirm popup as cancel, sending a "receive" action with an empty remark.
        final PopupWindow pop = new PopupWindow(AllOrderInfoActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.wd_pop_windows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(-1);
        pop.setHeight(-2);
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
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ItemPersonalOrder order = allOrderInfoAdapter.getItem(position);
                String orderId = order.getId();
                String operType = "receive";
                String refundremark = "";
                OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType, refundremark, new OrderInfoModel.Listener() {
                    @Override
                    public void success() {
                        // On success the row status becomes "4" locally.
                        allOrderInfoAdapter.setStatis(position, "4");
                    }


                    @Override
                    public void error(String error) {
                        ToastHelper.getInstance()._toast(error);
                    }
                });
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });


        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
        ll_popup.startAnimation(mAnimation);
        View parentView = getWindow().getDecorView();
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 订单过期
     */
    private void _showTimeoutWindow(int position) {

        // No popup here: the "timeout" action is sent as soon as the adapter calls back. The order
        // is final so the success callback can read the store phone number from it.
        final ItemPersonalOrder order = allOrderInfoAdapter.getItem(position);
        String orderId = order.getId();
        String operType = "timeout";
        String refundremark = "";
        OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType, refundremark, new OrderInfoModel.Listener() {
            @Override
            public void success() {
                // After a successful timeout a PhoneDialog opens with the store's phone number.
                final PhoneDialog dialog = new PhoneDialog(AllOrderInfoActivity.this);
                dialog.initView(order.getStoreTel());
                dialog.show();
                // Rather than patching one row, the whole list is reloaded from page 1.
                pageIndex = 1;
                initDisplay();
            }


            @Override
            public void error(String error) {
                ToastHelper.getInstance()._toast(error);
            }
        });

    }

    /**
     * 确认使用
     */
    private void _showUsedWindow(final int position) {
        // Same confirm popup as receive, sending a "used" action with an empty remark.
        final PopupWindow pop = new PopupWindow(AllOrderInfoActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.wd_pop_windows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(-1);
        pop.setHeight(-2);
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
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ItemPersonalOrder order = allOrderInfoAdapter.getItem(position);
                String orderId = order.getId();
                String operType = "used";
                String refundremark = "";
                OrderInfoModel.getInstance()._SetOrderStatus(orderId, operType, refundremark, new OrderInfoModel.Listener() {
                    @Override
                    public void success() {
                        // Success sets the same status "4" that confirming receipt sets.
                        allOrderInfoAdapter.setStatis(position, "4");
                    }


                    @Override
                    public void error(String error) {
                        ToastHelper.getInstance()._toast(error);
                    }
                });
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });


        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
        ll_popup.startAnimation(mAnimation);
        View parentView = getWindow().getDecorView();
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 评价订单
     */
    String orderStar = "5";
    /**
     * Star rating and hide flag for the evaluation popup, as strings sent to the server. The star
     * and checkbox handlers write them and the OK handler reads them at tap time.
     */
    String ishide = "1";

    private void _showEvalOrderWindow(final int position) {
        // Reset on every open so a new popup starts at 5 stars and hide "1", whatever the previous
        // popup left behind.
        orderStar = "5";
        ishide = "1";
        final PopupWindow pop = new PopupWindow(AllOrderInfoActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.evol_order_pop_windows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(-1);
        pop.setHeight(-2);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        // The five star images act as one rating control; their handlers share orderStar through
        // the outer fields.
        final ImageView ratingBar1 = (ImageView) view.findViewById(R.id.ratingBar1);
        final ImageView ratingBar2 = (ImageView) view.findViewById(R.id.ratingBar2);
        final ImageView ratingBar3 = (ImageView) view.findViewById(R.id.ratingBar3);
        final ImageView ratingBar4 = (ImageView) view.findViewById(R.id.ratingBar4);
        final ImageView ratingBar5 = (ImageView) view.findViewById(R.id.ratingBar5);

        // Each star handler sets orderStar to its own count and fills stars 1 to n with wujiaoxing
        // and the rest with huisewujiaoxing; tapping the third star gives "3" with stars 1–3
        // filled and 4–5 grey.
        ratingBar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
        // The box is checked before the listener is attached, so no callback fires for this
        // initial state; ishide already holds the matching "1" from the reset above.
        ckIshide.setChecked(true);
        ckIshide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sends ishide "1", unchecked sends "0".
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
            public void onClick(View view) {

                ItemPersonalOrder order = allOrderInfoAdapter.getItem(position);
                String orderId = order.getId();
                // Unlike the refund reason, the review text is not checked, so empty text is sent
                // as it is.
                String remark = message.getText().toString();

                // Sends the rating, remark and hide flag in one evaluation request; the popup
                // closes right after sending, whatever the result.
                OrderInfoModel.getInstance()._EvalOrder(orderId, orderStar, remark, ishide, new OrderInfoModel.Listener() {
                    @Override
                    public void success() {
                        // On success the row status becomes "5" locally.
                        allOrderInfoAdapter.setStatis(position, "5");
                    }


                    @Override
                    public void error(String error) {
                        ToastHelper.getInstance()._toast(error);
                    }
                });
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
        ll_popup.startAnimation(mAnimation);
        View parentView = getWindow().getDecorView();
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Builds the form fields for one page of orders; orderStatus is fixed at "0" for this list,
     * and the page fields come from pageIndex and pageSize at call time.
     */
    private void initDisplay() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyOrderList");
        map.put("userId", UserUitls.getUserId());
        map.put("orderStatus", "0");
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));

        // Posts the form; the callbacks run later and decide, from pageIndex, whether to replace
        // or append and which gesture to end.
        Xutils.getInstance().post("https://shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                PersonalOrderResponse personalOrderResponse = new Gson().fromJson(result, PersonalOrderResponse.class);
                // A page counts as loaded only when the body is non-empty and the parsed code is
                // "1"; any other code is handled like a network error.
                if (!TextUtils.isEmpty(result) && "1".equals(personalOrderResponse.getCode())) {
                    // Page 1 replaces the adapter's list and ends the refresh; later pages append
                    // and end load-more.
                    if (pageIndex == 1) {
                        refreshLayout.finishRefreshing();
                        allOrderInfoAdapter.setList(personalOrderResponse.getCouponList());
                    } else {
                        refreshLayout.finishLoadmore();
                        allOrderInfoAdapter.loadMore(personalOrderResponse.getCouponList());
                    }

                    // Fewer items than pageSize marks the last page and turns load-more off; with
                    // pageSize 10, 7 items disable it, while exactly 10 keep it on and the next
                    // load may come back empty.
                    if (pageSize > personalOrderResponse.getCouponList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                    }
                } else {
                    // Both finish calls are made because the code does not track which gesture
                    // started the request.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                    // Load-more has already incremented pageIndex, so a failed page is rolled back
                    // and the next attempt asks for it again; page 1 is never decremented.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Same recovery as a rejected response: end both gestures and roll back a failed
                // later page.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }

    /**
     * Turns the refresh layout's gestures into page requests; both methods change pageIndex before
     * calling initDisplay, which reads it.
     */
    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Pull-to-refresh always starts again from the first page, so initDisplay replaces the
            // list.
            pageIndex = 1;
            initDisplay();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Incremented before the request so initDisplay asks for the next page; initDisplay
            // decrements it again on failure.
            pageIndex++;
            initDisplay();
        }
    }

    /**
     * Created and registered in onCreate and unregistered in onDestroy.
     */
    private RefreshReceiver receiver;

    public class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A matching broadcast reloads the list from page 1, replacing whatever pages were
            // shown.
            pageIndex = 1;
            initDisplay();
        }
    }
}
