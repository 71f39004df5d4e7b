/*
 * Runs the home screen: a shop list whose header holds a category menu grid, banner flows, a
 * horizontal marquee list, a countdown layout and four sort tabs. onViewCreated builds a
 * HomeFragmentModel and a BannerModel and hands them those views and the list adapter, so both
 * models must exist before initViews runs. Once the activity exists, a storage and location
 * permission dialog opens, and closing or finishing it calls initDisplay. That starts a
 * LocationUtils whose success callback fills the address label and requests the first store page.
 * Later page requests come from the sort tabs, pull-to-refresh, load-more and the two address
 * setters, all sharing pageIndex, pageSize, order and oby.
 */
package com.dorlalia.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.activity.BanderWebActivity;
import com.dorlalia.app.activity.ChangeAddressActivity;
import com.dorlalia.app.activity.DiscountActivity;
import com.dorlalia.app.activity.NoticeManagerActivity;
import com.dorlalia.app.activity.PanicBuyingActivity;
import com.dorlalia.app.activity.ReceiveDiscountActivity;
import com.dorlalia.app.activity.SearchActivity;
import com.dorlalia.app.activity.TakeOutActivity;
import com.dorlalia.app.adapter.HomeMenuGridAdapter;
import com.dorlalia.app.adapter.HomeShopAdapter;
import com.dorlalia.app.adapter.InnerAdapter;
import com.dorlalia.app.bean.ItemMenu;
import com.dorlalia.app.controller.animationUtils.TransitionController;
import com.dorlalia.app.listener.HomeFragmentMenu1ItemClickListener;
import com.dorlalia.app.net.BannerModel;
import com.dorlalia.app.net.HomeFragmentModel;
import com.dorlalia.app.tools.LocationUtils;
import com.dorlalia.app.tools.ScrollSpeedLinearLayoutManger;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.tools.hipermission.HiPermission;
import com.dorlalia.app.tools.hipermission.PermissionCallback;
import com.dorlalia.app.widget.DialogManager;
import com.dorlalia.app.widget.NoSlideGridView;
import com.dorlalia.app.widget.TimerLayout;
import com.dorlalia.app.widget.bannerview.ViewFlow;

import java.util.ArrayList;
import java.util.List;

public class MainHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Also used as the broadcast action for LimitReceiver and returned as the fragment name.
     */
    public static final String TAG = "MainHomeFragment";
    /**
     * Static so that newInstance() can hand back the same fragment on every call until it is destroyed.
     */
    public static MainHomeFragment fragment;
    /**
     * Loads the header data and the store pages; it needs the adapter and views passed to it in
     * initViews before any request is made.
     */
    private HomeFragmentModel model;
    private BannerModel bannerModel;
    private ListView listview;
    private TextView btnAddress;
    private TextView ck1, ck2, ck3, ck4;
    private LinearLayout llck2, llck3, llck4;
    /**
     * Page number for getIndexStore, counted from 1: sort tabs, refresh and the address setters
     * reset it to 1, load-more adds one, and a failed location fix takes one back.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * Sort key and direction sent with every store request; the defaults equal what a tap on ck1
     * sets, which is why ck1 starts out highlighted.
     */
    private String order = "0", oby = "1";
    /**
     * One direction toggle per sortable tab (ck2, ck3, ck4); each flips on every tap of its own
     * tab and keeps its value when another tab is chosen.
     */
    private boolean tab1Flag = false, tab2Flag = false, tab3Flag = false;
    private TwinklingRefreshLayout refreshLayout;
    private LocationUtils locationUtils;
    /**
     * Holds the flag from the last location callback; while it is false, refresh and load-more ask
     * for a new fix instead of requesting a page.
     */
    private boolean location = false;
    private ImageView btnMessage;
    /**
     * Registered in initViews and set back to null in onDestroyView, so a null value means nothing
     * is registered.
     */
    private LimitReceiver limitReceiver;
    private Handler handler = new Handler();

    public MainHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the shared instance of this fragment, creating it on first use.
     *
     * @return The instance of fragment MainHomeFragment.
     */
    public static MainHomeFragment newInstance() {
        if (fragment == null) {
            fragment = new MainHomeFragment();
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main_home, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The models are built before initViews because initViews and getHeadView call setters on
        // both of them.
        model = new HomeFragmentModel(getActivity());
        bannerModel = new BannerModel(getActivity());
        initViews(view);
    }

    /**
     * Builds a fresh list on each call; getHeadView calls it twice, once for the grid adapter and
     * once for the click listener, so both lists must keep the same order for a tapped position to
     * match its item.
     */
    private List<ItemMenu> getItemMenus() {
        List<ItemMenu> itemMenus = new ArrayList<>();
        itemMenus.add(new ItemMenu("4", R.drawable.home_top_xiaochi, "特色小吃"));
        itemMenus.add(new ItemMenu("217", R.drawable.home_top_badacaixi, "八大菜系"));

        itemMenus.add(new ItemMenu("212", R.drawable.home_top_yinpin, "时尚饮品"));
        itemMenus.add(new ItemMenu("635", R.drawable.home_top_longxia, "龙虾烧烤"));
        itemMenus.add(new ItemMenu("109", R.drawable.home_top_xishicandian, "西式餐点"));

        itemMenus.add(new ItemMenu("103", R.drawable.home_top_hotel, "快捷酒店"));
        itemMenus.add(new ItemMenu("210,279", R.drawable.home_top_flower, "鲜花摄影"));
        // The last entry carries an empty id, unlike the others, which carry numeric ids or, for
        // one entry, two ids joined by a comma.
        itemMenus.add(new ItemMenu("", R.drawable.home_top_all, "全部类型"));
        return itemMenus;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading is held back until this dialog ends: onClose and onFinish both call
        // initDisplay(true), so the page loads whether the user completes or dismisses the dialog.
        HiPermission.create(getActivity())
                .title(getString(R.string.permission_cus_title))
                .permissions(SampleApplicationLike.getPermissonItemsSTORAGEAndLocation())
                .filterColor(ResourcesCompat.getColor(getResources(), R.color.app_red, getActivity().getTheme()))
                .msg(getString(R.string.permission_cus_msg))
                .style(R.style.PermissionBlueStyle)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        Log.i(TAG, "onClose");
                        initDisplay(true);
                    }

                    @Override
                    public void onFinish() {
                        initDisplay(true);
                    }

                    // A single permission being denied or granted only logs; it does not change
                    // what initDisplay does later.
                    @Override
                    public void onDeny(String permisson, int position) {
                        Log.i(TAG, "onDeny");
                    }

                    @Override
                    public void onGuarantee(String permisson, int position) {
                        Log.i(TAG, "onGuarantee");
                    }
                });
    }

    private void initViews(View view) {
        limitReceiver = new LimitReceiver();
        // The receiver listens for broadcasts whose action equals TAG and reloads the limit data.
        // It is unregistered in onDestroyView().
        IntentFilter intentFilter = new IntentFilter(TAG);
        getActivity().registerReceiver(limitReceiver, intentFilter);
        btnMessage = (ImageView) view.findViewById(R.id.btnMessage);
        btnMessage.setOnClickListener(this);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.homeRefreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, getActivity());
        refreshLayout.setOnRefreshListener(new RefreshListener());

        HomeShopAdapter homeShopAdapter = new HomeShopAdapter(getActivity());
        TextView edSearch = (TextView) view.findViewById(R.id.edSearch);
        edSearch.setOnClickListener(this);
        btnAddress = (TextView) view.findViewById(R.id.btnAddress);
        btnAddress.setOnClickListener(this);
        listview = (ListView) view.findViewById(R.id.listview);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set; the header then sits at list position 0.
        listview.addHeaderView(getHeadView());
        listview.setAdapter(homeShopAdapter);
        // The setters chain on the model, so the adapter and refresh layout are stored in one
        // statement; the refresh layout lets the model end the spinner.
        model.setHomeShopAdapter(homeShopAdapter).setRefreshLayout(refreshLayout);
    }

    /**
     * 构建列表头部视图
     *
     * @return 头部视图
     */
    private View getHeadView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_list_head, null);
        NoSlideGridView menusGridView = (NoSlideGridView) view.findViewById(R.id.mainMenus);
        menusGridView.setAdapter(new HomeMenuGridAdapter(getActivity(), getItemMenus()));
        // The listener receives its own copy of the menu list, separate from the one given to the
        // grid adapter.
        menusGridView.setOnItemClickListener(new HomeFragmentMenu1ItemClickListener(getActivity(), getItemMenus()));
        view.findViewById(R.id.btnTakeOut).setOnClickListener(this);
        view.findViewById(R.id.btnNominateStore).setOnClickListener(this);
        view.findViewById(R.id.btnDiscount).setOnClickListener(this);
        view.findViewById(R.id.btnReceiveDiscount).setOnClickListener(this);


        LinearLayout acitonBanner = (LinearLayout) view.findViewById(R.id.acitonBanner);
        view.findViewById(R.id.morePanic).setOnClickListener(this);

        ViewFlow limitBannerView = (ViewFlow) view.findViewById(R.id.limitBannerView);


        RecyclerView marqueeView = (RecyclerView) view.findViewById(R.id.marqueView);
        InnerAdapter innerAdapter = new InnerAdapter(getActivity());
        marqueeView.setAdapter(innerAdapter);
        // The marquee scrolls horizontally with a layout manager that setSpeedFast puts into its
        // fast scrolling mode.
        ScrollSpeedLinearLayoutManger scrollSpeedLinearLayoutManger = new ScrollSpeedLinearLayoutManger(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        scrollSpeedLinearLayoutManger.setSpeedFast();
        marqueeView.setLayoutManager(scrollSpeedLinearLayoutManger);


        LinearLayout orderLayout = (LinearLayout) view.findViewById(R.id.orderLayout);

        ViewFlow bannerView = (ViewFlow) view.findViewById(R.id.bannerView);

        ck1 = (TextView) view.findViewById(R.id.ck1);
        // ck1 is the default sort tab, so only it starts with the highlight background; the other
        // tabs are highlighted through their LinearLayout wrappers in onClick.
        ck1.setBackgroundColor(Color.parseColor("#f9f9f9"));
        ck2 = (TextView) view.findViewById(R.id.ck2);
        ck3 = (TextView) view.findViewById(R.id.ck3);
        ck4 = (TextView) view.findViewById(R.id.ck4);

        llck2 = (LinearLayout) view.findViewById(R.id.llck2);
        llck3 = (LinearLayout) view.findViewById(R.id.llck3);
        llck4 = (LinearLayout) view.findViewById(R.id.llck4);

        ck1.setOnClickListener(this);
        ck2.setOnClickListener(this);
        ck3.setOnClickListener(this);
        ck4.setOnClickListener(this);

        TimerLayout timeLayout = (TimerLayout) view.findViewById(R.id.timeLayout);
        // Hands the header views to the two models; this fragment keeps no field for them.
        bannerModel.setBannerView(bannerView);
        model.setLimitBannerView(limitBannerView)
                .setBannerLayout(acitonBanner)
                .setMarqueeAdapter(innerAdapter)
                .setMarqueeLayout(orderLayout)
                .setTimeLayout(timeLayout);
        return view;
    }

    /**
     * 初始化页面
     */
    private void initDisplay(boolean haveLoc) {
        // With haveLoc false, only the header info and banners reload, and the store list is left
        // unchanged.
        if (haveLoc) {
            // Any earlier LocationUtils is stopped and destroyed first, so a repeated call does
            // not leave a second instance running.
            if (locationUtils != null) {
                locationUtils.stopLocation();
                locationUtils.destroyLocation();
            }
            locationUtils = new LocationUtils()
                    .init(getActivity())
                    .initLocation()
                    .setListener(new LocationUtils.Listener() {
                        @Override
                        public void success(Boolean flag, String aoiName, String poiName) {
                            // A success callback can still carry a false flag, so location is
                            // copied from the callback rather than set to true.
                            location = flag;
                            String address;
                            // The label prefers aoiName, then poiName, then the stored address;
                            // for example, an empty aoiName with a non-empty poiName shows the
                            // poiName.
                            if (!TextUtils.isEmpty(aoiName)) {
                                address = aoiName;
                            } else if (!TextUtils.isEmpty(poiName)) {
                                address = poiName;
                            } else {
                                address = UserUitls.getLocationAddress(getActivity());
                            }

                            if (TextUtils.isEmpty(address)) {
                                btnAddress.setText("位置获取失败");
                            } else {
                                btnAddress.setText(address);
                            }
                            // Uses the current pageIndex, so a fix requested by load-more fetches
                            // the page already incremented there rather than page 1.
                            model.getIndexStore(pageIndex, pageSize, order, oby);
                        }

                        @Override
                        public void error(Boolean flag) {
                            location = flag;
                            // Takes back the increment from onLoadMore: a load-more that raised
                            // pageIndex from 1 to 2 and then failed leaves it at 1 again, while
                            // page 1 itself is never taken below 1.
                            if (pageIndex > 1) {
                                pageIndex -= 1;
                            }
                            // Both indicators are ended because the failed fix may have come from
                            // either a pull-to-refresh or a load-more.
                            refreshLayout.finishRefreshing();
                            refreshLayout.finishLoadmore();
                            btnAddress.setText("位置获取失败");
                            ToastHelper.getInstance()._toast("位置获取失败");
                        }
                    });
        }
        // These two requests run whether or not a location is used; only the store list waits for
        // the location callback.
        model.getIndexInfo();
        bannerModel._GetBannerList("1");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static field is cleared only when it still points to this instance, so a newer
        // instance made by newInstance is not dropped.
        if (fragment == this) {
            fragment = null;
        }
        // onDestroyView sets limitReceiver to null after unregistering it, so this check stops the
        // same receiver from being unregistered twice.
        if (limitReceiver != null) {
            getActivity().unregisterReceiver(limitReceiver);
        }
        // Stops location updates so the listener does not fire on a destroyed fragment's views.
        if (locationUtils != null) {
            locationUtils.stopLocation();
            locationUtils.destroyLocation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // Each sort tab highlights itself, resets the other tabs' arrows to the down icon, sets
        // order and oby, goes back to page 1 and asks for the store list again.
        switch (v.getId()) {
            case R.id.edSearch:
                TransitionController.getInstance().startActivity(getActivity(), new Intent(getActivity(), SearchActivity.class), v, R.id.searchLayout);
                break;
            // ck1 has no direction toggle: oby is always "1" for it, and all three arrows go back
            // to down.
            case R.id.ck1:
                ck1.setBackgroundColor(Color.parseColor("#f9f9f9"));
                llck2.setBackgroundColor(Color.parseColor("#ffffff"));
                llck3.setBackgroundColor(Color.parseColor("#ffffff"));
                llck4.setBackgroundColor(Color.parseColor("#ffffff"));
                order = "0";
                oby = "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg), null);
                pageIndex = 1;
                model.getIndexStore(pageIndex, pageSize, order, oby);
                break;
            case R.id.ck2:
                ck1.setBackgroundColor(Color.parseColor("#ffffff"));
                llck2.setBackgroundColor(Color.parseColor("#f9f9f9"));
                llck3.setBackgroundColor(Color.parseColor("#ffffff"));
                llck4.setBackgroundColor(Color.parseColor("#ffffff"));
                order = "1";
                // The flag is read before it flips, so with tab1Flag false the first tap sends oby
                // "1" with a down arrow and sets the flag true, and the next tap sends oby "0"
                // with an up arrow.
                oby = tab1Flag ? "0" : "1";
                Drawable drawable1 = tab1Flag ? ContextCompat.getDrawable(getActivity(), R.drawable.arrow_top_bg) : ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg);
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg), null);
                tab1Flag = !tab1Flag;
                pageIndex = 1;
                model.getIndexStore(pageIndex, pageSize, order, oby);
                break;
            case R.id.ck3:
                ck1.setBackgroundColor(Color.parseColor("#ffffff"));
                llck2.setBackgroundColor(Color.parseColor("#ffffff"));
                llck3.setBackgroundColor(Color.parseColor("#f9f9f9"));
                llck4.setBackgroundColor(Color.parseColor("#ffffff"));
                order = "3";
                // The same read-then-flip pattern as ck2, using tab2Flag and sending order "3".
                oby = tab2Flag ? "0" : "1";
                Drawable drawable = tab2Flag ? ContextCompat.getDrawable(getActivity(), R.drawable.arrow_top_bg) : ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg);
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg), null);
                tab2Flag = !tab2Flag;
                pageIndex = 1;
                model.getIndexStore(pageIndex, pageSize, order, oby);
                break;
            case R.id.ck4:
                ck1.setBackgroundColor(Color.parseColor("#ffffff"));
                llck2.setBackgroundColor(Color.parseColor("#ffffff"));
                llck3.setBackgroundColor(Color.parseColor("#ffffff"));
                llck4.setBackgroundColor(Color.parseColor("#f9f9f9"));
                order = "2";
                oby = tab3Flag ? "0" : "1";
                Drawable drawable2 = tab3Flag ? ContextCompat.getDrawable(getActivity(), R.drawable.arrow_top_bg) : ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg);
                ck2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg), null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg), null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable2, null);
                // The ternary is a plain negation, so this flips tab3Flag the same way the ck2 and
                // ck3 branches flip their flags.
                tab3Flag = !tab3Flag ? true : false;
                pageIndex = 1;
                model.getIndexStore(pageIndex, pageSize, order, oby);
                break;
            case R.id.btnMessage:
                // The notice list needs a logged-in user; otherwise a login prompt dialog is shown
                // and nothing is opened.
                if (!UserUitls.validateLogin()) {
                    DialogManager.showLoginDialog(getActivity(), "是否立即登录");
                } else {
                    startActivity(new Intent(getActivity(), NoticeManagerActivity.class));
                }
                break;
            case R.id.btnAddress:
                // Sends the label's current text, which may be the location failure text, as the
                // "locAddressName" extra.
                startActivity(new Intent(getActivity(), ChangeAddressActivity.class).putExtra("locAddressName", btnAddress.getText().toString()));
                break;

            case R.id.btnTakeOut:
                startActivity(new Intent(getActivity(), TakeOutActivity.class));
                break;
            case R.id.btnNominateStore:
                // Opens the shared web page activity with a fixed address and the page title put
                // in the "pageName" extra.
                Intent web = new Intent(getActivity(), BanderWebActivity.class);
                web.putExtra("url", "https://www.shop.example/m/app/active.aspx");
                web.putExtra("pageName", "新店推荐");
                startActivity(web);
                break;
            case R.id.btnDiscount:
                startActivity(new Intent(getActivity(), DiscountActivity.class));
                break;
            case R.id.btnReceiveDiscount:
                // Claiming discounts has the same login check as the message button.
                if (!UserUitls.validateLogin()) {
                    DialogManager.showLoginDialog(getActivity(), "是否立即登录");
                } else {
                    startActivity(new Intent(getActivity(), ReceiveDiscountActivity.class));
                }
                break;
            case R.id.morePanic:
                Intent data = new Intent(getActivity(), PanicBuyingActivity.class);
                data.putExtra("startTime", "");
                data.putExtra("endTime", "");
                startActivity(data);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field is set to null so that onDestroy skips a second unregister, and initViews
        // registers a new receiver when the view is created again.
        if (limitReceiver != null) {
            getActivity().unregisterReceiver(limitReceiver);
            limitReceiver = null;
        }
    }

    /**
     * Reads the stored location address through the application context, so it does not need the
     * fragment to be attached to an activity. It then reloads the header info and page 1 and
     * starts the refresh animation. The list is dereferenced without a null check, so this must
     * only be called after the view exists.
     */
    public void setAddress() {
        String address = UserUitls.getLocationAddress(SampleApplicationLike.getInstance().getApplication());
        if (btnAddress != null) {
            btnAddress.setText(address);
        }
        // Scrolls back to the header at position 0 so that page 1 is shown from the top.
        listview.setSelection(0);
        model.getIndexInfo();
        pageIndex = 1;
        model.getIndexStore(pageIndex, pageSize, order, oby);
        refreshLayout.startRefresh();
    }

    /**
     * Same reload as setAddress, but the label text comes from the caller and no refresh animation
     * is started.
     */
    public void setBtnAddress(String address) {
        if (btnAddress != null) {
            btnAddress.setText(address);
        }
        listview.setSelection(0);
        model.getIndexInfo();
        pageIndex = 1;
        model.getIndexStore(pageIndex, pageSize, order, oby);
    }


    /**
     * 消息设置
     */
    public void setUiNoticeMessage(int pushCount) {
        // Picks the icon from the count: 0 or less shows the empty icon, and for example 3 shows
        // the message icon. Nothing happens before the button has been found.
        if (fragment != null && btnMessage != null) {
            btnMessage.setImageResource(pushCount > 0 ? R.drawable.personal_tongzhi_message : R.drawable.personal_tongzhi_emp);
        }
    }

    /**
     * Pull-to-refresh reloads the header info and banners and restarts the list at page 1.
     * Load-more moves on one page. Both ask for a new location fix when the last callback did not
     * set the location flag.
     */
    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            model.getIndexInfo();
            pageIndex = 1;
            bannerModel._GetBannerList("1");
            // When there is no fix, startLocation is called and the page is fetched later by the
            // success callback, which reuses the pageIndex set here.
            if (location) {
                model.getIndexStore(pageIndex, pageSize, order, oby);
            } else {
                locationUtils.startLocation();
            }
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The increment happens before the request; the location error callback is what takes
            // it back when the fix fails.
            pageIndex += 1;
            if (location) {
                model.getIndexStore(pageIndex, pageSize, order, oby);
            } else {
                locationUtils.startLocation();
            }
        }
    }

    /**
     * Refreshes the limit data through the model when a broadcast with the TAG action arrives, and
     * ignores it while no model exists.
     */
    private class LimitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (model != null) {
                model._GetMessageLimit();
            }
        }
    }


}
