/*
 * Shows one store's goods as two linked lists, with a cart bar below them: a left category menu
 * and a right goods list that carries a coupon header. initDisplay reads the store id and calls
 * getLableAndGood, which fills both lists and builds showTitle, the row where each label group
 * starts. A full reload also fills the coupon header and calls getStoreCart, which sets the total
 * and badge and turns the pay button on or off against the store's minimum order. Adapter, popup,
 * broadcast and detail-screen callbacks refresh the cart by fetching it again from the server.
 * Network callbacks touch views only while weakReference is non-null, from onViewCreated until
 * onDestroy.
 */
package com.dorlalia.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.ConfirmOrder;
import com.dorlalia.app.activity.ConfirmOrder3;
import com.dorlalia.app.activity.GoodsDetailsActivity;
import com.dorlalia.app.adapter.BaseViewHolder;
import com.dorlalia.app.adapter.HomeAdapter;
import com.dorlalia.app.adapter.MenuAdapter;
import com.dorlalia.app.bean.CouponInfo;
import com.dorlalia.app.bean.FoodData;
import com.dorlalia.app.bean.ItemStoreCart;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.GoodStantListResponse;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.response.StoreCartResponse;
import com.dorlalia.app.response.StoreClassReponse;
import com.dorlalia.app.tools.Constants;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;
import com.dorlalia.app.widget.PopupOrderCartDetail;
import com.dorlalia.app.widget.PopupOrderSpeDetail;
import com.dorlalia.app.widget.SceneChoiceDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A simple {@link Fragment} subclass.
 */
public class StoreTab1Fragment extends BaseFragment implements HomeAdapter.ShoppingListener, View.OnClickListener, HomeAdapter.OnclickListener {
    /**
     * Tag string handed back by getFragmentName.
     */
    public static final String TAG = "StoreTab1Fragment";
    @Override
    public String getFragmentName() {
        return TAG;
    }
    private ListView lv_home;
    private TextView btnPay, goodCount, allPrice;
    private ImageView cartImage;
    private TextView isRest;
    private TextView tv_title, sendPrice;
    private ListView lv_menu;
    private LinearLayout titleLayout;
    private MenuAdapter menuAdapter;
    private HomeAdapter homeAdapter;
    private String storeId;
    /**
     * Index into storeLeftMenus of the highlighted category; it is changed only by the scroll
     * listener and starts at 0.
     */
    private int currentItem;
    /**
     * For each run of equal label names in foodDatas, the index of the run's first row. Menu
     * position i scrolls to row showTitle.get(i).
     */
    private ArrayList<Integer> showTitle;
    private RelativeLayout llCart;
    private LinearLayout loadingLayout;
    private LinearLayout container;

    /**
     * Last cart response whose code was "1", or null before the first one arrives; the pay and
     * cart-popup clicks do nothing while it is null.
     */
    private StoreCartResponse response;
    /**
     * Minimum order total parsed from the store's send price; it stays at its previous value,
     * first 0, when tag2 is empty or "0" or the store does not deliver.
     */
    private double SENDPRICE = 0;

    /**
     * Label names from foodDatas with duplicates removed, in first-seen order; these feed the left
     * menu and the sticky title.
     */
    private ArrayList<String> storeLeftMenus;
    private List<FoodData> foodDatas;
    private StoreClassReponse storeClassReponse;

    private StoreTab1RefreshReiceiver refreshReiceiver;
    private StoreBroadcastReceiver receiver;

    /**
     * Keeps the store id in the arguments bundle, so initDisplay can read it back, and a recreated
     * fragment still gets it.
     */
    public static StoreTab1Fragment newInstance(String storeId) {
        StoreTab1Fragment fragment = new StoreTab1Fragment();
        Bundle args = new Bundle();
        args.putString("storeId", storeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_store_tab1, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both receivers are registered here and unregistered in onDestroyView, so each new view gets
     * fresh receiver instances. Views are bound here, and loading starts later in
     * onActivityCreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshReiceiver = new StoreTab1RefreshReiceiver();
        IntentFilter filter = new IntentFilter("send_broadcast_updata_store_index");
        getActivity().registerReceiver(refreshReiceiver, filter);
        receiver = new StoreBroadcastReceiver();
        IntentFilter filter1 = new IntentFilter("CartFragment");
        getActivity().registerReceiver(receiver, filter1);
        weakReference = new WeakReference<StoreTab1Fragment>(this);
        initViews();
    }

    /**
     * Runs after onViewCreated, so every view from initViews exists before initDisplay starts the
     * first request.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }

    @Override
    public void onDestroyView() {
        // Undoes the two registerReceiver calls in onViewCreated; unregistering a receiver that is
        // not registered would throw.
        super.onDestroyView();
        /** 销毁广播
         */
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(refreshReiceiver);
    }

    private View headView;
    private RelativeLayout rlAction;
    private TextView acitonNum, startEndTime, allPayPrice;

    /**
     * The header becomes list position 0 of lv_home, which shifts every goods row down by one; the
     * menu click and scroll handlers add or subtract that one. The coupon row stays hidden until
     * setHeadView shows it.
     */
    private View initHeadView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab1_head_view, null);
        rlAction = (RelativeLayout) BaseViewHolder.get(headView, R.id.rlAction);
        rlAction.setVisibility(View.GONE);
        acitonNum = (TextView) BaseViewHolder.get(headView, R.id.acitonNum);
        startEndTime = (TextView) BaseViewHolder.get(headView, R.id.startEndTime);
        allPayPrice = (TextView) BaseViewHolder.get(headView, R.id.allPayPrice);
        allPayPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest taps the claim price and gets the login dialog; no coupon request is
                // sent.
                if (!UserUitls.validateLogin()) {
                    DialogManager.showLoginDialog(getActivity(),"是否立即登录");
                    return;
                }
                GetStoreCoupon();
            }
        });
        return headView;
    }

    /**
     * Hides the coupon row when both the use-money and start-end texts are empty, and otherwise
     * shows both. couponInfo is dereferenced directly, so it must be non-null.
     */
    private void setHeadView(CouponInfo couponInfo) {
        if (TextUtils.isEmpty(couponInfo.getStartend()) && TextUtils.isEmpty(couponInfo.getUseMoney())) {
            rlAction.setVisibility(View.GONE);
        } else {
            rlAction.setVisibility(View.VISIBLE);
            acitonNum.setText(couponInfo.getUseMoney());
            startEndTime.setText(couponInfo.getStartend());
        }
    }

    /**
     * Looks up views by id from getView, so it must run after onCreateView has returned the
     * layout.
     */
    private void initViews() {
        loadingLayout = (LinearLayout) getView().findViewById(R.id.loadingLayout);
        container = (LinearLayout) getView().findViewById(R.id.container);
        tv_title = (TextView) getView().findViewById(R.id.tv_titile);
        titleLayout = (LinearLayout) getView().findViewById(R.id.titleLayout);
        titleLayout.setVisibility(View.GONE);
        lv_menu = (ListView) getView().findViewById(R.id.lv_menu);
        lv_home = (ListView) getView().findViewById(R.id.lv_home);
        sendPrice = (TextView) getView().findViewById(R.id.sendPrice);
        homeAdapter = new HomeAdapter(getActivity());
        homeAdapter.setListener(this, this);
        lv_home.addHeaderView(initHeadView());
        lv_home.setAdapter(homeAdapter);
        /**
         *    购物车
         */
        goodCount = (TextView) getView().findViewById(R.id.cartGoodsNum);
        btnPay = (TextView) getView().findViewById(R.id.btnPay);
        // The pay button starts disabled in grey; only getStoreCart enables it.
        btnPay.setBackgroundColor(Color.parseColor("#DBDBDB"));
        btnPay.setTextColor(Color.parseColor("#999999"));
        btnPay.setEnabled(false);
        btnPay.setOnClickListener(this);
        cartImage = (ImageView) getView().findViewById(R.id.cartImage);
        cartImage.setOnClickListener(this);
        allPrice = (TextView) getView().findViewById(R.id.allPrice);
        llCart = (RelativeLayout) getView().findViewById(R.id.llCart);
        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                menuAdapter.setSelectItem(arg2);
                menuAdapter.notifyDataSetInvalidated();
                // Turns a menu position into a list row. Example: showTitle [0,3,5], tap position
                // 1, goods row 3, plus 1 for the header, so setSelection(4).
                int j = lv_home.getHeaderViewsCount() > 0 ? showTitle.get(arg2) + 1 : showTitle.get(arg2);
                lv_home.setSelection(j);
            }
        });
        // Keeps the sticky title and the selected menu item in step with the top visible goods
        // row.
        lv_home.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Position 0 is the header, so firstVisibleItem of 1 or more means the header has
                // scrolled off and the sticky title is shown.
                if (firstVisibleItem >= 1) {
                    titleLayout.setVisibility(View.VISIBLE);
                    // Takes off the header offset and looks the row up in showTitle. Example:
                    // first visible 4, goods row 3, showTitle [0,3,5] gives 1. A row inside a
                    // group is not in showTitle, gives -1, and leaves the title unchanged.
                    int current = lv_home.getHeaderViewsCount() > 0 ? showTitle.indexOf(firstVisibleItem - 1) : showTitle.indexOf(firstVisibleItem);
                    System.out.println(current + "dd" + firstVisibleItem);

                    // The bounds check stops -1 or an index past the menu from reaching
                    // storeLeftMenus.get.
                    if (currentItem != current && current >= 0 && current < storeLeftMenus.size()) {
                        currentItem = current;
                        titleLayout.setVisibility(View.VISIBLE);
                        tv_title.setText(storeLeftMenus.get(current));
                        menuAdapter.setSelectItem(currentItem);
                        menuAdapter.notifyDataSetInvalidated();
                    }
                } else {
                    titleLayout.setVisibility(View.GONE);
                }

            }

        });
        isRest = (TextView) getView().findViewById(R.id.isRest);
    }

    /**
     * storeId stays null when no arguments were set. The adapter gets the id before the first load
     * runs.
     */
    private void initDisplay() {
        Bundle args = getArguments();
        if (args != null) {
            storeId = args.getString("storeId");
        }

        homeAdapter.setStoreId(storeId);
        getLableAndGood(true);
    }

    /**
     * true shows the loading layout, and after success also fills the coupon header and reloads
     * the cart. false refreshes the labels, goods and store flags in place without touching the
     * cart.
     */
    private void getLableAndGood(final boolean shouldRefreashCart) {
        if (shouldRefreashCart) {
            loadingLayout.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetLableAndGood");
        map.put("storeId", storeId);
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://www.store-api.example/webApi/Handler/userApi.ashx", map, new Xutils
                .XCallBack() {
            @Override
            public void onResponse(String result) {
                if (weakReference != null) {
                    // Parsed before the empty and code checks below; when the code is not "1",
                    // only the loading layout is hidden and the lists keep their old content.
                    storeClassReponse = new Gson().fromJson(result, StoreClassReponse.class);
                    loadingLayout.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(result) && TextUtils.equals("1", storeClassReponse.getCode())) {
                        // If the viewer owns the store, a notice replaces the cart bar, and the
                        // adapter is told through its itsMine flag.
                        if (UserUitls.getUserId().equals(storeClassReponse.getStoreUser())) {
                            isRest.setText("无法购买自己店铺的商品");
                            isRest.setVisibility(View.VISIBLE);
                            llCart.setVisibility(View.GONE);
                        } else {
                            // isRest "0" shows the resting notice and hides the cart bar, "1" does
                            // the reverse, and any other value hides both.
                            isRest.setVisibility("0".equals(storeClassReponse.getIsRest()) ? View.VISIBLE : View.GONE);
                            isRest.setText("商家休息中");
                            llCart.setVisibility("1".equals(storeClassReponse.getIsRest()) ? View.VISIBLE : View.GONE);

                        }
                        // Rebuilt from scratch on every load, so repeated broadcasts do not add
                        // names twice.
                        storeLeftMenus = new ArrayList<String>();
                        foodDatas = storeClassReponse.getLableList();
                        if (ListUtils.isEmpty(foodDatas)) {
                            foodDatas = new ArrayList<FoodData>();
                        }
                        for (FoodData foodData : foodDatas) {
                            storeLeftMenus.add(foodData.getLableName());
                        }
                        // LinkedHashSet drops repeated names and keeps first-seen order. Example:
                        // [A,A,B,A] becomes [A,B].
                        Set<String> set = new LinkedHashSet<String>();
                        set.addAll(storeLeftMenus);
                        storeLeftMenus.clear();
                        storeLeftMenus.addAll(set);
                        showTitle = new ArrayList<Integer>();
                        // Records index 0 and each index whose label differs from the row before
                        // it. Example: labels [A,A,B,B,B,C] give [0,2,5].
                        for (int i = 0; i < foodDatas.size(); i++) {
                            if (i == 0) {
                                showTitle.add(i);
                                continue;
                            }
                            if (!TextUtils.equals(foodDatas.get(i).getLableName(), foodDatas.get(i - 1).getLableName()))
                                showTitle.add(i);
                        }
                        if (!ListUtils.isEmpty(foodDatas))
                            tv_title.setText(foodDatas.get(0).getLableName());
                        // A new MenuAdapter on each load sets its selection back to its initial
                        // state, and menuAdapter is used by both list listeners.
                        menuAdapter = new MenuAdapter(getActivity(), storeLeftMenus);
                        lv_menu.setAdapter(menuAdapter);
                        /** List<FoodData> data,String isRest,boolean itsMine
                         */
                        homeAdapter.setList(foodDatas, storeClassReponse.getIsRest(), UserUitls.getUserId().equals(storeClassReponse.getStoreUser()));
                        // tag2 "0" hides the send price. A send price containing the not-supported
                        // text is shown as is. Anything else is shown with the starting-price
                        // suffix and parsed into SENDPRICE, so it must be numeric there.
                        if (!TextUtils.isEmpty(storeClassReponse.getTag2())) {
                            if ("0".equals(storeClassReponse.getTag2())) {
                                sendPrice.setVisibility(View.GONE);
                            } else if (storeClassReponse.getSendPrice().contains("不支持配送")) {
                                sendPrice.setText("不支持配送");
                            } else {
                                sendPrice.setVisibility(View.VISIBLE);
                                sendPrice.setText(storeClassReponse.getSendPrice() + "元起送");
                                SENDPRICE = Double.parseDouble(storeClassReponse.getSendPrice());
                            }
                        }
                        // The coupon header and cart load only on a full refresh; the store-update
                        // broadcast skips them.
                        if (shouldRefreashCart) {
                            setHeadView(storeClassReponse.getCouponInfo());
                            getStoreCart();
                        }
                    }
                }
            }

            // Swaps the loading layout back to the content so the spinner does not stay after a
            // failed request.
            @Override
            public void onError(Throwable ex) {
                if (weakReference != null) {
                    loadingLayout.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Quantity changes in the goods list are saved by the server, so the cart bar is rebuilt from
     * a fresh fetch.
     */
    @Override
    public void minus() {
        getStoreCart();
    }

    @Override
    public void plus() {
        getStoreCart();
    }

    /**
     * 接受店铺信息更新的广播
     */
    public class StoreTab1RefreshReiceiver extends BroadcastReceiver {
        /**
         * Handles the store-update broadcast by reloading goods and labels without the loading
         * layout or a cart refresh.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (weakReference != null)
                getLableAndGood(false);
        }
    }

    /**
     * 接受购物车刷新的广播
     */
    private class StoreBroadcastReceiver extends BroadcastReceiver {
        /**
         * Handles the cart broadcast with a full reload, which also refreshes the coupon header
         * and the cart.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (weakReference != null)
                getLableAndGood(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPay:
                // Runs only once a cart has loaded; an empty goods list builds an empty id string
                // and nothing happens.
                if (response != null) {
                    String data = getJsonPay(response.getGoodsList());
                    if (!TextUtils.isEmpty(data)) {
                        // Written before the branch choice because the scene dialog path gets no
                        // intent extras from here, only these shared fields.
                        Constants.storeId = storeId;
                        Constants.ids = data;
                        // The isJiaCai flag goes first to ConfirmOrder3 with table type "3". Next,
                        // a desk store ("1") opens the scene choice dialog. Every other case opens
                        // ConfirmOrder.
                        if (Constants.isJiaCai) {
                            Intent intent = new Intent(getActivity(), ConfirmOrder3.class);
                            intent.putExtra("ids", data);
                            intent.putExtra("storeId", storeId);
                            intent.putExtra("tableType", "3");
                            startActivity(intent);
                        } else if (TextUtils.equals(storeClassReponse.getIsDesk(), "1")) {
                            // Sets the first tab's label for the scene dialog from tag2; "1" gives
                            // the delivery wording.
                            Constants.tab1Name = TextUtils.equals(storeClassReponse.getTag2(), "1") ? "叫外卖" : "到店使用";
                            SceneChoiceDialog choiceDialog = new SceneChoiceDialog(getActivity());
                            choiceDialog.initView();
                            choiceDialog.show();
                        } else {
                            Intent intent = new Intent(getActivity(), ConfirmOrder.class);
                            intent.putExtra("ids", data);
                            intent.putExtra("storeId", storeId);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.cartImage:
                // Opens the cart popup only when the cart has goods; the bar is greyed while it
                // shows, and the popup's changes come back through cartListener.
                if (response != null && !ListUtils.isEmpty(response.getGoodsList())) {
                    llCart.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    PopupOrderCartDetail orderCartDetail = new PopupOrderCartDetail(getActivity(), response,
                            llCart);
                    orderCartDetail.setInfoListener(cartListener, storeId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Joins the cart item ids, each followed by a comma. Example: ids 12 and 15 give "12,15,". An
     * empty list gives "", which the pay handler treats as nothing to buy.
     */
    public String getJsonPay(List<ItemStoreCart> getGoodsList) {
        StringBuffer stringBuffer = new StringBuffer();
        for (ItemStoreCart itemStoreCart : getGoodsList) {
            stringBuffer.append(itemStoreCart.getId() + ",");
        }
        return stringBuffer.toString();
    }

    /**
     * Fetches the spec list for one goods item and opens the spec popup on code "1"; failed
     * requests do nothing.
     */
    @Override
    public void clickSpe(FoodData data) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetSpidList");
        map.put("storeId", storeId);
        map.put("userId", UserUitls.getUserId());
        map.put("goodsId", data.getId());
        Xutils.getInstance().post("https://www.store-api.example/webApi/Handler/userApi.ashx", map, new Xutils
                .XCallBack() {
            @Override
            public void onResponse(String result) {
                if (weakReference != null) {
                    GoodStantListResponse response = new Gson().fromJson(
                            result, GoodStantListResponse.class);
                    if (!TextUtils.isEmpty(result) && TextUtils.equals(
                            "1", response.getCode())) {
                        llCart.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        PopupOrderSpeDetail orderSpeDetail = new PopupOrderSpeDetail(
                                getActivity(), response, llCart);
                        orderSpeDetail.setInfoListener(speListener, storeId);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * Quantity changes made in the spec popup refresh the cart bar.
     */
    PopupOrderSpeDetail.SpeListener speListener = new PopupOrderSpeDetail.SpeListener() {
        @Override
        public void speMinus() {
            getStoreCart();
        }

        @Override
        public void spePlus() {
            getStoreCart();
        }
    };
    /**
     * Changes and deletions made in the cart popup refresh the cart bar.
     */
    PopupOrderCartDetail.SpeListener cartListener = new PopupOrderCartDetail.SpeListener() {
        @Override
        public void cartMinus() {
            getStoreCart();
        }

        @Override
        public void cartPlus() {
            getStoreCart();
        }

        @Override
        public void delCart() {
            getStoreCart();
        }
    };

    /**
     * Fetches the cart and sets the total, the count badge and the pay button. Pay is enabled only
     * when the count is above zero and either the store does not deliver or the total reaches
     * SENDPRICE.
     */
    private void getStoreCart() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetStoreCart");
        map.put("storeId", storeId);
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://www.store-api.example/webApi/Handler/userApi.ashx", map, new Xutils
                .XCallBack() {
            @Override
            public void onResponse(String result) {
                if (weakReference != null) {
                    StoreCartResponse cartResponse = new Gson().fromJson(result, StoreCartResponse
                            .class);
                    if (!TextUtils.isEmpty(result) && TextUtils.equals(
                            "1", cartResponse.getCode())) {
                        // The saved cart is replaced only on code "1"; failed or empty replies
                        // keep the previous cart for the pay and popup clicks.
                        response = cartResponse;
                        allPrice.setText("￥" + response.getAllPrice());
                        int i = 0;
                        // Any count other than "0" is shown and parsed as an int, so it must be a
                        // whole number.
                        if (!TextUtils.equals("0", response.getCartNum())) {
                            goodCount.setVisibility(View.VISIBLE);
                            goodCount.setText(response.getCartNum());
                            i = Integer.parseInt(response.getCartNum());
                        } else {
                            goodCount.setVisibility(View.GONE);
                        }
                        if (i > 0) {
                            if (storeClassReponse != null) {
                                if (storeClassReponse.getSendPrice().contains("不支持配送")) {
                                    goodCount.setVisibility(View.VISIBLE);
                                    btnPay.setBackgroundColor(Color.parseColor("#CC0000"));
                                    btnPay.setTextColor(Color.parseColor("#FFFFFF"));
                                    btnPay.setEnabled(true);
                                } else if (Double.parseDouble(TextUtils.isEmpty(response.getAllPrice()) ? "0" : response.getAllPrice()) >= SENDPRICE) {
                                    goodCount.setVisibility(View.VISIBLE);
                                    btnPay.setBackgroundColor(Color.parseColor("#CC0000"));
                                    btnPay.setTextColor(Color.parseColor("#FFFFFF"));
                                    btnPay.setEnabled(true);
                                } else {
                                    goodCount.setVisibility(View.VISIBLE);
                                    btnPay.setBackgroundColor(Color.parseColor("#DBDBDB"));
                                    btnPay.setTextColor(Color.parseColor("#999999"));
                                    btnPay.setEnabled(false);
                                }
                            } else {
                                // Before the store data has loaded, the minimum order is unknown,
                                // so pay stays disabled.
                                goodCount.setVisibility(View.GONE);
                                btnPay.setBackgroundColor(Color.parseColor("#DBDBDB"));
                                btnPay.setTextColor(Color.parseColor("#999999"));
                                btnPay.setEnabled(false);
                            }
                        } else {
                            goodCount.setVisibility(View.GONE);
                            btnPay.setBackgroundColor(Color.parseColor("#DBDBDB"));
                            btnPay.setTextColor(Color.parseColor("#999999"));
                            btnPay.setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    @Override
    public void toDetials(String id) {
        Intent data = new Intent();
        data.putExtra("goodId",id);
        data.setClass(getActivity(), GoodsDetailsActivity.class);
        getActivity().startActivityFromFragment(this, data, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with request code 0 refreshes the goods and cart, whatever the result code,
        // since the cart may have changed on the details screen.
        if (requestCode == 0) {
            getLableAndGood(false);
            getStoreCart();
        }
    }
    /**
     * Claims the store coupon: code "1" hides the coupon row, and any non-empty reply shows the
     * server's message. This callback does not check weakReference.
     */
    public void GetStoreCoupon() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetStoreCoupon");
        map.put("userId", UserUitls.getUserId());
        map.put("storeId", storeId);
        Xutils.getInstance().post("https://www.store-api.example/webApi/Handler/userApi.ashx",map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                        if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {
                            rlAction.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(result)) {
                            ToastHelper.getInstance()._toast(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {

                    }
                }
        );
    }
    /**
     * Used only as a liveness flag, set in onViewCreated and cleared in onDestroy; its referent is
     * never read.
     */
    private WeakReference<StoreTab1Fragment> weakReference = null;

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so later network and broadcast callbacks see null and
        // skip their view updates.
        weakReference = null;
        super.onDestroy();
    }
}
