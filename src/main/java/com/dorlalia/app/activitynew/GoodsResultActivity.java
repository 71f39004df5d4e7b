/*
 * Shows a two-column grid of goods for a keyword and optional category taken from the launching
 * Intent, and lets the user re-sort, filter, page through and re-search the results. Every query
 * is a form POST built from shared fields: keyword, category, price and discount filters, sort
 * column and direction, page index and page size. onCreate injects the views, wires the listeners,
 * creates the loading dialog and then calls initData. initData's reply goes to showData, which
 * installs the adapter; after that, refresh, load-more, sortData and the search button all refill
 * the same productList and notify the adapter. Search history is kept as a JSON list in shared
 * preferences, newest entry first.
 */
package com.dorlalia.app.activitynew;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.AdapterGoodsResukt;
import com.dorlalia.app.bean.GoodsListResponse;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.widget.AnimatorPopupWindow;
import com.dorlalia.app.widget.LoadingDialog;
import com.dorlalia.app.widget.ShaixuanPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_goods_result)
public class GoodsResultActivity extends BaseNewActivity implements View.OnClickListener{

    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.edit_r)
    private EditText edit_r;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.xiaoliang_show)
    private TextView xiaoliang_show;
    @ViewInject(R.id.zhekou_show)
    private TextView zhekou_show;
    @ViewInject(R.id.zonghe_show)
    private TextView zonghe_show;
    @ViewInject(R.id.jiage_show)
    private TextView jiage_show;
    /**
     * Given a two-column grid layout manager and its adapter in showData, not in initView.
     */
    @ViewInject(R.id.recycler)
    private RecyclerView recycler;
    /**
     * Drives both pull-to-refresh and load-more; its no-more-data flag is cleared again by
     * sortData and by the search button, because load-more sets it once a short or empty page
     * arrives.
     */
    @ViewInject(R.id.smartRefresh)
    private SmartRefreshLayout smartRefresh;
    @ViewInject(R.id.arrow_zhekou_up_show)
    private ImageView arrow_zhekou_up_show;
    @ViewInject(R.id.arrow_zhekou_down_show)
    private ImageView arrow_zhekou_down_show;
    @ViewInject(R.id.arrow_xiaoliang_up_show)
    private ImageView arrow_xiaoliang_up_show;
    @ViewInject(R.id.arrow_xiaoliang_down_show)
    private ImageView arrow_xiaoliang_down_show;
    @ViewInject(R.id.arrow_jiage_up_show)
    private ImageView arrow_jiage_up_show;
    @ViewInject(R.id.arrow_jiage_down_show)
    private ImageView arrow_jiage_down_show;
    /**
     * Dimming overlay faded in while the filter popup is open; it is registered as a click target,
     * but onClick has no case for it, so a tap on it does nothing beyond stopping at the overlay.
     */
    @ViewInject(R.id.view_shade)
    private View view_shade;

    /**
     * Created in onCreate after initView; each request shows it, and each response or error
     * handler dismisses it only if it is still showing.
     */
    private LoadingDialog dialog;
    private String goodsName;

    /**
     * Last parsed reply, overwritten by every request's callback; showData reads this field, so it
     * depends on initData having just stored the first reply.
     */
    private GoodsListResponse response;
    /**
     * Stays null until showData runs; from then on, every path clears or appends to this same list
     * and calls notifyDataSetChanged instead of building a new adapter.
     */
    private List<GoodsListResponse.ProductListBean> productList;
    private AdapterGoodsResukt adapterGoodsResukt;
    /**
     * Search history as maps with the single key "name", newest first; the search button keeps it
     * at no more than 10 entries and saves it as JSON under "goodSearchUser".
     */
    private List<Map<String,String>> searchList;
    /**
     * Starts from the Intent, or "" when absent; it is replaced by the popup's category choice and
     * set to "0" by the search button.
     */
    private String cateId = "";
    private String priceId = "0";
    private String minPrice = "";
    private String maxPrice = "";
    private String dicRate = "0";
    private String sortName = "0";  //1、销量0、综合2、价格
    /**
     * Direction string last sent; sortData writes it, and the filter and search handlers reset it
     * to "0". initParameter and combined-column paging read it.
     */
    private String sort = "0";
    /**
     * One-based; load-more increments it before the request and decrements it on a null reply, a
     * server error or a network error, so a failed page is requested again next time.
     */
    private int pageIndex = 1;  //页码
    /**
     * Sent as a string and parsed with Integer.valueOf in loadMoreData to tell a full page from
     * the last one.
     */
    private String pageSize = "10"; //每页记录数量

    /**
     * Built on the first filter tap and reused afterwards; the search button sets it to null, so
     * the next filter tap builds a new popup with the current cateId.
     */
    private ShaixuanPopup imageSelectPopupWindow;

    /**
     * Each toggle holds 0 or 1 and starts at 1. Tapping a column flips its own toggle and resets
     * the other two to 1, so the first tap on a column sends 0 and a second tap sends 1. For
     * example, on sales, sortXL goes from 1 to 0, the up arrow shows and "0" is sent; tapping
     * again sets 1, the down arrow shows and "1" is sent.
     */
    private int sortZH = 1; //综合
    private int sortXL = 1; //销量
    private int sortJG = 1; //价格

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which uses the injected views.
        x.view().inject(this);
        // Registers this activity with the application-wide list; onDestroy removes it again.
        SampleApplicationLike.getInstance().AddActivity(this);
        initView();
        // Created before initData, because initData shows the dialog immediately.
        dialog = new LoadingDialog(this);
        initData();
    }

    private void initView(){
        searchList = new ArrayList<>();

        // goodsName has to be non-null here, since the cursor is moved to its length below.
        goodsName = getIntent().getStringExtra("goodsName");
        cateId = getIntent().getStringExtra("cateId");
        if (cateId == null)
            cateId = "";
        edit_r.setText(goodsName);
        edit_r.setSelection(goodsName.length()); //将光标移至文字末尾
        edit_r.clearFocus();//不获取焦点

        // Loads the stored history once, so the search button adds to the saved entries instead of
        // replacing them.
        getHistory();

        tv_search.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        zonghe_show.setOnClickListener(this);
        jiage_show.setOnClickListener(this);
        zhekou_show.setOnClickListener(this);
        xiaoliang_show.setOnClickListener(this);
        view_shade.setOnClickListener(this);

        smartRefresh.setHeaderHeight(50);//Header标准高度（显示下拉高度>=标准高度 触发刷新）
        //刷新
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears before the request and restarts at page 1, so a successful refreshData
                // leaves only the first page in the list.
                productList.clear();
                pageIndex = 1;
                refreshData(refreshLayout);
            }
        });
        //加载更多
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; loadMoreData undoes it when the page cannot be
                // loaded.
                pageIndex++;
                loadMoreData(refreshLayout);
            }
        });
    }

    private void refreshData(RefreshLayout refreshLayout){
        // Sends initParameter, so it uses the stored sort field rather than the column toggles;
        // both pull-to-refresh and the search button end up here.
        dialog.show();
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", initParameter(), new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // A reply that parses to null, such as an empty body, ends the refresh as failed
                // and leaves the list untouched.
                response = new Gson().fromJson(result,GoodsListResponse.class);
                if (response == null) {
                    refreshLayout.finishRefresh(false);
                    return;
                }
                // A code of "1" means success. Any other code shows the server message, ends the
                // refresh and leaves the list unchanged.
                if ("1".equals(response.getCode())){
                    // Both branches append the page and end the refresh as successful after a 1000
                    // ms delay; the only difference is the "no results" toast when the page is
                    // empty.
                    if (response.getProductList().size() > 0){  //有数据
                        productList.addAll(response.getProductList());
                        adapterGoodsResukt.notifyDataSetChanged();
                        refreshLayout.finishRefresh(1000, true);
                    }else{  //无数据
                        productList.addAll(response.getProductList());  //此时数据为空，代表刷新
                        adapterGoodsResukt.notifyDataSetChanged();
                        refreshLayout.finishRefresh(1000, true);
                        ToastHelper.getInstance()._toast("暂无搜索结果");
                    }
                }else{
                    ToastHelper.getInstance()._toast(response.getMessage());
                    refreshLayout.finishRefresh(false);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                refreshLayout.finishRefresh(false);
            }
        });
    }

    private void loadMoreData(RefreshLayout refreshLayout){
        dialog.show();
        // Uses the same keys as initParameter, but the sort value is chosen per sort column below.
        Map<String,String> map = new HashMap<>();
        map.put("action","GetPlateSearch");
        map.put("cateId",cateId);
        map.put("priceId",priceId);
        map.put("minPrice",minPrice);
        map.put("maxPrice",maxPrice);
        map.put("dicRate",dicRate);
        map.put("keyWord",goodsName);
        map.put("sortName",sortName);
        // The sort value comes from the last sort sent for the combined column and from the toggle
        // of the other active columns, so paging keeps the direction last picked. A sortName
        // outside 0–2 sends no sort key.
        if ("0".equals(sortName)){
            map.put("sort",sort);
        }else if ("1".equals(sortName)){
            map.put("sort",String.valueOf(sortXL));
        }else if ("2".equals(sortName)){
            map.put("sort",String.valueOf(sortJG));
        }
        map.put("pageIndex",String.valueOf(pageIndex));
        map.put("pageSize",pageSize);
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // A null parse undoes the page increment and ends load-more as failed.
                response = new Gson().fromJson(result,GoodsListResponse.class);
                if (response == null) {
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                    if ("1".equals(response.getCode())){
                        // Sorts the reply into three cases. A page of exactly pageSize items means
                        // more may follow. A page of 1 to 9 items is appended and marked as the
                        // last one, through the third argument of finishLoadMore. An empty page
                        // only marks no more data. For example, at 10 per page, if page 3 returns
                        // 4 items the list grows from 20 to 24 and load-more stops until
                        // setNoMoreData(false) is called.
                        if(response.getProductList().size()==Integer.valueOf(pageSize)){
                            productList.addAll(response.getProductList());
                            // Ends load-more after one second, without setting the no-more-data
                            // flag.
                            refreshLayout.finishLoadMore(1000);
                            adapterGoodsResukt.notifyDataSetChanged();
                        }else if (response.getProductList().size() > 0 && response.getProductList().size() < Integer.valueOf(pageSize)) {
                            productList.addAll(response.getProductList());
                            adapterGoodsResukt.notifyDataSetChanged();
                            smartRefresh.finishLoadMore(1000, true, true);
                        } else {
                            smartRefresh.finishLoadMore(1000, true, true);
                        }
                    }else{
                        // A server code other than "1" shows the server message and rolls back the
                        // page index.
                        ToastHelper.getInstance()._toast(response.getMessage());
                        pageIndex--;
                        refreshLayout.finishLoadMore(false);
                    }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // On a network error the page index is rolled back so the same page is asked for
                // again.
                pageIndex--;
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    private void getHistory(){
        searchList.clear();
        // The default "" stands for no stored history, and that case skips parsing.
        String goodSearch = SharePreUtil.getString(mContext,"goodSearchUser","");
        if (!"".equals(goodSearch)) {
            // TypeToken keeps the generic element type, so Gson builds maps of strings instead of
            // raw objects.
            java.util.ArrayList<Map<String,String>> search = new Gson().fromJson(goodSearch,new TypeToken<List<Map<String,String>>>(){}.getType());
            searchList.addAll(search);
        }
    }

    /**
     * Used by initData and refreshData; it reads the fields at call time, so callers must set
     * page, sort and filters before calling it.
     */
    private Map<String,String> initParameter(){
        Map<String,String> map = new HashMap<>();
        map.put("action","GetPlateSearch");
        map.put("cateId",cateId);
        map.put("priceId",priceId);
        map.put("minPrice",minPrice);
        map.put("maxPrice",maxPrice);
        map.put("dicRate",dicRate);
        map.put("keyWord",goodsName);
        map.put("sortName",sortName);  //排序类型
        // This sends the sort field, not the per-column toggles. The sort field is set to "0" in
        // the filter and search handlers and to the order last sent in sortData.
        map.put("sort",sort);
        map.put("pageIndex",String.valueOf(pageIndex));
        map.put("pageSize",pageSize);
        return map;
    }

    private void initData(){
        dialog.show();
        // First request on opening, sent with pageIndex 1 and the Intent's keyword and category.
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", initParameter(), new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                response = new Gson().fromJson(result,GoodsListResponse.class);
                // A null parse returns before showData, so no adapter is installed on this path.
                if (response == null) {
                    return;
                }
                // Both branches call showData, which checks the code itself to choose between the
                // server list and an empty one.
                if ("1".equals(response.getCode())){
                    showData();
                }else{
                    ToastHelper.getInstance()._toast(response.getMessage());
                    showData();
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // A network error still installs an empty list, so the screen has an adapter to
                // refill later.
                showData();
            }
        });
    }

    private void showData(){
        // loaded is true only for a parsed reply with code "1"; for example, code "0" or a network
        // error gives an empty ArrayList.
        boolean loaded = response != null && "1".equals(response.getCode());
        productList = loaded ? response.getProductList() : new ArrayList<GoodsListResponse.ProductListBean>();
        //添加网格布局管理器
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mContext, 2);
        recycler.setLayoutManager(gridLayoutManager2);
        //创建返回适配器，并指定数据集
        adapterGoodsResukt = new AdapterGoodsResukt(mContext, productList);
        //设置发送至视图
        recycler.setAdapter(adapterGoodsResukt);
        //item点击事件
        adapterGoodsResukt.setOnItemClickLitener(new AdapterGoodsResukt.OnItemClickLitener() {
            @Override
            public void onItemClick(android.view.View view, int position) {
                // The position indexes productList, so it relies on productList matching what the
                // adapter currently shows; the tapped item's pid is passed on as the "pid" extra.
                startActivity(new Intent(mContext,GoodsDetailsNewActivity.class).putExtra("pid",productList.get(position).getPid()));
            }
        });

        // An empty or failed first result still installs the adapter, so later refreshes and
        // re-sorts have a list to fill.
        if (loaded && response.getProductList().size() == 0){
            ToastHelper.getInstance()._toast("暂无搜索结果");
        }
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()){
            case R.id.btnBack:
                // Does not finish this screen; it starts GiftPurchaseNewActivity with SINGLE_TOP,
                // which reuses an instance already at the top, and hides the keyboard.
                startActivity(new Intent(mContext,GiftPurchaseNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                ScreenUtils.InputHide(this);
                break;
            case R.id.zonghe_show:  //综合
                // Combined sort: both toggle branches hide all six arrows, so only the red text
                // marks this column as active.
                sortName = "0";
                sortJG = 1;
                sortXL = 1;
                if (sortZH == 0){
                    sortZH = 1;
                }else {
                    sortZH = 0;
                }
                if (sortZH == 0){
                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }else if (sortZH == 1){
                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }
                // Reset to page 1 before sortData sends pageIndex, so a re-sort always starts from
                // the first page.
                pageIndex = 1;
                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                sortData(sortZH);
                break;
            case R.id.xiaoliang_show:   //销量
                // Sales sort: the up arrow shows for 0 and the down arrow for 1.
                sortName = "1";
                sortZH = 1;
                sortJG = 1;
                if (sortXL == 0){
                    sortXL = 1;
                }else {
                    sortXL = 0;
                }
                if (sortXL == 0){
                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.VISIBLE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }else if (sortXL == 1){
                    arrow_xiaoliang_down_show.setVisibility(View.VISIBLE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }
                pageIndex = 1;
                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                sortData(sortXL);
                break;
            case R.id.jiage_show:   //金额
                // Price sort follows the same pattern as sales, using the price arrows and sortJG.
                sortName = "2";
                sortZH = 1;
                sortXL = 1;
                if (sortJG == 0){
                    sortJG = 1;
                }else {
                    sortJG = 0;
                }
                if (sortJG == 0){
                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.VISIBLE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }else if (sortJG == 1){
                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.VISIBLE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }
                pageIndex = 1;
                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                sortData(sortJG);
                break;
            // The filter column only highlights itself and hides the arrows; sortName and the
            // toggles stay as they are until a choice is made in the popup.
            case R.id.zhekou_show:  //分类
                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                arrow_xiaoliang_down_show.setVisibility(View.GONE);
                arrow_xiaoliang_up_show.setVisibility(View.GONE);
                arrow_jiage_down_show.setVisibility(View.GONE);
                arrow_jiage_up_show.setVisibility(View.GONE);
                arrow_zhekou_down_show.setVisibility(View.GONE);
                arrow_zhekou_up_show.setVisibility(View.GONE);
                arrow_zhekou_up_show.setVisibility(View.GONE);
                //筛选弹窗
                if (imageSelectPopupWindow == null){
                    imageSelectPopupWindow = new ShaixuanPopup(mContext, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, getClassify(), getDiscount(),cateId);
                    imageSelectPopupWindow.setOnDismissAnimatorListener(new AnimatorPopupWindow.OnDismissAnimatorListener() {
                        @Override
                        public void onStartDismiss() {
                            dismissShade();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }

                // Tapping the column again closes an open popup instead of opening a second one.
                if (imageSelectPopupWindow.isShowing()) {
                    imageSelectPopupWindow.dismiss();
                } else {
                    imageSelectPopupWindow.showAsDropDown(zhekou_show, 0, 0);
                    showShade();
                }
                // The listener is set again on every tap, replacing the previous one. A choice
                // copies the five values, returns to page 1 and combined sort with sort "0", and
                // calls sortData(0); the column toggles are not reset.
                imageSelectPopupWindow.setOnItemClickLitener(new ShaixuanPopup.OnItemClickLitener() {
                    @Override
                    public void onItemClick(android.view.View view, String fenlei_id, String zhekou_id, String prize_id, String prize_min_str, String prize_max_str) {
                        imageSelectPopupWindow.dismiss();
                        //筛选后刷新
                        cateId = fenlei_id;
                        dicRate = zhekou_id;
                        priceId = prize_id;
                        minPrice = prize_min_str;
                        maxPrice = prize_max_str;
                        pageIndex = 1;
                        sortName = "0";
                        sort = "0";
                        sortData(0);
                    }
                });
                break;

            case R.id.tv_search:   //搜素
                // Resets every filter and sort field to its default before querying. cateId
                // becomes "0" here, unlike the "" used when the Intent has no category.
                imageSelectPopupWindow = null;
                goodsName = edit_r.getText().toString().trim();
                pageIndex = 1;
                cateId = "0";
                sort = "0";
                sortName = "0";
                sortJG = 1;
                sortXL = 1;
                sortZH = 1;
                dicRate = "0";
                priceId = "0";
                minPrice = "";
                maxPrice = "";
                arrow_xiaoliang_down_show.setVisibility(View.GONE);
                arrow_xiaoliang_up_show.setVisibility(View.GONE);
                arrow_jiage_down_show.setVisibility(View.GONE);
                arrow_jiage_up_show.setVisibility(View.GONE);
                arrow_zhekou_down_show.setVisibility(View.GONE);
                arrow_zhekou_up_show.setVisibility(View.GONE);
                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                // Clears the list and the no-more-data flag, then refreshes with the reset fields;
                // this runs before the history update and also for an empty keyword.
                productList.clear();
                smartRefresh.setNoMoreData(false);
                refreshData(smartRefresh);
                // Only a non-empty keyword is added to the history.
                if (!"".equals(goodsName)) {
                    boolean hasStr = false;
                    int hasPosition = 0;
                    // Linear scan for an existing entry; if several match, the last matching index
                    // is kept.
                    for (int i = 0; i < searchList.size(); i++) {
                        String name = searchList.get(i).get("name");
                        if (goodsName.equals(name)) {
                            hasStr = true;
                            hasPosition = i;
                        }
                    }

                    if (!hasStr) {
                        // Caps the history at 10: for example, with 10 entries and a new keyword,
                        // the oldest (last) entry is removed and the new one is inserted at index
                        // 0, leaving 10.
                        if (searchList.size() < 10) {
                            Map<String,String> map = new HashMap<>();
                            map.put("name",goodsName);
                            searchList.add(0,map);
                        } else {
                            searchList.remove(searchList.size() - 1);
                            Map<String,String> map = new HashMap<>();
                            map.put("name",goodsName);
                            searchList.add(0,map);
                        }
                    } else {
                        // An existing keyword is moved to the front as a new map with the same
                        // name, so a repeated search never adds a duplicate.
                        Map<String,String> getMap = searchList.get(hasPosition);
                        searchList.remove(hasPosition);
                        Map<String,String> map = new HashMap<>();
                        map.put("name",getMap.get("name"));
                        searchList.add(0, map);
                    }
                    // The whole list is saved after each change, replacing the stored JSON.
                    SharePreUtil.putString(mContext, "goodSearchUser", new Gson().toJson(searchList));
                }
                break;
        }
    }

    /**
     * 排序刷新
     * @param sort  0升序  1降序
     */
    private void sortData(int sort){
        // The parameter hides the field, so this stores the direction in the field for refreshData
        // and combined-column paging to reuse.
        this.sort = String.valueOf(sort);
        // Clears the no-more-data flag and the list before the request, so the grid stays empty
        // until the reply is appended.
        smartRefresh.setNoMoreData(false);
        productList.clear();
        dialog.show();
        Map<String,String> map = new HashMap<>();
        map.put("action","GetPlateSearch");
        map.put("cateId",cateId);
        map.put("priceId",priceId);
        map.put("minPrice",minPrice);
        map.put("maxPrice",maxPrice);
        map.put("dicRate",dicRate);
        map.put("keyWord",goodsName);
        map.put("sortName",sortName);
        map.put("sort",String.valueOf(sort));
        map.put("pageIndex",String.valueOf(pageIndex));
        map.put("pageSize",pageSize);
        // Unlike refreshData, this path shows only the dialog and never calls finishRefresh or
        // finishLoadMore.
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                response = new Gson().fromJson(result,GoodsListResponse.class);
                // A null parse returns here and leaves the list as cleared above.
                if (response == null) {
                    return;
                }
                if ("1".equals(response.getCode())){
                    productList.addAll(response.getProductList());
                    adapterGoodsResukt.notifyDataSetChanged();
                    if (response.getProductList().size() == 0){
                        ToastHelper.getInstance()._toast("暂无搜索结果");
                    }
                }else{
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    private void dismissShade() {
        // Fades out over 300 ms and sets GONE at the end, so the overlay stops catching taps once
        // it is hidden.
        view_shade.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view_shade.setVisibility(View.GONE);
            }
        }).setDuration(300).start();
    }

    private void showShade() {
        // Made visible at alpha 0 and then faded in. setListener(null) removes the end listener
        // left by dismissShade on the view's shared animator; without it, that listener would set
        // the overlay back to GONE when the fade-in ends.
        view_shade.setVisibility(View.VISIBLE);
        view_shade.setAlpha(0f);
        view_shade.animate().alpha(1f).setListener(null).setDuration(300).start();
    }

    private List<Map<String,String>> getClassify(){
        // Returns ten fixed categories with ids "1" to "10", all with checked "0"; a new list is
        // built each time the popup is built.
        List<Map<String,String>> data = new ArrayList<>();
        Map<String,String> map = new HashMap<>();
        map.put("name","精品箱包");
        map.put("id","1");
        map.put("checked","0");
        data.add(map);

        Map<String,String> map1 = new HashMap<>();
        map1.put("name","家居百货");
        map1.put("id","2");
        map1.put("checked","0");
        data.add(map1);

        Map<String,String> map2 = new HashMap<>();
        map2.put("name","服装配饰");
        map2.put("id","3");
        map2.put("checked","0");
        data.add(map2);

        Map<String,String> map3 = new HashMap<>();
        map3.put("name","食品酒水");
        map3.put("id","4");
        map3.put("checked","0");
        data.add(map3);

        Map<String,String> map4 = new HashMap<>();
        map4.put("name","美妆个护");
        map4.put("id","5");
        map4.put("checked","0");
        data.add(map4);

        Map<String,String> map5 = new HashMap<>();
        map5.put("name","母婴用品");
        map5.put("id","6");
        map5.put("checked","0");
        data.add(map5);

        Map<String,String> map6 = new HashMap<>();
        map6.put("name","汽车用品");
        map6.put("id","7");
        map6.put("checked","0");
        data.add(map6);

        Map<String,String> map7 = new HashMap<>();
        map7.put("name","家用电器");
        map7.put("id","8");
        map7.put("checked","0");
        data.add(map7);

        Map<String,String> map8 = new HashMap<>();
        map8.put("name","数码办公");
        map8.put("id","9");
        map8.put("checked","0");
        data.add(map8);

        Map<String,String> map9 = new HashMap<>();
        map9.put("name","运动户外");
        map9.put("id","10");
        map9.put("checked","0");
        data.add(map9);

        return data;
    }

    /**
     * 折扣
     * @return
     */
    private List<Map<String,String>> getDiscount(){
        // Returns four fixed price ranges with ids "1" to "4", all with checked "0"; this is the
        // second list passed to the popup.
        List<Map<String,String>> data = new ArrayList<>();
        Map<String,String> map = new HashMap<>();
        map.put("name","0-500");
        map.put("id","1");
        map.put("checked","0");
        data.add(map);

        Map<String,String> map1 = new HashMap<>();
        map1.put("name","500-1000");
        map1.put("id","2");
        map1.put("checked","0");
        data.add(map1);

        Map<String,String> map2 = new HashMap<>();
        map2.put("name","1000-2000");
        map2.put("id","3");
        map2.put("checked","0");
        data.add(map2);

        Map<String,String> map3 = new HashMap<>();
        map3.put("name","2000以上");
        map3.put("id","4");
        map3.put("checked","0");
        data.add(map3);

        return data;
    }

    //点击返回键的函数
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key does the same as the back button and consumes the event, so this
        // activity is not finished by the default Back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(mContext,GiftPurchaseNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            ScreenUtils.InputHide(this);
            return true;
        }
        // Only Back is consumed here; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with AddActivity in onCreate, so the application-wide list does not keep a
        // destroyed activity.
        SampleApplicationLike.getInstance().removeActivity(this);
    }
}
