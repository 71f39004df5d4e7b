/*
 * Shows the signed-in user's shopping cart and lets them pick items, change quantities, delete
 * items or go on to order confirmation. initData and refreshData post a GetCartProduct request and
 * hand a status "1" reply to showData. showData works out each row's subtotal, preselects the rows
 * whose getIsLess() is nonzero, and wires the adapter callbacks. The click handlers keep the
 * shared fields model, checkedCount and amountMoney in step with each row's isSelect flag. rl_done
 * then sends the selected record ids either to ConfirmOrder (settlement mode) or to DelCartProduct
 * (delete mode), and each change the server accepts reloads the cart through initData.
 */
package com.dorlalia.app.activitynew;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.AdapterShopCar;
import com.dorlalia.app.bean.ChangeShopCarCountResponse;
import com.dorlalia.app.bean.OrderSureDeResponse;
import com.dorlalia.app.bean.ShopCarNormalResponse;
import com.dorlalia.app.bean.ShopCarResponse;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.DoubleUtil;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.BaseDialog;
import com.dorlalia.app.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 购物车
 */
@ContentView(R.layout.activity_shop_car)
public class ShopCarActivity extends BaseNewActivity implements View.OnClickListener {

    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.delete)
    private ImageView delete;
    @ViewInject(R.id.checkbox_all)
    private CheckBox checkbox_all;
    @ViewInject(R.id.rl_checkall)
    private RelativeLayout rl_checkall;
    @ViewInject(R.id.rl_done)
    private RelativeLayout rl_done;
    /**
     * Label of the bottom action button: "结算" in settlement mode and "删除" in delete mode, switched
     * together with model.
     */
    @ViewInject(R.id.settlement)
    private TextView settlement;

    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    /**
     * Shows the selected unit count as "(n)" next to the action button; hidden whenever nothing is
     * selected.
     */
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.recycler)
    private RecyclerView recycler;
    @ViewInject(R.id.rl_empty)
    private RelativeLayout rl_empty;
    @ViewInject(R.id.click_empty)
    private RelativeLayout click_empty;
    @ViewInject(R.id.smartRefresh)
    private SmartRefreshLayout smartRefresh;
    @ViewInject(R.id.tv_amount)
    private TextView tv_amount;

    /**
     * Bottom bar holding the select-all box, total and action button.
     */
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;
    /**
     * Label beside tv_amount; hidden together with the total while delete mode is on.
     */
    @ViewInject(R.id.tv_a)
    private TextView tv_a;

    /**
     * Last parsed cart reply. The cut, add and failed-edit paths read getCartInfo() from it by
     * position, so it must match the list the adapter shows.
     */
    private ShopCarResponse response;
    /**
     * Same list the adapter is built on. Row selection is kept in each bean's isSelect ("1" or
     * "0"), so changing a bean and calling notifyDataSetChanged redraws the row.
     */
    private List<ShopCarResponse.CartInfoBean> cartInfo;

    /**
     * Created in onCreate after initView and before initData, because initData calls dialog.show()
     * at once.
     */
    private LoadingDialog dialog;
    //1:结算，0:删除，-2/-1:未选中
    private int model = 1;
    //选中商品的数量
    private int checkedCount = 0;
    //总计
    double amountMoney = 0;
    /**
     * Rebuilt on every showData call, which also registers all the row callbacks again.
     */
    private AdapterShopCar adapterShopCar;
    /**
     * Comma-joined record ids of the selected rows, built in the rl_done click and read later by
     * orderSure and by the delete dialog.
     */
    private String delStr = "";
    //标记是否点击了编辑按钮
    private boolean edit = false;
    //正在编辑的条目位置
    private int edit_position = -1;
    /**
     * Address view of the row whose address button was tapped last; onActivityResult writes the
     * picked address into it.
     */
    private TextView tv_address;
    /**
     * -999 means no address has been picked here yet. changeDetails then sends each item's own
     * said and regionid instead of these.
     */
    private int regionid = -999;
    private int said = -999;
    /**
     * Address text returned by the address picker.
     */
    private String address;
    /**
     * Last DelCartProduct reply.
     */
    private ShopCarNormalResponse carNormalResponse;
    /**
     * Quantity text view of the row last touched by cut, add or finish-edit; changeDetails writes
     * the server-side count back into it if the change is refused.
     */
    private TextView editText;
    /**
     * ConfirmOrder reply, passed whole to OrderSureActivity as the "data" extra.
     */
    private OrderSureDeResponse orderSureDeResponse;
    /**
     * Read from the launching intent's "flag" extra (default 0). Both back paths use it: 0 sets
     * result 999 and finishes, other values open GiftPurchaseNewActivity instead.
     */
    private int flag = 0;

    /**
     * Order matters: views are injected before initView uses them, and the loading dialog exists
     * before initData shows it. The activity is added to the application's activity list here and
     * taken out again in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        SampleApplicationLike.getInstance().AddActivity(ShopCarActivity.this);
        initView();
        dialog = new LoadingDialog(this);
        initData();
    }

    /**
     * Reads flag and connects the clicks and the list. Load-more is off, so the refresh layout
     * only offers pull-to-refresh, which reloads the whole cart through refreshData.
     */
    private void initView() {
        flag = getIntent().getIntExtra("flag", 0);
        btnBack.setOnClickListener(this);
        delete.setOnClickListener(this);
        rl_checkall.setOnClickListener(this);
        rl_done.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        click_empty.setOnClickListener(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData(refreshLayout);
            }
        });
    }

    /**
     * Loads the cart with the loading dialog shown. The dialog is dismissed on reply or error. An
     * unparsable (null) reply is dropped silently. Any status other than "1" shows the empty view
     * and hides the delete icon.
     */
    private void initData() {
        dialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetCartProduct");
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        Xutils.getInstance().post("https://www.shop-api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                response = new Gson().fromJson(result, ShopCarResponse.class);
                if (response == null) {
                    return;
                }
                // Only status "1" counts as a cart to draw; showData itself still handles a "1"
                // reply with an empty list.
                if ("1".equals(response.getStatus())) {
                    showData();
                } else {
                    delete.setVisibility(View.GONE);
                    rl_empty.setVisibility(View.VISIBLE);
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
     * Same request as initData, but it also ends the pull-to-refresh animation. It ends with
     * success (after a 500 ms delay) only when the status is "1", and with failure on null, other
     * statuses or a network error.
     */
    private void refreshData(final RefreshLayout refreshLayout) {
        dialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetCartProduct");
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        Xutils.getInstance().post("https://www.shop-api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                response = new Gson().fromJson(result, ShopCarResponse.class);
                if (response == null) {
                    refreshLayout.finishRefresh(false);
                    return;
                }
                if ("1".equals(response.getStatus())) {
                    // Drops the old row views before showData puts a new adapter on the list.
                    recycler.removeAllViews();
                    showData();
                    refreshLayout.finishRefresh(500, true);
                } else {
                    delete.setVisibility(View.GONE);
                    rl_empty.setVisibility(View.VISIBLE);
                    refreshLayout.finishRefresh(false);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                refreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * Rebuilds all selection state from the fresh response. Counters are zeroed first because the
     * loop below adds to them. Worked example: a row with shipFee 5.0 and productAmount 20.0 gets
     * xiaojiMoney 25.0. If two such rows have getIsLess() nonzero and buycount 2 and 1, the result
     * is checkedCount 3 and amountMoney 50.0. checkedCount counts units, not rows.
     */
    private void showData() {
        checkedCount = 0;
        amountMoney = 0;
        cartInfo = response.getCartInfo();
        // An empty list takes the else branch at the end and shows the empty view, the same as a
        // non-"1" status.
        if (cartInfo.size() > 0) {
            for (int i = 0; i < cartInfo.size(); i++) {
                double shipFee = cartInfo.get(i).getShipFee();
                double productAmount = cartInfo.get(i).getProductAmount();
                Double add = DoubleUtil.add(shipFee, productAmount);
                cartInfo.get(i).setXiaojiMoney(add);
            }
            delete.setVisibility(View.VISIBLE);
            // Each reload returns to settlement mode with the in-stock rows selected. This also
            // undoes the -2 set by a quantity edit or a delete.
            model = 1;
            for (int i = 0; i < cartInfo.size(); i++) {
                //如果库存大于0
                if (cartInfo.get(i).getIsLess() != 0) {
                    cartInfo.get(i).setIsSelect("1");
                    amountMoney = DoubleUtil.add(amountMoney, cartInfo.get(i).getXiaojiMoney());
                    checkedCount += cartInfo.get(i).getBuycount();
                } else {
                    // Rows whose getIsLess() is 0 start unselected and add nothing to the count or
                    // the total.
                    cartInfo.get(i).setIsSelect("0");
                }
            }
            rl_empty.setVisibility(View.GONE);
            settlement.setText("结算");
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText("(" + checkedCount + ")");
            tv_amount.setText("￥" + amountMoney);
            // Select-all is shown checked even if some rows were left unselected for stock, which
            // matches rl_checkall's own rule of counting only in-stock rows.
            checkbox_all.setChecked(true);
            rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
            tv_count.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
            adapterShopCar = new AdapterShopCar(mContext, cartInfo);
            recycler.setAdapter(adapterShopCar);
            // Remembers the tapped row's address view before opening the address picker with
            // request code 1001, so onActivityResult knows where to show the chosen address.
            adapterShopCar.setOnItemAlteClickLitener(new AdapterShopCar.OnItemAlterClickLitener() {
                @Override
                public void onItemAlterClick(View view, int position) {
                    tv_address = (TextView) view.findViewById(R.id.tv_address);
                    startActivityForResult(new Intent(mContext, ReceivingAddressActivity.class).putExtra("flag", "1"), 1001);
                }
            });
            // Only one row may be edited at a time: edit_position holds it, and a tap on another
            // row's edit button only gives the "finish first" toast. The button text decides the
            // step. "编辑" opens the quantity input and greys the action bar. "完成" closes it and
            // sends the typed count through changeDetails.
            adapterShopCar.setOnItemEditClickLitener(new AdapterShopCar.OnItemEditClickLitener() {
                @Override
                public void onItemEditClick(View view, int position) {
                    if (edit_position != -1 && edit_position != position) {
                        ToastHelper.getInstance()._toast("请先完成修改");
                    } else {
                        TextView tv_edit = (TextView) view.findViewById(R.id.tv_edit);
                        if ("编辑".equals(tv_edit.getText().toString().trim())) {
                            edit = true;
                            edit_position = position;
                            view.findViewById(R.id.tv_alter).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.rl_count_input).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.tv_count).setVisibility(View.GONE);
                            tv_edit.setText("完成");
                            rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                            tv_count.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                            // With edit true, selection, select-all, delete, cancel and the action
                            // button all refuse with the toast until this row's edit is finished.
                            model = -2;
                        } else {
                            edit = false;
                            edit_position = -1;
                            view.findViewById(R.id.tv_alter).setVisibility(View.GONE);
                            view.findViewById(R.id.rl_count_input).setVisibility(View.GONE);
                            view.findViewById(R.id.tv_count).setVisibility(View.VISIBLE);

                            tv_edit.setText("编辑");
                            editText = (TextView) view.findViewById(R.id.tv_count_input);
                            // The input is parsed as a plain int. Its value comes from the cut and
                            // add handlers below.
                            int count = Integer.parseInt(editText.getText().toString());

                            //改变购物信息
                            changeDetails(count, position, editText);
                        }
                    }
                }
            });

            // Toggles one row and updates checkedCount and amountMoney by that row's buycount and
            // xiaojiMoney, so the running totals never need a full recount. The first branch
            // handles settlement mode (model 1 or -2), where rows with getIsLess() of 0 can't be
            // picked. The last branch handles delete mode (model 0 or -1), where any row can be
            // picked.
            adapterShopCar.setOnItemCheckClickLitener(new AdapterShopCar.OnItemCheckClickLitener() {
                @Override
                public void onItemCheckClick(View view, int position) {
                    if (edit) {
                        ToastHelper.getInstance()._toast("请先完成修改");
                    } else if (model == 1 || model == -2) {
                        ShopCarResponse.CartInfoBean cartInfoBean = cartInfo.get(position);
                        //首先判断库存
                        if (cartInfoBean.getIsLess() != 0) {
                            // isSelect holds "1" or "0"; any other value leaves the totals
                            // unchanged, but the row is still redrawn and the bar rechecked.
                            if ("0".equals(cartInfoBean.getIsSelect())) {
                                cartInfoBean.setIsSelect("1");
                                checkedCount = checkedCount + cartInfoBean.getBuycount();
                                amountMoney = DoubleUtil.add(amountMoney, cartInfoBean.getXiaojiMoney());
                                tv_amount.setText("￥" + amountMoney);
                            } else if ("1".equals(cartInfoBean.getIsSelect())) {
                                cartInfoBean.setIsSelect("0");
                                checkedCount = checkedCount - cartInfoBean.getBuycount();
                                amountMoney = DoubleUtil.sub(amountMoney, cartInfoBean.getXiaojiMoney());
                                tv_amount.setText("￥" + amountMoney);
                            }
                            adapterShopCar.notifyDataSetChanged();
                            // Select-all is ticked only when the selected units equal the units of
                            // all in-stock rows. Example: rows of 2 (in stock) and 3 (isLess 0)
                            // give isLessAll 2, so checkedCount 2 ticks it.
                            if (checkedCount > 0) {
                                int isLessAll = 0;
                                for (int i = 0; i < cartInfo.size(); i++) {
                                    if (cartInfo.get(i).getIsLess() != 0) {
                                        isLessAll += cartInfo.get(i).getBuycount();
                                    }
                                }

                                if (checkedCount == isLessAll) {
                                    checkbox_all.setChecked(true);
                                } else {
                                    checkbox_all.setChecked(false);
                                }
                                if (model == 0 || model == -1) {
                                    settlement.setText("删除");
                                    tv_count.setVisibility(View.VISIBLE);
                                    tv_count.setText("(" + checkedCount + ")");
                                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
                                    tv_count.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
                                    model = 0;
                                } else {
                                    settlement.setText("结算");
                                    tv_count.setVisibility(View.VISIBLE);
                                    tv_count.setText("(" + checkedCount + ")");
                                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
                                    tv_count.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
                                    model = 1;
                                }
                            } else if (checkedCount == 0) {
                                if (model == 0 || model == -1) {
                                    checkbox_all.setChecked(false);
                                    settlement.setText("删除");
                                    tv_count.setVisibility(View.GONE);
                                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                                    tv_count.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                                    model = -1;
                                } else {
                                    checkbox_all.setChecked(false);
                                    settlement.setText("结算");
                                    tv_count.setVisibility(View.GONE);
                                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                                    model = -2;
                                }
                            }
                        } else {
                            ToastHelper.getInstance()._toast("库存不足！");
                        }
                    } else {
                        // Delete mode: stock is not checked, since deleting out-of-stock rows must
                        // also be possible.
                        ShopCarResponse.CartInfoBean cartInfoBean = cartInfo.get(position);
                        if ("0".equals(cartInfoBean.getIsSelect())) {
                            cartInfoBean.setIsSelect("1");
                            checkedCount = checkedCount + cartInfoBean.getBuycount();
                            amountMoney = DoubleUtil.add(amountMoney, cartInfoBean.getXiaojiMoney());
                            tv_amount.setText("￥" + amountMoney);
                        } else if ("1".equals(cartInfoBean.getIsSelect())) {
                            cartInfoBean.setIsSelect("0");
                            checkedCount = checkedCount - cartInfoBean.getBuycount();
                            amountMoney = DoubleUtil.sub(amountMoney, cartInfoBean.getXiaojiMoney());
                            tv_amount.setText("￥" + amountMoney);
                        }
                        adapterShopCar.notifyDataSetChanged();
                        // Here select-all compares against the units of every row, because delete
                        // mode lets all rows be picked. Example: rows of 2 and 3 units need
                        // checkedCount 5.
                        if (checkedCount > 0) {
                            int Count = 0;
                            for (int i = 0; i < cartInfo.size(); i++) {
                                int count1 = cartInfo.get(i).getBuycount();
                                Count += count1;
                            }
                            if (checkedCount == Count) {
                                checkbox_all.setChecked(true);
                            } else {
                                checkbox_all.setChecked(false);
                            }
                            if (model == 0 || model == -1) {
                                settlement.setText("删除");
                                tv_count.setVisibility(View.VISIBLE);
                                tv_count.setText("(" + checkedCount + ")");
                                rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
                                tv_count.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
                                model = 0;
                            } else {
                                settlement.setText("结算");
                                tv_count.setVisibility(View.VISIBLE);
                                tv_count.setText("(" + checkedCount + ")");
                                rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
                                tv_count.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
                                model = 1;
                            }
                        } else if (checkedCount == 0) {
                            if (model == 0 || model == -1) {
                                checkbox_all.setChecked(false);
                                settlement.setText("删除");
                                tv_count.setVisibility(View.GONE);
                                rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                                tv_count.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                                model = -1;
                            } else {
                                checkbox_all.setChecked(false);
                                settlement.setText("结算");
                                tv_count.setVisibility(View.GONE);
                                rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                                model = -2;
                            }
                        }
                    }
                }
            });
            // Lowers the typed quantity by the item's minbuy but not below 1, and does nothing at
            // 1. Example with minbuy 2: 5 becomes 3; 2 gives 0, so "1" is shown. The server is
            // only told when the edit is finished.
            adapterShopCar.setOnItemCutClickLitener(new AdapterShopCar.OnItemCutClickLitener() {
                @Override
                public void onItemCutClick(View view, int position) {
                    editText = (TextView) view.findViewById(R.id.tv_count_input);
                    int count = Integer.parseInt(editText.getText().toString());
                    if (count > 1) {
                        int minbuy = response.getCartInfo().get(position).getMinbuy();
                        if (count - minbuy <= 0) {
                            editText.setText("1");
                        } else {
                            editText.setText(String.valueOf(count - minbuy));
                        }
                    }
                }
            });
            // Raises the quantity by minbuy. A quantity of 1 jumps straight to minbuy instead of 1
            // + minbuy. Example with minbuy 3: 1 becomes 3, then 6. With minbuy 1 it simply adds
            // one: 4 becomes 5.
            adapterShopCar.setOnItemAddClickLitener(new AdapterShopCar.OnItemAddClickLitener() {
                @Override
                public void onItemAddClick(View view, int position) {
                    editText = (TextView) view.findViewById(R.id.tv_count_input);
                    int count = Integer.parseInt(editText.getText().toString());
                    int minbuy = response.getCartInfo().get(position).getMinbuy();
                    if (minbuy != 1) {
                        if (count == 1) {
                            editText.setText(String.valueOf(minbuy));
                        } else {
                            editText.setText(String.valueOf(count + minbuy));
                        }
                    } else {
                        editText.setText(String.valueOf(count + 1));
                    }
                }
            });
        } else {
            delete.setVisibility(View.GONE);
            rl_empty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends the new quantity for one cart record. If no address was picked in this activity (both
     * fields still -999), it sends the row's own said and regionid. On status "1" it reloads the
     * whole cart so totals and preselection are worked out again by showData. On any other status
     * it shows the server message and puts the row's previous buycount back into the input.
     */
    private void changeDetails(int count, final int position, final TextView view) {
        ShopCarResponse.CartInfoBean infoBean = cartInfo.get(position);
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "EditCartProduct");
        map.put("recordid", String.valueOf(infoBean.getRecordid()));
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        map.put("pid", String.valueOf(infoBean.getPid()));
        map.put("buyNum", String.valueOf(count));
        if (said == -999 && regionid == -999) {
            map.put("said", String.valueOf(infoBean.getSaid()));
            map.put("regionid", String.valueOf(infoBean.getRegionid()));
        } else {
            map.put("said", String.valueOf(said));
            map.put("regionid", String.valueOf(regionid));
        }
        // Store id comes from the row, whichever address was used.
        map.put("storestid", String.valueOf(infoBean.getStorestid()));


        Xutils.getInstance().post("https://www.shop-api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                ChangeShopCarCountResponse carCountresponse = new Gson().fromJson(result, ChangeShopCarCountResponse.class);
                if (carCountresponse == null) {
                    return;
                }
                if ("1".equals(carCountresponse.getStatus())) {
                    // Zeroed before the reload; showData zeroes them again as well.
                    checkedCount = 0;
                    amountMoney = 0;
                    initData();
                    // Puts the header back to the delete icon, as reloading also leaves delete
                    // mode.
                    delete.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.GONE);
                } else {
                    ToastHelper.getInstance()._toast(carCountresponse.getMessage());
                    view.setText(String.valueOf(response.getCartInfo().get(position).getBuycount()));
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * One handler for every clickable view, dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // With flag 0 the cart closes and returns result 999 to its caller. Otherwise
            // GiftPurchaseNewActivity is brought up with FLAG_ACTIVITY_SINGLE_TOP and this
            // activity stays open.
            case R.id.btnBack:
                if (flag == 0) {
                    setResult(999);
                    finish();
                } else {
                    startActivity(new Intent(mContext, GiftPurchaseNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
            // Enters delete mode: clears every selection, swaps the delete icon for cancel, hides
            // the total and sets model -1, so the first row tap switches the button to a red "删除".
            case R.id.delete:
                if (edit) {
                    ToastHelper.getInstance()._toast("请先完成修改");
                } else {
                    delete.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    for (int i = 0; i < cartInfo.size(); i++) {
                        cartInfo.get(i).setIsSelect("0");
                    }
                    adapterShopCar.notifyDataSetChanged();
                    checkedCount = 0;
                    checkbox_all.setChecked(false);
                    settlement.setText("删除");
                    tv_count.setVisibility(View.GONE);
                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                    model = -1;
                    amountMoney = 0;
                    tv_amount.setText("￥" + amountMoney);
                    tv_a.setVisibility(View.GONE);
                    tv_amount.setVisibility(View.GONE);
                }
                break;
            // Select-all. Its meaning depends on mode and on the box's current state: unchecked
            // selects, checked clears. In settlement mode only rows with getIsLess() nonzero are
            // selected and counted. In delete mode every row is. The count and the total are
            // rebuilt from scratch in both modes.
            case R.id.rl_checkall:
                if (edit) {
                    ToastHelper.getInstance()._toast("请先完成修改");
                } else {
                    // With an empty list the click is ignored.
                    if (cartInfo.size() > 0) {
                        if (model == 1 || model == -2) {
                            if (!checkbox_all.isChecked()) {
                                for (int i = 0; i < cartInfo.size(); i++) {
                                    //库存大于0
                                    if (cartInfo.get(i).getIsLess() != 0) {
                                        cartInfo.get(i).setIsSelect("1");
                                    } else {
                                        cartInfo.get(i).setIsSelect("0");
                                    }
                                }
                                checkbox_all.setChecked(true);
                                int Count = 0;
                                for (int i = 0; i < cartInfo.size(); i++) {
                                    if (cartInfo.get(i).getIsLess() != 0) {
                                        Count += cartInfo.get(i).getBuycount();
                                    }
                                }
                                checkedCount = Count;
                                if (model == 0 || model == -1) {
                                    settlement.setText("删除");
                                    tv_count.setVisibility(View.VISIBLE);
                                    tv_count.setText("(" + checkedCount + ")");
                                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
                                    model = 0;
                                } else {
                                    settlement.setText("结算");
                                    tv_count.setVisibility(View.VISIBLE);
                                    tv_count.setText("(" + checkedCount + ")");
                                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
                                    model = 1;
                                }
                                // Total is summed again from in-stock subtotals only, e.g. 25.0 +
                                // 10.0 = 35.0 for two such rows.
                                amountMoney = 0;
                                for (int i = 0; i < cartInfo.size(); i++) {
                                    if (cartInfo.get(i).getIsLess() != 0) {
                                        amountMoney = DoubleUtil.add(amountMoney, cartInfo.get(i).getXiaojiMoney());
                                    }
                                }
                                tv_amount.setText("￥" + amountMoney);
                            } else {
                                for (int i = 0; i < cartInfo.size(); i++) {
                                    cartInfo.get(i).setIsSelect("0");
                                }
                                checkbox_all.setChecked(false);
                                checkedCount = 0;
                                if (model == 0 || model == -1) {
                                    settlement.setText("删除");
                                    tv_count.setVisibility(View.GONE);
                                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                                    model = -1;
                                } else {
                                    settlement.setText("结算");
                                    tv_count.setVisibility(View.GONE);
                                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                                    model = -2;
                                }
                                amountMoney = 0;
                                tv_amount.setText("￥" + amountMoney);
                            }
                        } else {
                            // Delete mode: every row is selected and all units and subtotals are
                            // counted, whatever the stock.
                            if (!checkbox_all.isChecked()) {
                                for (int i = 0; i < cartInfo.size(); i++) {
                                    cartInfo.get(i).setIsSelect("1");
                                }
                                checkbox_all.setChecked(true);
                                checkedCount = 0;
                                for (int i = 0; i < cartInfo.size(); i++) {
                                    int count = cartInfo.get(i).getBuycount();
                                    checkedCount += count;
                                }
                                if (model == 0 || model == -1) {
                                    settlement.setText("删除");
                                    tv_count.setVisibility(View.VISIBLE);
                                    tv_count.setText("(" + checkedCount + ")");
                                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
                                    model = 0;
                                } else {
                                    settlement.setText("结算");
                                    tv_count.setVisibility(View.VISIBLE);
                                    tv_count.setText("(" + checkedCount + ")");
                                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_red));
                                    model = 1;
                                }
                                amountMoney = 0;
                                for (int i = 0; i < cartInfo.size(); i++) {
                                    amountMoney = DoubleUtil.add(amountMoney, cartInfo.get(i).getXiaojiMoney());
                                }
                                tv_amount.setText("￥" + amountMoney);
                            } else {
                                for (int i = 0; i < cartInfo.size(); i++) {
                                    cartInfo.get(i).setIsSelect("0");
                                }
                                checkbox_all.setChecked(false);
                                checkedCount = 0;
                                if (model == 0 || model == -1) {
                                    settlement.setText("删除");
                                    tv_count.setVisibility(View.GONE);
                                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                                    model = -1;
                                } else {
                                    settlement.setText("结算");
                                    tv_count.setVisibility(View.GONE);
                                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                                    model = -2;
                                }
                                amountMoney = 0;
                                tv_amount.setText("￥" + amountMoney);
                            }
                        }
                        adapterShopCar.notifyDataSetChanged();
                    }
                }
                break;
            // Collects the selected rows' record ids as "id," pieces, so two rows give a string
            // such as "12,15," with a trailing comma. Model 0 asks for confirmation and then
            // deletes. Model 1 asks the server to confirm an order. The "none selected" states -1
            // and -2 do nothing.
            case R.id.rl_done:
                if (edit) {
                    ToastHelper.getInstance()._toast("请先完成修改");
                } else {
                    delStr = "";
                    for (int i = 0; i < cartInfo.size(); i++) {
                        String isSelect = cartInfo.get(i).getIsSelect();
                        if ("1".equals(isSelect)) {
                            delStr += cartInfo.get(i).getRecordid() + ",";
                        }
                    }
                    if (model == 0) {
                        final BaseDialog baseDialog = new BaseDialog(mContext);
                        baseDialog.setTitle("提示");
                        baseDialog.setMessage("确定要删除所选商品吗");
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
                                // Passes the delStr built before the dialog opened.
                                goDelete(delStr);
                            }
                        });
                        baseDialog.show();
                    } else if (model == 1) {
                        orderSure();
                    }
                }
                break;
            // Leaves delete mode for settlement mode with nothing selected (model -2). The total
            // and its label reappear at 0.
            case R.id.tv_cancel:
                if (edit) {
                    ToastHelper.getInstance()._toast("请先完成修改");
                } else {
                    delete.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.GONE);
                    for (int i = 0; i < cartInfo.size(); i++) {
                        cartInfo.get(i).setIsSelect("0");
                    }
                    adapterShopCar.notifyDataSetChanged();
                    checkedCount = 0;
                    checkbox_all.setChecked(false);
                    settlement.setText("结算");
                    tv_count.setVisibility(View.GONE);
                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                    model = -2;
                    amountMoney = 0;
                    tv_amount.setText("￥" + amountMoney);
                    tv_a.setVisibility(View.VISIBLE);
                    tv_amount.setVisibility(View.VISIBLE);
                }
                break;
            // The empty-cart view opens GiftPurchaseNewActivity with FLAG_ACTIVITY_SINGLE_TOP.
            case R.id.click_empty:
                startActivity(new Intent(mContext, GiftPurchaseNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            default:
                break;
        }
    }

    /**
     * Posts the selected record ids as a ConfirmOrder request. This reply is judged by getCode()
     * rather than getStatus(). On "1" the parsed reply is passed to OrderSureActivity with request
     * code 1002 and flag 1; otherwise the server message is toasted.
     */
    private void orderSure() {
        dialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "ConfirmOrder");
        map.put("recordidStr", delStr);
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));

        Xutils.getInstance().post("https://www.shop-api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                orderSureDeResponse = new Gson().fromJson(result, OrderSureDeResponse.class);
                if (orderSureDeResponse == null) {
                    return;
                }
                if ("1".equals(orderSureDeResponse.getCode())) {
                    //去到确认订单
                    startActivityForResult(new Intent(mContext, OrderSureActivity.class)
                            .putExtra("data", orderSureDeResponse).putExtra("flag", 1), 1002);
                } else {
                    ToastHelper.getInstance()._toast(orderSureDeResponse.getMessage());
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
     * Deletes the listed records without a loading dialog. On status "1" it shows the message,
     * resets the bar to settlement mode with nothing selected, and reloads the cart; showData then
     * reselects the rows that remain. Other statuses only toast the message.
     */
    private void goDelete(String delStr) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "DelCartProduct");
        map.put("recordidStr", delStr);
        Xutils.getInstance().post("https://www.shop-api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                carNormalResponse = new Gson().fromJson(result, ShopCarNormalResponse.class);
                if (carNormalResponse == null) {
                    return;
                }
                if ("1".equals(carNormalResponse.getStatus())) {
                    ToastHelper.getInstance()._toast(carNormalResponse.getMessage());
                    amountMoney = 0;
                    tv_amount.setText("￥" + amountMoney);
                    tv_cancel.setVisibility(View.GONE);
                    delete.setVisibility(View.VISIBLE);
                    checkedCount = 0;
                    checkbox_all.setChecked(false);
                    settlement.setText("结算");
                    tv_count.setVisibility(View.GONE);
                    rl_done.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_cccccc));
                    model = -2;
                    initData();
                } else {
                    ToastHelper.getInstance()._toast(carNormalResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * Dispatches on resultCode, not requestCode. 1001 brings back an address and fills the
     * remembered row view and the said/regionid fields that changeDetails sends later; a missing
     * extra gives -100. 1002 reloads the cart with fresh totals.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1001) {
            // From here on changeDetails sends these values instead of each item's own.
            regionid = data.getIntExtra("regionid", -100);
            said = data.getIntExtra("said", -100);
            address = data.getStringExtra("address");
            tv_address.setText(address);
        } else if (resultCode == 1002) {
            checkedCount = 0;
            amountMoney = 0;
            initData();
        }
    }

    /**
     * The hardware back key follows the same flag rule as btnBack and is consumed in every case by
     * returning true; with a flag other than 0 or 1 nothing happens. Other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag == 0) {
                setResult(999);
                finish();
            } else if (flag == 1) {
                startActivity(new Intent(mContext, GiftPurchaseNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes the activity from the application's list that onCreate added it to.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SampleApplicationLike.getInstance().removeActivity(ShopCarActivity.this);
    }
}
