/*
 * Lets the user pick the current address from four sources: the located address, the user's saved
 * addresses fetched from the server, nearby points of interest around the stored location, and
 * keyword input tips or keyword searches. onCreate builds the views, then starts the saved-address
 * request and the nearby search at once; the location listener later updates the located label,
 * pushes the address to the home screen and reruns the nearby search. Choosing an entry writes it
 * to shared preferences, asks MainHomeFragment to refresh its address and finishes the activity.
 * The weakReference field is cleared in onDestroy and acts as a liveness flag that every
 * asynchronous callback except the location error handler checks before touching views.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.MyAddressAdapter;
import com.dorlalia.app.adapter.PoiResultAdapter;
import com.dorlalia.app.adapter.SearchResultAdapter;
import com.dorlalia.app.bean.ItemAddress;
import com.dorlalia.app.fragment.MainHomeFragment;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.AddressResponse;
import com.dorlalia.app.tools.AMapUtil;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.LocationUtils;
import com.dorlalia.app.tools.MapToastUtil;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;
import com.dorlalia.app.widget.LoadingDialog;
import com.dorlalia.app.widget.NoScrollListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, POI-search, input-tip, text-watcher and list-item listener, so onClick
 * and onItemClick tell their sources apart by view id.
 */
public class ChangeAddressActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener, TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Only its null-ness is read in this class: set in onCreate and nulled in onDestroy, so
     * callbacks arriving after destruction skip their view updates.
     */
    private WeakReference<FragmentActivity> weakReference;

    private LinearLayout parentLayout;
    private TextView locAddress, getAddress;
    private EditText searchKeyWord;
    private TextView btnCancel, btnSearch;
    private RelativeLayout btns;

    private LoadingDialog dialog; //加载loading
    private LocationUtils locationUtils; //地图定位
    private String locAddressName; //定位name详细地址
    /**
     * A single request fetches page 1 with up to 100 addresses; neither value changes afterwards.
     */
    private int pageIndex = 1;
    private int pageSize = 100;
    /**
     * Holds the full server list, while the adapter may show only its first two entries until
     * load-more is tapped.
     */
    private List<ItemAddress> myAddress = new ArrayList<ItemAddress>();

    private ScrollView defaultAddress;
    private LinearLayout myAddressLayout;
    private NoScrollListView myAddressList;
    private MyAddressAdapter myAddressAdapter;

    private NoScrollListView poiResult;
    private PoiResultAdapter poiResultAdapter;

    private RelativeLayout btnLoadMore;

    private LinearLayout searchResult;
    private ListView searchResultListView;
    private SearchResultAdapter searchResultAdapter;

    /**
     * Assigned by both searches; the keyword-search callback shows a result only when its query
     * equals this field, so a response to an older query is dropped.
     */
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索


    /**
     * Static handle to the running activity, set in onCreate and reset to null in onDestroy.
     */
    public static ChangeAddressActivity instance = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_address);

        // Created before the location listener is registered because both listener callbacks
        // dismiss it.
        dialog = new LoadingDialog(this);
        instance = this;
        weakReference = new WeakReference<FragmentActivity>(this);
        // When this extra is non-empty it replaces the located name in the label after a
        // successful fix, though the home button still receives the located name.
        locAddressName = getIntent().getStringExtra("locAddressName");
        initView();

        locationUtils = new LocationUtils().init(this).initLocation().setListener(new LocationUtils.Listener() {
            @Override
            public void success(Boolean flag, String aoiName, String poiName) {
                if (weakReference != null) {
                    dialog.dismiss();
                    String address;
                    if (!TextUtils.isEmpty(aoiName))
                        address = aoiName;
                    else if (!TextUtils.isEmpty(poiName))
                        address = poiName;
                    else
                        address = UserUitls.getLocationAddress(ChangeAddressActivity.this);
                    if (TextUtils.isEmpty(locAddressName))
                        locAddress.setText(address);
                    else
                        locAddress.setText(locAddressName);
                    MainHomeFragment.newInstance().setBtnAddress(address);//强制设置btn的地址
                    // Reruns the nearby search once a fix arrives.
                    getPoiResult();
                }
            }

            @Override
            public void error(Boolean flag) {
                // Runs without the liveness check, so it can fire after onDestroy.
                dialog.dismiss();
                ToastHelper.getInstance()._toast("位置获取失败");
            }
        });
        // Both requests start immediately; the nearby search uses the point stored by UserUitls,
        // not the fix requested later.
        GetMyAddressList();
        getPoiResult();
    }

    /**
     * 初始化view
     */
    private void initView() {
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
        findViewById(R.id.btnBack).setOnClickListener(this);
        searchResult = (LinearLayout) findViewById(R.id.searchResult);
        //默认地址
        defaultAddress = (ScrollView) findViewById(R.id.defaultAddress);
        locAddress = (TextView) findViewById(R.id.locAddress);
        locAddress.setOnClickListener(this);
        String address;
        // Same priority as the location listener: area name, then POI name, then stored address.
        if (!TextUtils.isEmpty(UserUitls.getAoiName(this)))
            address = UserUitls.getAoiName(this);
        else if (!TextUtils.isEmpty(UserUitls.getPoiName(this)))
            address = UserUitls.getPoiName(this);
        else
            address = UserUitls.getLocationAddress(ChangeAddressActivity.this);

        locAddress.setText(address);
        myAddressLayout = (LinearLayout) findViewById(R.id.myAddressLayout);
        myAddressList = (NoScrollListView) findViewById(R.id.myAddressList);
        myAddressAdapter = new MyAddressAdapter(this);
        myAddressList.setAdapter(myAddressAdapter);
        // All three lists register this activity, and onItemClick reads coordinates differently
        // for each one.
        myAddressList.setOnItemClickListener(this);

        btnLoadMore = (RelativeLayout) findViewById(R.id.btnLoadMore);
        btnLoadMore.setOnClickListener(this);

        poiResult = (NoScrollListView) findViewById(R.id.poiResult);
        poiResultAdapter = new PoiResultAdapter(this);
        poiResult.setAdapter(poiResultAdapter);
        poiResult.setOnItemClickListener(this);
        //搜索
        searchKeyWord = (EditText) findViewById(R.id.searchKeyWord);
        // Each edit of the keyword field triggers an input-tip request through onTextChanged.
        searchKeyWord.addTextChangedListener(this);
        // Tapping the field switches the header into editing mode in onClick.
        searchKeyWord.setOnClickListener(this);
        btnCancel = (TextView) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnSearch = (TextView) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);
        //搜索结果
        searchResultListView = (ListView) findViewById(R.id.searchResultListView);
        searchResultAdapter = new SearchResultAdapter(this);
        searchResultListView.setAdapter(searchResultAdapter);
        searchResultListView.setOnItemClickListener(this);
        btns = (RelativeLayout) findViewById(R.id.btns);
        getAddress = (TextView) findViewById(R.id.getAddress);
        getAddress.setOnClickListener(this);
        //添加地址
        findViewById(R.id.btnAddAddress).setOnClickListener(this);
    }

    /**
     * 获取地址列表
     */
    private void GetMyAddressList() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyAddressList");
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        // The response is parsed into AddressResponse, and code "1" counts as success; onError
        // does nothing, so the section keeps its layout default.
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                if (weakReference != null) {
                    AddressResponse response = new Gson().fromJson(result, AddressResponse.class);
                    if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                        myAddress = response.getDataList();
                        // The section is hidden only when the list is empty and the user is not
                        // logged in; a logged-in user with no addresses still sees it.
                        if (ListUtils.isEmpty(myAddress) && !UserUitls.validateLogin()) {
                            myAddressLayout.setVisibility(View.GONE);
                        } else {
                            myAddressLayout.setVisibility(View.VISIBLE);
                            // With more than two addresses only the first two are shown; for
                            // example five addresses show two plus the load-more button, which
                            // then shows all five.
                            if (myAddress.size() > 2) {
                                btnLoadMore.setVisibility(View.VISIBLE);
                                myAddressAdapter.setList(myAddress.subList(0, 2));
                            } else {
                                btnLoadMore.setVisibility(View.GONE);
                                myAddressAdapter.setList(myAddress);
                            }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // Hides the keyboard before validating and running the keyword search.
            case R.id.btnSearch:
                ScreenUtils.InputHide(this);
                searchButton();
                break;
            case R.id.btnAddAddress:
                // Without a login a login prompt appears; otherwise the create screen opens with
                // an empty ItemAddress.
                if (!UserUitls.validateLogin()) {
                    DialogManager.showLoginDialog(this, "是否立即登录");
                } else {
                    startActivity(new Intent(this, CreateNewSelectAddress.class).putExtra("address", new ItemAddress()));
                }
                break;
            case R.id.searchKeyWord:
                // Editing mode shows cancel and hides search until text is typed, when
                // onTextChanged swaps them.
                btns.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.GONE);
                searchKeyWord.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case R.id.btnCancel:
                btnCancel.setVisibility(View.GONE);
                btnSearch.setVisibility(View.GONE);
                btns.setVisibility(View.GONE);
                // Clearing the text also fires onTextChanged with empty input, which sends no tip
                // request.
                searchKeyWord.setText("");
                searchResult.setVisibility(View.GONE);
                defaultAddress.setVisibility(View.VISIBLE);
                searchKeyWord.setGravity(Gravity.CENTER);
                ScreenUtils.InputHide(this);
                break;
            case R.id.locAddress:
                //定位
                SharePreUtil.putString(this, "LocationInfo", locAddress.getText().toString());
                MainHomeFragment.newInstance().setAddress();
                finish();
                break;
            case R.id.getAddress:
                //重新定位
                if (dialog == null) dialog = new LoadingDialog(this);
                dialog.setMessage("");
                dialog.show();
                locationUtils.startLocation();
                break;
            case R.id.btnLoadMore:
                // Replaces the two-item preview with the full list.
                btnLoadMore.setVisibility(View.GONE);
                myAddressAdapter.setList(myAddress);
                break;
        }
    }

    /**
     * 以当前位置为中心，3000米范围内搜索
     * 生活服务|餐饮服务|商务住宅 的周边POI
     */
    private void getPoiResult() {
        // Index 0 is read as latitude and index 1 as longitude; the search proceeds when either
        // string is non-empty.
        String[] loc = UserUitls.getLocationPoint(this);
        if (!TextUtils.isEmpty(loc[0]) || !TextUtils.isEmpty(loc[1])) {
            query = new PoiSearch.Query("", "生活服务|餐饮服务|商务住宅", UserUitls.getCityCode(this));// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
            // Requests the first page of ten results, restricted to the city code.
            query.setPageSize(10);
            query.setPageNum(1);
            query.setCityLimit(true);
            // Local variable, so the poiSearch field used by keyword search is left untouched.
            PoiSearch poiSearch = new PoiSearch(ChangeAddressActivity.this, query);
            double lat, lng;
            lat = Double.parseDouble(loc[0]);
            lng = Double.parseDouble(loc[1]);
            // A zero in either coordinate is treated as no location, shows a failure toast and
            // skips the search.
            if (lat == 0.0 || lng == 0) {
                ToastHelper.getInstance()._toast("位置获取失败");
                return;
            }
            LatLonPoint center = new LatLonPoint(lat, lng);
            // Limits results to a 3000-metre circle around the stored point.
            poiSearch.setBound(new PoiSearch.SearchBound(center, 3000));//设置周边搜索的中心点以及半径
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();//异步搜索
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // The result code is not inspected; any non-null result replaces the list that keyword
        // searches also fill.
        if (weakReference != null && poiResult != null) {
            poiResultAdapter.setList(poiResult.getPois());
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    //输入提示监听
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (weakReference != null) {
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {//正确返回
                // A non-empty tip list shows the results panel and hides the default addresses; an
                // empty list restores the default view. Visibility changes only when it differs.
                if (!ListUtils.isEmpty(tipList)) {
                    searchResultAdapter.setTipList(tipList);
                    if (searchResult.getVisibility() == View.GONE) {
                        searchResult.setVisibility(View.VISIBLE);
                    }
                    if (defaultAddress.getVisibility() == View.VISIBLE) {
                        defaultAddress.setVisibility(View.GONE);
                    }
                } else {
                    if (searchResult.getVisibility() == View.VISIBLE) {
                        searchResult.setVisibility(View.GONE);
                    }
                    if (defaultAddress.getVisibility() == View.GONE) {
                        defaultAddress.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                MapToastUtil.showerror(this, rCode);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    //当且仅当输入内容不为空进行请求
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String key = s.toString();
        // Non-empty text shows the search button and sends one asynchronous tip request per
        // change, limited to the current city; results arrive in onGetInputtips.
        if (!TextUtils.isEmpty(key)) {
            btnCancel.setVisibility(View.GONE);
            btnSearch.setVisibility(View.VISIBLE);
            InputtipsQuery inputquery = new InputtipsQuery(key, UserUitls.getCityCode(this));
            inputquery.setCityLimit(true);//限制在当前城市
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        } else {
            // Empty text brings back the cancel button.
            btnCancel.setVisibility(View.VISIBLE);
            btnSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //点击搜索
    public void searchButton() {
        String keyWord = AMapUtil.checkEditText(searchKeyWord);
        // A keyword equal to the empty string stops with a prompt instead of searching.
        if ("".equals(keyWord)) {
            ToastHelper.getInstance()._toast("请输入搜索关键字");
            return;
        } else {
            doSearchQuery(keyWord);
        }
    }

    /**
     * Runs a city-limited keyword search for the first ten results, with page numbers starting at
     * 0, storing both the query and the search object in fields. Found items replace the nearby
     * list; with no items but suggested cities the user is asked for a more detailed address;
     * otherwise a no-data toast appears.
     */
    protected void doSearchQuery(String keyWord) {
        showProgressDialog();
        query = new PoiSearch.Query(keyWord, "", UserUitls.getCityCode(this));
        query.setPageSize(10);//最多显示10条
        query.setPageNum(0);
        query.setCityLimit(true);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                // Dismissed before the liveness check, so the dialog closes even when the activity
                // is gone.
                dissmissProgressDialog();// 隐藏对话框
                if (weakReference != null) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (result != null && result.getQuery() != null) {// 搜索poi的结果
                            if (result.getQuery().equals(query)) {// 是否是同一条
                                ArrayList<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                                List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                                if (poiItems != null && poiItems.size() > 0) {
                                    poiResultAdapter.setList(poiItems);
                                } else if (suggestionCities != null && suggestionCities.size() > 0) {
                                    ToastHelper.getInstance()._toast("请输入详细地址");
                                } else {
                                    ToastHelper.getInstance()._toast("未搜索到相关数据");
                                }
                            }
                        } else {
                            ToastHelper.getInstance()._toast("未搜索到相关数据");
                        }
                    } else {
                        MapToastUtil.showerror(ChangeAddressActivity.this, rCode);
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        poiSearch.searchPOIAsyn(); //异步搜索
    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // Created lazily, because this path can run after the dialog field was left null.
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.setMessage("正在搜索");
        dialog.show();
    }

    /**
     * 隐藏进度条对话框
     */
    private void dissmissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Flags are cleared before location stops, so any late callbacks skip their view updates.
        instance = null;
        weakReference = null;
        locationUtils.stopLocation();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each list yields latitude, longitude and an address label as strings; for example a POI
        // at 39.9, 116.4 titled "Plaza" stores Lat "39.9", Lng "116.4" and LocationInfo "Plaza".
        String lat = "", lng = "", address = "";
        switch (parent.getId()) {
            case R.id.myAddressList: //我的地址
                ItemAddress myAddress = myAddressAdapter.getItem(position);
                lat = String.valueOf(myAddress.getLat());
                lng = String.valueOf(myAddress.getLng());
                address = String.valueOf(myAddress.getAddressInfo());
                break;
            case R.id.poiResult:
                PoiItem poiItem = poiResultAdapter.getItem(position);
                lat = String.valueOf(poiItem.getLatLonPoint().getLatitude());
                lng = String.valueOf(poiItem.getLatLonPoint().getLongitude());
                address = String.valueOf(poiItem.getTitle());
                break;
            case R.id.searchResultListView:
                Tip poiResultItem = searchResultAdapter.getItem(position);
                // A tip without a point leaves the method through the return below, saving nothing
                // and keeping the screen open.
                if (poiResultItem.getPoint() != null) {
                    lat = String.valueOf(poiResultItem.getPoint().getLatitude());
                    lng = String.valueOf(poiResultItem.getPoint().getLongitude());
                    address = String.valueOf(poiResultItem.getName());
                    break;
                }
                return;
        }
        // Stores the choice before asking the home fragment to reload the address, then closes
        // this screen.
        SharePreUtil.putString(this, "Lng", lng);
        SharePreUtil.putString(this, "Lat", lat);
        SharePreUtil.putString(this, "LocationInfo", address);
        MainHomeFragment.newInstance().setAddress();
        finish();
    }
}
