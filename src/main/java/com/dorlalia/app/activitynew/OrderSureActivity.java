/*
 * Shows an order confirmation screen built from the OrderSureDeResponse in the launching intent,
 * lets the user add a remark and spend voucher points per cart entry, and submits the order.
 * initView must run before showData, because it loads that response and the flag from the intent.
 * showData copies the shared totals into every entry and wires the adapter's remark and voucher
 * callbacks. The voucher callback keeps one running total in every entry's usedAllScore and
 * redraws the payable amount. submitData turns each product of each entry into a record carrying
 * that entry's remark and score, posts them as JSON, and on code "1" opens PayToListActivity with
 * the returned order number.
 */
package com.dorlalia.app.activitynew;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.AdapterOrderSureDeatils;
import com.dorlalia.app.bean.OrderSureDeResponse;
import com.dorlalia.app.bean.SubmitOrderResponse;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.DoubleUtil;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.EditTextDJDialog;
import com.dorlalia.app.widget.EditTextDialog;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_order_sure)
public class OrderSureActivity extends BaseNewActivity implements View.OnClickListener {
    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.recycler)
    private RecyclerView recycler;
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.tv_should_money)
    private TextView tv_should_money;
    private LoadingDialog dialog;
    private AdapterOrderSureDeatils adapter;
    private OrderSureDeResponse orderSureDeResponse;
    private SubmitOrderResponse submitOrderResponse;
    private List<Map<String, String>> remarkList;
    private List<OrderSureDeResponse.CartInfoBean> cartInfo;
    /**
     * Read from the intent and only forwarded to PayToListActivity after a successful submit.
     */
    private int flag = 0;
    /**
     * Points the user owns in total, copied into every cart entry as its ownScore.
     */
    private int ownScoreAll = 0;
    private int lastMoney = 0;
    private int lastPosition = -1;
    private int dxMoney = 0;
    /**
     * Set once from the first TotalInfoBean's allSubMoney; the voucher handler recomputes the
     * label from the response directly and does not update this field.
     */
    private double  shouldAllMoney=0.0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        SampleApplicationLike.getInstance().AddActivity(this);
        initView();
        dialog = new LoadingDialog(this);
        showData();

    }

    private void initView() {

        flag = getIntent().getIntExtra("flag", 0);
        orderSureDeResponse = (OrderSureDeResponse) getIntent().getSerializableExtra("data");
        LinearLayoutManager manager = new LinearLayoutManager(this);

        recycler.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        btnBack.setOnClickListener(this);
        submit.setOnClickListener(this);
        remarkList = new ArrayList<>();
    }

    private void showData() {

        // The adapter gets this same list, so edits made through cartInfo show after
        // notifyDataSetChanged.
        cartInfo = orderSureDeResponse.getCartInfo();

        ownScoreAll = orderSureDeResponse.getOwnScore();
        // Only the first TotalInfoBean is read, so every entry shows the same order-wide product
        // money and shipping fee.
        OrderSureDeResponse.TotalInfoBean totalInfoBean =
                orderSureDeResponse.getTotalInfo().get(0);
        for (int i = 0; i < cartInfo.size(); i++) {
            cartInfo.get(i).setAllProductMoney(String.valueOf(totalInfoBean.getAllProductMoney()));
            cartInfo.get(i).setAllShipFee(String.valueOf(totalInfoBean.getAllShipFee()));
            cartInfo.get(i).setOwnScore(ownScoreAll);
            // Each entry starts with no points used; usedAllScore is not set here and keeps
            // whatever the response holds.
            cartInfo.get(i).setUsedScore(0);
        }

        adapter = new AdapterOrderSureDeatils(mContext, cartInfo);
        recycler.setAdapter(adapter);

        shouldAllMoney = orderSureDeResponse.getTotalInfo().get(0).getAllSubMoney();
        tv_should_money.setText("￥" + shouldAllMoney);

        adapter.setOnItemRemarkClickLitener(new AdapterOrderSureDeatils.OnItemRemarkClickLitener() {
            @Override
            public void onItemRemarkClick(View view, int position) {
                // This local dialog shadows the LoadingDialog field inside the callback.
                EditTextDialog dialog = new EditTextDialog(OrderSureActivity.this);

                dialog.show();

                dialog.setOnclickSubmit(new EditTextDialog.OnItemRemarkClickListener() {
                    @Override
                    public void onItemRemarkClick(View view, String text) {

                        // The remark is stored on the entry itself; submitData later copies it
                        // onto each of that entry's products.
                        cartInfo.get(position).setRemark(text);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                dialog.setOnclickCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

//代金券抵用
        adapter.setOnItemDJClickLitener(new AdapterOrderSureDeatils.OnItemDJClickLitener() {
            @Override
            public void onItemDJClick(View view, final int position) {

                // allScore is this entry's cap on points, and shengyu is the owned points minus
                // points used across all entries, taken when the dialog opens.
                final int allScore = cartInfo.get(position).getAllScore();
                final int shengyu = cartInfo.get(position).getOwnScore() - cartInfo.get(position).getUsedAllScore();

                final EditTextDJDialog dialog = new EditTextDJDialog(OrderSureActivity.this);
                dialog.sethint("可使用" + allScore + "代金券抵现");
                if (cartInfo.get(position).getUsedScore() != 0) {

                    //剩余 后台得到的数量-已用代金券总数
                    int remaining = cartInfo.get(position).getOwnScore() - cartInfo.get(position).getUsedAllScore();

                    // The remaining count adds back this entry's own used points, since a new
                    // value replaces them: ownScore 100, usedAllScore 50 of which this entry used
                    // 20 shows 70.
                    dialog.setMessage("剩余" + (cartInfo.get(position).getUsedScore() + remaining) + "代金券");
                } else {
                    dialog.setMessage("剩余" + shengyu + "代金券");
                }
                dialog.show();
                dialog.setOnclickSubmit(new EditTextDJDialog.OnItemRemarkClickListener() {
                    @Override
                    public void onItemRemarkClick(View view, int text) {


                        //判断用的大于剩余
                        //判断用的大于商品
                        if (text > (shengyu + cartInfo.get(position).getUsedScore())) {
                            ToastHelper.getInstance()._toast("代金券数量不足");
                        } else if (text > allScore) {
                            ToastHelper.getInstance()._toast("超过商品可使用数量");
                        } else {
                            int myBefore = cartInfo.get(position).getUsedScore();//本店已用代金券

                            int andotherAll = cartInfo.get(position).getUsedAllScore();//已经用代金券总数
                            // Worked case: shops used 20 and 30, so usedAllScore is 50; setting
                            // the first shop to 40 gives other = 50 - 20 = 30 and a new total of
                            // 70.
                            int other = andotherAll - myBefore;//他店已用代金券总数
                            for (int i = 0; i < cartInfo.size(); i++) {
                                // Every entry gets the same total so that the next dialog's
                                // remaining count is correct whichever entry is opened.
                                cartInfo.get(i).setUsedAllScore(other + text);
                            }

                            cartInfo.get(position).setUsedScore(text);

                            adapter.notifyDataSetChanged();

                            // Subtracts from the original allSubMoney rather than the shown
                            // amount, so repeated edits never stack; entry 0 stands for all, since
                            // each entry holds the same total, e.g. 150.0 - 70 = 80.0.
                            double shouldMoney = DoubleUtil.sub(orderSureDeResponse.getTotalInfo().get(0).getAllSubMoney(), cartInfo.get(0).getUsedAllScore());

                            // Points worth more than the order are clamped to zero for display
                            // only.
                            if (shouldMoney < 0) {
                                tv_should_money.setText("￥0.00");
                            } else {
                                tv_should_money.setText("￥" + shouldMoney);
                            }
                            dialog.dismiss();



                        }
                    }
                });
                dialog.setOnclickCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // Result code 1002 is returned to the caller on this path and on the back key
                // alike, and the keyboard is hidden before finishing.
                setResult(1002);
                ScreenUtils.InputHide(OrderSureActivity.this);
                finish();
                break;
            case R.id.submit:
                submitData();
                break;
        }
    }

    private void submitData() {
        dialog.show();
        // rebuild the list so a repeated submit does not send duplicate entries
        remarkList.clear();
        // A cart entry with three products adds three maps, each carrying that entry's remark and
        // full used score.
        for (int i = 0; i < cartInfo.size(); i++) {
            OrderSureDeResponse.CartInfoBean cartInfoBean = cartInfo.get(i);
            List<OrderSureDeResponse.CartInfoBean.ProductListBean> productList = cartInfoBean.getProductList();
            for (int j = 0; j < productList.size(); j++) {
                Map<String, String> map = new HashMap<>();
                map.put("recorid", String.valueOf(productList.get(j).getRecordid()));
                if (cartInfoBean.getRemark() == null) {
                    // A missing remark is sent as an empty string instead of being left out of the
                    // map.
                    map.put("remark", "");
                } else {
                    map.put("remark", cartInfoBean.getRemark());
                }
                map.put("score", String.valueOf(cartInfoBean.getUsedScore()));
                remarkList.add(map);
            }
        }
        String json = new Gson().toJson(remarkList);
        Map<String, String> map = new HashMap<>();
        map.put("action", "OrderSubmit");
        map.put("recordidArry", json);
        // Falls back to an empty string when no userId is stored.
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The loading dialog is closed before parsing, so a null parse result returns
                // without leaving the spinner up.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                submitOrderResponse = new Gson().fromJson(result, SubmitOrderResponse.class);
                if (submitOrderResponse == null) {
                    return;
                }
                if ("1".equals(submitOrderResponse.getCode())) {
                    int isMain = submitOrderResponse.getIsMain();
                    String osn = submitOrderResponse.getOsn();
                    // isMain and osn come from the server response, and FROM is fixed to "A" for
                    // this path.
                    startActivity(new Intent(mContext, PayToListActivity.class).putExtra("isMain",
                            isMain).putExtra("osn", osn).putExtra("flag", flag).putExtra("FROM","A"));
                } else {
                    ToastHelper.getInstance()._toast(submitOrderResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Any network failure shows one fixed toast, and the user stays on this screen to
                // submit again.
                ToastHelper.getInstance()._toast("网络异常，订单提交失败");
            }
        });
    }

    //返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1002);
            ScreenUtils.InputHide(OrderSureActivity.this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SampleApplicationLike.getInstance().removeActivity(this);
    }
}
