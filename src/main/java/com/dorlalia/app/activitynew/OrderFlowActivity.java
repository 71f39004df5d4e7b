/*
 * Shows the progress of one order. The oid intent extra is posted with action FollowPlateOrder,
 * and the JSON reply is parsed into OrderFlowResponse. When the code is "1", showData fills the
 * order number, delivery type and shipping number rows and gives the action list to
 * AdapterOrderFlow. A loading dialog covers the request and is dismissed when the reply or the
 * error arrives.
 */
package com.dorlalia.app.activitynew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.AdapterOrderFlow;
import com.dorlalia.app.bean.OrderFlowResponse;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_order_flow)
public class OrderFlowActivity extends BaseNewActivity implements View.OnClickListener {
    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private LoadingDialog dialog;
    private String oid;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    @ViewInject(R.id.tv_peisong)
    private TextView tv_peisong;
    @ViewInject(R.id.tv_peisong_number)
    private TextView tv_peisong_number;
    @ViewInject(R.id.rl_2)
    private RelativeLayout rl_2;
    @ViewInject(R.id.rl_3)
    private RelativeLayout rl_3;
    @ViewInject(R.id.rl_1)
    private RelativeLayout rl_1;

    /**
     * Last parsed reply; it is null when parsing failed, and showData reads it only after a code
     * "1" check.
     */
    private OrderFlowResponse orderFlowResponse;
    /**
     * Actions from the reply, extended in showData with one entry per express record.
     */
    private List<OrderFlowResponse.ActionInfoBean> actionInfo;
    private AdapterOrderFlow adapterOrderFlow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(OrderFlowActivity.this);
        SampleApplicationLike.getInstance().AddActivity(this);
        initView();
        // The dialog must exist before initData, which shows it straight away and dismisses it in
        // both callbacks.
        dialog = new LoadingDialog(mContext);
        initData();
    }

    private void initView() {
        btnBack.setOnClickListener(this);
        // Order id sent as the oid parameter; it is null if the launching intent did not supply
        // it.
        oid = getIntent().getStringExtra("oid");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
    }

    private void initData() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("action", "FollowPlateOrder");
        map.put("oid", oid);
        Xutils.getInstance().post("https://shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The dialog is dismissed before parsing, so it also closes when the reply cannot
                // be used.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A body that is not valid JSON is turned into null, and the screen then stays
                // empty without a message.
                try {
                    orderFlowResponse = new Gson().fromJson(result, OrderFlowResponse.class);
                } catch (JsonParseException e) {
                    orderFlowResponse = null;
                }
                if (orderFlowResponse == null) {
                    return;
                }
                // Only code "1" fills the screen; any other code shows the server's message as a
                // toast.
                if ("1".equals(orderFlowResponse.getCode())) {
                    showData();
                } else {
                    ToastHelper.getInstance()._toast(orderFlowResponse.getMessage());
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

    private void showData() {
        tv_number.setText(orderFlowResponse.getOsn());
        // The delivery type row is hidden when the name is null or empty; the shipping number row
        // below follows the same rule.
        if (orderFlowResponse.getFreeTypeName() != null && !"".equals(orderFlowResponse.getFreeTypeName())) {
            tv_peisong.setText(orderFlowResponse.getFreeTypeName());
        } else {
            rl_2.setVisibility(View.GONE);
        }
        if (orderFlowResponse.getShipsn() != null && !"".equals(orderFlowResponse.getShipsn())) {
            tv_peisong_number.setText(orderFlowResponse.getShipsn());
        } else {
            rl_3.setVisibility(View.GONE);
        }

        // Each action of type 5 has its express records appended after the existing entries. Each
        // new entry takes the record's context as its description, the record's time, and the
        // parent's realname, with systype 2 and isSelect 0. For example, one type 5 action with
        // three records adds three entries at the end.
        actionInfo = orderFlowResponse.getActionInfo();
        for (int i = 0; i < actionInfo.size(); i++) {
            if (actionInfo.get(i).getActiontype() == 5) {
                List<OrderFlowResponse.ActionInfoBean.ExpressInfoBean> expressInfo = actionInfo.get(i).getExpressInfo();
                if (expressInfo != null) {
                    for (int j = 0; j < expressInfo.size(); j++) {
                        OrderFlowResponse.ActionInfoBean actionInfoBean = new OrderFlowResponse.ActionInfoBean();
                        actionInfoBean.setActiondes(expressInfo.get(j).getContext());
                        actionInfoBean.setRealname(actionInfo.get(i).getRealname());
                        actionInfoBean.setActiontime(expressInfo.get(j).getTime());
                        actionInfoBean.setSystype(2);
                        actionInfoBean.setIsSelect(0);
                        actionInfo.add(actionInfoBean);
                    }
                }
            }
        }

        // The adapter is built after the expansion, so it receives the original entries followed
        // by the appended ones.
        adapterOrderFlow = new AdapterOrderFlow(mContext, actionInfo);
        recyclerView.setAdapter(adapterOrderFlow);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SampleApplicationLike.getInstance().removeActivity(this);
    }
}
