/*
 * Home screen fragment that builds two fixed category menus, a banner, an auto-advancing
 * horizontal RecyclerView strip and a paged store list, then hands the refresh layout, adapters
 * and layouts to a HomeFragmentModel that loads their data. Views and the model are set up in
 * onViewCreated, and onActivityCreated then starts loading, so initDisplay depends on the model
 * already existing. Store pages are requested through getIndexStore with pageIndex, pageSize,
 * order and oby. The sort tabs change order and oby and restart at page 1, while pull-to-refresh
 * and load-more either request directly or first start location and let the location listener make
 * the request. A Timer posts CHANGE_ITEM messages to a weakly referencing Handler that advances
 * the strip, and scroll-state flags pause this while the user drags. A broadcast receiver for the
 * action "HomeFragment" asks the model for message limits.
 */
package com.dorlalia.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.PanicBuyingActivity;
import com.dorlalia.app.activity.SearchActivity;
import com.dorlalia.app.adapter.HomeMenu2GridAdapter;
import com.dorlalia.app.adapter.HomeMenuGridAdapter;
import com.dorlalia.app.adapter.HomeShopAdapter;
import com.dorlalia.app.adapter.InnerAdapter;
import com.dorlalia.app.bean.ItemMenu;
import com.dorlalia.app.bean.ItemMenu2;
import com.dorlalia.app.listener.HomeFragmentMenu1ItemClickListener;
import com.dorlalia.app.listener.HomeFragmentMenu2ItemClickListener;
import com.dorlalia.app.listener.HomeFragmentStoreListItemClickListener;
import com.dorlalia.app.net.BannerModel;
import com.dorlalia.app.net.HomeFragmentModel;
import com.dorlalia.app.tools.LocationUtils;
import com.dorlalia.app.tools.ScrollSpeedLinearLayoutManger;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.widget.NoScrollListView;
import com.dorlalia.app.widget.NoSlideGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "HomeFragment";

    /**
     * Set only by the address button, so the location-success callback shows a confirmation toast
     * just for a user-requested location and then clears it.
     */
    private boolean userSearch = false;

    /**
     * Store list paging: pageIndex starts at 1 and is reset to 1 by every sort tab and by refresh,
     * while load-more increments it.
     */
    private int pageIndex = 1, pageSize = 10;
    /**
     * Sort key and direction passed to getIndexStore; these defaults are the same values the ck1
     * tab sets.
     */
    private String order = "0", oby = "1";

    private TextView ck1, ck2, ck3, ck4;
    /**
     * Direction toggles for ck2, ck3 and ck4. Each click reads its flag to pick oby and the arrow,
     * then flips it, so repeated clicks on one tab alternate direction.
     */
    private boolean tab1Flag = false, tab2Flag = false, tab3Flag = false;
    private LinearLayout llck2, llck3, llck4;

    /**
     * Last flag reported by the location listener; while it is false, refresh and load-more start
     * location instead of requesting stores.
     */
    private boolean location = false;

    /**
     * True only between a load-more that had to start location and the listener's answer, so a
     * failed location can undo that page increment.
     */
    private boolean loadMorePending = false;

    private LimitReceiver limitReceiver;

    private RollPagerView mRollViewPager;

    private HomeFragmentModel model;

    private LinearLayout orderLayout;

    public static HomeFragment newInstance() {
        HomeFragment homeFragment = new HomeFragment();
        return homeFragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Builds a new list on each call. initViews calls it twice, for the adapter and for the click
     * listener, so both get the same eight entries in the same order.
     */
    private List<ItemMenu> getItemMenus() {
        List<ItemMenu> itemMenus = new ArrayList<>();
        itemMenus.add(new ItemMenu(R.drawable.home_meishi, "美食"));
        itemMenus.add(new ItemMenu(R.drawable.home_binguan, "宾馆"));
        itemMenus.add(new ItemMenu(R.drawable.jiudian, "酒店"));
        itemMenus.add(new ItemMenu(R.drawable.home_yangsheng, "养生"));
        itemMenus.add(new ItemMenu(R.drawable.shenghuo_xianhua, "鲜花摄影"));
        itemMenus.add(new ItemMenu(R.drawable.home_meirongmeifa, "美容美发"));
        itemMenus.add(new ItemMenu(R.drawable.home_xiuxianyuler, "休闲娱乐"));
        itemMenus.add(new ItemMenu(R.drawable.home_quanbufenlei, "全部类型"));
        return itemMenus;
    }

    private List<ItemMenu2> getItemMenus2() {
        List<ItemMenu2> itemMenus2 = new ArrayList<>();
        itemMenus2.add(new ItemMenu2(R.drawable.home_zhekouzhaunqu,
                "折扣专区",
                "全场最低一折起"
        ));
        itemMenus2.add(new ItemMenu2(R.drawable.home_wanghongmeishi,
                "网红美食",
                "爆红整个济南城"
        ));
        itemMenus2.add(new ItemMenu2(R.drawable.home_youhuixuan,
                "优惠券",
                "拿到你手发软"
        ));
        itemMenus2.add(new ItemMenu2(R.drawable.home_woyaodingwaimai,
                "我要订外卖",
                "省时省力又省钱"
        ));
        return itemMenus2;
    }

    /**
     * initDisplay uses model, which initViews created in onViewCreated; that callback runs before
     * this one.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }

    private RecyclerView marqueeView;
    private MyHandler myHandler;
    /**
     * Created in initMarqueeView; stopTimer cancels it and sets it to null when the view is
     * destroyed.
     */
    private Timer timer;
    /**
     * Set when the user starts dragging the strip; the handler reads it to decide whether to
     * resume from the dragged position.
     */
    private boolean isSlidingByHand = false;
    /**
     * Gate for the timer: while it is false the timer task sends nothing, so auto-advance pauses
     * during a manual drag.
     */
    private boolean isSlidingAuto = true;
    private static final int CHANGE_ITEM = 1;
    /**
     * Last auto-scroll target. The handler pre-increments it, so with the initial 2 the first
     * timer tick scrolls to position 3.
     */
    private int cnt = 2;

    private void initViews(View view) {
        // A receiver left from an earlier view is unregistered first, so recreating the view does
        // not leave a second receiver registered.
        if (limitReceiver != null) {
            getActivity().unregisterReceiver(limitReceiver);
        }
        limitReceiver = new LimitReceiver();
        IntentFilter intentFilter = new IntentFilter("HomeFragment");
        // Receives broadcasts with the action "HomeFragment"; onDestroy unregisters it.
        getActivity().registerReceiver(limitReceiver, intentFilter);
        ProgressBar pb = (ProgressBar) view.findViewById(R.id.progress);
        ToastHelper.getInstance().init(getActivity());
        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.homeRefreshLayout);

        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, getActivity());
        refreshLayout.setOnRefreshListener(new RefreshListener());
        NoSlideGridView gv = (NoSlideGridView) view.findViewById(R.id.mainMenus);
        gv.setAdapter(new HomeMenuGridAdapter(getActivity(), getItemMenus()));
        // 监听
        gv.setOnItemClickListener(new HomeFragmentMenu1ItemClickListener(getActivity(), getItemMenus()));
        NoSlideGridView gv2 = (NoSlideGridView) view.findViewById(R.id.mainMenus2);
        gv2.setAdapter(new HomeMenu2GridAdapter(getActivity(), getItemMenus2()));
        gv2.setOnItemClickListener(new HomeFragmentMenu2ItemClickListener(getActivity()));
        //banner
        mRollViewPager = (RollPagerView) view.findViewById(R.id.roll_view_pager);
        LinearLayout acitonBanner = (LinearLayout) view.findViewById(R.id.acitonBanner);
        // banner
        RollPagerView mRollViewPager2 = (RollPagerView) view.findViewById(R.id.roll_view_pager2);
        NoScrollListView shopList = (NoScrollListView) view.findViewById(R.id.shopList);
        HomeShopAdapter shopListAdapter = new HomeShopAdapter(getActivity());
        shopList.setAdapter(shopListAdapter);
        shopList.setOnItemClickListener(new HomeFragmentStoreListItemClickListener(getActivity(), shopListAdapter));
        TextView edSearch = (TextView) view.findViewById(R.id.edSearch);
        edSearch.setOnClickListener(this);
        ImageView btnAddress = (ImageView) view.findViewById(R.id.btnAddress);
        btnAddress.setOnClickListener(this);

        ck1 = (TextView) view.findViewById(R.id.ck1);
        // ck1 starts highlighted because order and oby default to its sort.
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

        TextView morePanic = (TextView) view.findViewById(R.id.morePanic);
        morePanic.setOnClickListener(this);

        //具有循环滚动功能的RecyclerView
        marqueeView = (RecyclerView) getView().findViewById(R.id.marqueView);

        InnerAdapter innerAdapter = new InnerAdapter(getActivity());
        marqueeView.setAdapter(innerAdapter);
        // Needs marqueeView assigned first, because it attaches the scroll listener, layout
        // manager and snap helper to it.
        initMarqueeView();


        orderLayout = (LinearLayout) getView().findViewById(R.id.orderLayout);
        // The model receives the views and adapters it fills. It must exist before
        // onActivityCreated calls initDisplay and before any click, refresh or broadcast uses it.
        model = new HomeFragmentModel(getActivity())
                .setRefreshLayout(refreshLayout)
                .setBannerLayout(acitonBanner)
                .setHomeShopAdapter(shopListAdapter)
                .setMarqueeAdapter(innerAdapter)
                .setMarqueeLayout(orderLayout);
    }

    private void initMarqueeView() {
        initListener();
        // Horizontal, non-reversed layout; the handler's smoothScrollToPosition calls go through
        // this manager.
        ScrollSpeedLinearLayoutManger mLayoutManager = new ScrollSpeedLinearLayoutManger(getActivity(), ScrollSpeedLinearLayoutManger.HORIZONTAL, false);
        mLayoutManager.setSpeedFast();
        marqueeView.setLayoutManager(mLayoutManager);
        // After a fling the snap helper aligns one item, before the scroll listener sees the idle
        // state.
        LinearSnapHelper mLinearSnapHelper = new LinearSnapHelper();
        mLinearSnapHelper.attachToRecyclerView(marqueeView);
        myHandler = new MyHandler(this);
        timer = new Timer();
        // The TimerTask runs on the timer's own thread, so it only posts a message and the
        // handler, created here on the calling thread, does the scrolling. The first tick comes
        // after 1000 ms and then every 2500 ms, and ticks are skipped while isSlidingAuto is
        // false.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isSlidingAuto) {
                    myHandler.sendEmptyMessage(CHANGE_ITEM);
                }

            }
        }, 1000, 2500);
    }

    /// 加载数据
    private void initDisplay() {
        // 获取首页信息
        model.getIndexInfo();
        // 请求定位数据
        LocationUtils.getInstance()
                .init(getActivity())
                .initLocation()
                .setListener(new LocationUtils.Listener() {
                    @Override
                    public void success(Boolean flag) {
                        HomeFragment.this.location = flag;
                        loadMorePending = false;
                        if (userSearch) {
                            ToastHelper.getInstance().displayToastLong("定位成功");
                            userSearch = false;
                        }
                        model.getIndexStore(pageIndex, pageSize, order, oby);
                    }

                    @Override
                    public void error(Boolean flag) {
                        HomeFragment.this.location = flag;
                        if (loadMorePending && pageIndex > 1) {
                            --pageIndex;
                        }
                        loadMorePending = false;
                    }
                });
        // 获取banner
        BannerModel.getInstance()
                .init(getActivity())
                .setRollPagerView(mRollViewPager)
                ._GetBannerList("1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播
        getActivity().unregisterReceiver(limitReceiver);
        // 停止定位
        LocationUtils.getInstance().stopLocation();
        LocationUtils.getInstance().destroyLocation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    /**
     * The four sort tabs share one pattern: highlight the chosen tab, reset the other tabs' arrows
     * to the down arrow, set order and oby, restart at page 1 and request stores.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.edSearch:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.ck1:
                ck1.setBackgroundColor(Color.parseColor("#f9f9f9"));
                llck2.setBackgroundColor(Color.parseColor("#ffffff"));
                llck3.setBackgroundColor(Color.parseColor("#ffffff"));
                llck4.setBackgroundColor(Color.parseColor("#ffffff"));
                order = "0";
                oby = "1";
                ck2.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg),
                        null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg),
                        null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg),
                        null);
                // The sort changed, so the list starts over from the first page; ck1 leaves the
                // direction flags of the other tabs untouched.
                pageIndex = 1;
                model.getIndexStore(pageIndex, pageSize, order, oby);
                break;
            case R.id.ck2:
                ck1.setBackgroundColor(Color.parseColor("#ffffff"));
                llck2.setBackgroundColor(Color.parseColor("#f9f9f9"));
                llck3.setBackgroundColor(Color.parseColor("#ffffff"));
                llck4.setBackgroundColor(Color.parseColor("#ffffff"));
                order = "1";
                // Example: the first click, with tab1Flag false, sends oby "1" with the down arrow
                // and flips the flag; the second click sends oby "0" with the up arrow.
                oby = tab1Flag ? "0" : "1";
                int tab1 = tab1Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg;
                ck2.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(getActivity(), tab1),
                        null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg),
                        null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg),
                        null);
                // Flipped after use so the next click on this tab reverses direction. The other
                // tabs keep their flags, so returning to a tab continues its own alternation.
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
                oby = tab2Flag ? "0" : "1";
                int tab2 = tab2Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg;
                ck2.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg),
                        null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(getActivity(), tab2),
                        null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg),
                        null);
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
                int tab3 = tab3Flag ? R.drawable.arrow_top_bg : R.drawable.arrow_down_bg;
                ck2.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg),
                        null);
                ck3.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down_bg),
                        null);
                ck4.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(getActivity(), tab3),
                        null);
                tab3Flag = !tab3Flag;
                pageIndex = 1;
                model.getIndexStore(pageIndex, pageSize, order, oby);
                break;
            case R.id.btnAddress:
                // Marks the location as user-requested so the success callback shows a toast; the
                // store list is then requested by that callback, not here.
                userSearch = true;
                ToastHelper.getInstance().displayToastLong("正在获取位置信息");
                LocationUtils.getInstance().startLocation();
                break;
            case R.id.morePanic:
                Intent data = new Intent(getActivity(), PanicBuyingActivity.class);
                startActivity(data);
                break;
        }
    }

    /**
     * Registered in initViews before the model is built, so the null check covers a broadcast that
     * arrives before initViews finishes.
     */
    private class LimitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (model != null) {
                model._GetMessageLimit();
            }
        }
    }

    /**
     * Both actions depend on location: with a known location they request stores directly,
     * otherwise they start location and the listener makes the request.
     */
    private class RefreshListener extends RefreshListenerAdapter {
        // 刷新
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Home info reloads whether or not location is known.
            model.getIndexInfo();
            pageIndex = 1;
            if (location) {
                model.getIndexStore(pageIndex, pageSize, order, oby);
            } else {
                LocationUtils.getInstance().startLocation();
            }
        }

        // 加载
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Incremented before the request. If location must be fetched first, loadMorePending
            // lets the error callback undo this step.
            ++pageIndex;
            if (location) {
                model.getIndexStore(pageIndex, pageSize, order, oby);
            } else {
                loadMorePending = true;
                LocationUtils.getInstance().startLocation();
            }
        }
    }

    /**
     * Tracks drag state. Dragging pauses the timer and marks a manual slide, settling keeps
     * auto-advance paused after a drag, and idle after a drag sends the first visible position to
     * the handler, which resumes from there.
     */
    private void initListener() {
        marqueeView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //获得当前条目的位置
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Read on every state change but used only in the idle case.
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //当不滚动时
                        if (isSlidingByHand) {
                            //手滑动后将adapter定位到最接近手滑动的position
                            Message msg = myHandler.obtainMessage();
                            msg.arg1 = firstVisibleItemPosition;
                            msg.what = CHANGE_ITEM;
                            myHandler.sendMessage(msg);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //拖动状态
                        //手点击是设置手滑动，并且一定不能是自动滑动
                        isSlidingByHand = true;
                        isSlidingAuto = false;

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:

                        //自行滚动或者手动滑动后释放
                        if (isSlidingByHand) {
                            //如果手动滑动后，那么一定不是自动滑动
                            isSlidingAuto = false;
                        } else {
                            //手不滑动时，自动滑动一直是true
                            isSlidingAuto = true;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Cancelling stops further ticks. cnt resets to 0, so if initMarqueeView runs again for a new
     * view, its first tick scrolls to position 1.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        cnt = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is tied to the view here because its messages scroll marqueeView.
        stopTimer();
    }

    /**
     * Static, holding the fragment only weakly, and dispatching on the thread that created it in
     * initMarqueeView, so smoothScrollToPosition runs there.
     */
    private static class MyHandler extends Handler {
        //持有弱引用HomeFragment,GC回收时会被回收掉.
        WeakReference<HomeFragment> weakReference;

        public MyHandler(HomeFragment mActivity) {
            weakReference = new WeakReference<HomeFragment>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment mActivity = weakReference.get();
            Log.d(TAG, "handleMessage: handler is running");
            // After a manual slide it resumes from the dragged position: cnt becomes arg1 + 2 and
            // is then pre-incremented, so a first visible position of 5 scrolls to 8, and
            // auto-advance is re-enabled.
            if (mActivity.isSlidingByHand) {
                //接收到消息后，说明是手滑动，首先标记广告条不是由手滑动
                //是手动滑动，设置手动滑动为false，自动滑动为true
                mActivity.cnt = msg.arg1;
                mActivity.isSlidingByHand = false;
                mActivity.isSlidingAuto = true;
                mActivity.cnt = mActivity.cnt + 2;
                mActivity.marqueeView.smoothScrollToPosition(++mActivity.cnt);
            } else {
                // Auto tick: advance one past the last target, e.g. 3, then 4, then 5.
                mActivity.marqueeView.smoothScrollToPosition(++mActivity.cnt);
            }
        }
    }
}
