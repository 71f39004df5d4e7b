/*
 * Runs a product listing screen: a fixed category menu, a banner and notice strip, a two-column
 * product grid, and sort headers plus four filter chips that re-query the server. Every request
 * posts action GetPlateIndex with the same parameter set built from shared fields (cateId,
 * dicRate, sortName, the sort flags, pageIndex, pageSize). The fields differ only in how the sort
 * value and havehead are chosen. onCreate must run initView before initData, because initView
 * allocates productListToShow, and showData appends to that list and wraps it in adapterGiftMain.
 * A first load, pull-to-refresh or activity result goes through showData, which rebuilds the
 * adapter. Sort and chip taps go through sortData, and pull-up goes through loadMoreData; both
 * only mutate productListToShow and notify the existing adapter.
 */
package com.dorlalia.app.activitynew;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.activity.BaseWebActivity;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.activity.NoticeManagerActivity;
import com.dorlalia.app.adapter.AdapterGiftMain;
import com.dorlalia.app.adapter.AdapterGiftMenu;
import com.dorlalia.app.bean.GiftMainResponse;
import com.dorlalia.app.bean.ItemGiftBanner;
import com.dorlalia.app.bean.ItemGiftProduct;
import com.dorlalia.app.net.UserModel;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.Constants;
import com.dorlalia.app.tools.FileUtils;
import com.dorlalia.app.tools.GlideImageLoader;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.updata.AppUpdataManager;
import com.dorlalia.app.widget.DialogManager;
import com.dorlalia.app.widget.LoadingDialog;
import com.dorlalia.app.widget.MyGridViewTextView;
import com.dorlalia.app.widget.MyScrollView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_gift_main)
public class GiftPurchaseNewActivity extends BaseNewActivity implements View.OnClickListener {

    private static final String TAG = "GiftPurchaseNewActivity";
    /**
     * Static, so it is shared by every instance of the activity. It is the two-press exit flag
     * that exitBy2Click sets and that its timer clears two seconds later.
     */
    private static Boolean isExit = false;
    @ViewInject(R.id.smartRefresh)
    private SmartRefreshLayout smartRefresh;
    @ViewInject(R.id.recyclerView_menu)
    private RecyclerView recyclerView_menu;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(R.id.rl)
    private RelativeLayout rl;
    @ViewInject(R.id.scrollView)
    private MyScrollView scrollView;
    @ViewInject(R.id.search_bg)
    private ImageView search_bg;
    @ViewInject(R.id.btnMessage)
    private ImageView btnMessage;//信息中心(通知)

    @ViewInject(R.id.rl_gouwuche)
    private RelativeLayout rl_gouwuche;//去购物车
    @ViewInject(R.id.shop_car_count)
    private TextView shop_car_count;
    @ViewInject(R.id.rl_bendi)
    private RelativeLayout rl_bendi;
    @ViewInject(R.id.rl_geren)
    private RelativeLayout rl_geren;
    //悬浮视图
    @ViewInject(R.id.ll2)
    private LinearLayout ll2;
    /**
     * The *_show views and the plain views below form two copies of the same sort headers, arrows
     * and chips. Every click handler and onRefresh updates both copies in the same way, so
     * whichever copy is visible shows the same sort state; a new control must be added to both
     * sets.
     */
    @ViewInject(R.id.zonghe_show)
    private TextView zonghe_show;
    @ViewInject(R.id.arrow_zhekou_up_show)
    private ImageView arrow_zhekou_up_show;
    @ViewInject(R.id.arrow_zhekou_down_show)
    private ImageView arrow_zhekou_down_show;
    @ViewInject(R.id.xiaoliang_show)
    private TextView xiaoliang_show;
    @ViewInject(R.id.arrow_xiaoliang_down_show)
    private ImageView arrow_xiaoliang_down_show;
    @ViewInject(R.id.arrow_xiaoliang_up_show)
    private ImageView arrow_xiaoliang_up_show;
    @ViewInject(R.id.jiage_show)
    private TextView jiage_show;
    @ViewInject(R.id.arrow_jiage_down_show)
    private ImageView arrow_jiage_down_show;
    @ViewInject(R.id.arrow_jiage_up_show)
    private ImageView arrow_jiage_up_show;
    @ViewInject(R.id.zhekou_show)
    private TextView zhekou_show;
    @ViewInject(R.id.zhekou_i_1_show)
    private TextView zhekou_i_1_show;
    @ViewInject(R.id.zhekou_i_2_show)
    private TextView zhekou_i_2_show;
    @ViewInject(R.id.zhekou_i_3_show)
    private TextView zhekou_i_3_show;
    @ViewInject(R.id.zhekou_i_4_show)
    private TextView zhekou_i_4_show;

    //正常视图
    @ViewInject(R.id.ll)
    private LinearLayout ll;
    /**
     * This plain copy sits in the scrolling content and is visible while ll is; the scroll
     * listener swaps it for ll2/ll3 once the page scrolls past the stored sticky offset.
     */
    @ViewInject(R.id.zonghe)
    private TextView zonghe;
    @ViewInject(R.id.arrow_zhekou_up)
    private ImageView arrow_zhekou_up;
    @ViewInject(R.id.arrow_zhekou_down)
    private ImageView arrow_zhekou_down;
    @ViewInject(R.id.xiaoliang)
    private TextView xiaoliang;
    @ViewInject(R.id.arrow_xiaoliang_down)
    private ImageView arrow_xiaoliang_down;
    @ViewInject(R.id.arrow_xiaoliang_up)
    private ImageView arrow_xiaoliang_up;
    @ViewInject(R.id.jiage)
    private TextView jiage;
    @ViewInject(R.id.arrow_jiage_down)
    private ImageView arrow_jiage_down;
    @ViewInject(R.id.arrow_jiage_up)
    private ImageView arrow_jiage_up;
    @ViewInject(R.id.zhekou)
    private TextView zhekou;
    @ViewInject(R.id.zhekou_i_1)
    private TextView zhekou_i_1;
    @ViewInject(R.id.zhekou_i_2)
    private TextView zhekou_i_2;
    @ViewInject(R.id.zhekou_i_3)
    private TextView zhekou_i_3;
    @ViewInject(R.id.zhekou_i_4)
    private TextView zhekou_i_4;

    //第三悬浮
    @ViewInject(R.id.ll3)
    private LinearLayout ll3;

    /**
     * Placeholder shown when there are no products. initView sizes it to fill the rest of the
     * screen. showData only hides it, while sortData both hides and shows it according to the
     * returned page.
     */
    @ViewInject(R.id.empty)
    private TextView empty;
    /**
     * Created only in showData, so it stays null until the first successful load. sortData checks
     * for null before notifying it; loadMoreData does not.
     */
    private AdapterGiftMain adapterGiftMain;
    private LoadingDialog dialog;
    private AppUpdataManager manager;
    @ViewInject(R.id.recyclerView_goods)
    private RecyclerView recyclerView_goods;
    /**
     * These filter values are sent unchanged in every request; the shown code never assigns
     * cateId, priceId, minPrice or maxPrice after these initial values.
     */
    private String cateId = "0";
    private String priceId = "0";
    private String minPrice = "";
    private String maxPrice = "";
    /**
     * Selected filter chip: "0" means none, and "1" to "4" match zhekou_i_1 to zhekou_i_4. A click
     * on the already selected chip sets it back to "0".
     */
    private String dicRate = "0";
    /**
     * sortName picks the active header: "0" zonghe, "1" xiaoliang, "2" jiage, "3" zhekou.
     * loadMoreData and the chip handlers use it to choose which of the four direction flags to
     * send.
     */
    private String sortName = "0";
    private String sort = "0";
    /**
     * One-based page number sent to the server. It is reset to 1 before every full reload,
     * incremented before a load-more, and decremented again when that load-more fails, so the next
     * pull asks for the same page.
     */
    private int pageIndex = 1;
    private String pageSize = "10";
    /**
     * Only sortData reads this field, because the other request methods take a parameter of the
     * same name that hides it. The shown code never changes it from "", so sortData always sends
     * an empty havehead.
     */
    private String havehead = "";
    @ViewInject(R.id.searchView)
    private TextView searchView;
    /**
     * Last alpha applied to search_bg, cached so setAlpha only touches the view when the value
     * actually changes.
     */
    private float alpha = 1;

    @ViewInject(R.id.banner)
    private Banner banner;
    @ViewInject(R.id.banner_empty)
    private ImageView banner_empty;

    @ViewInject(R.id.tv_notice)
    private MyGridViewTextView tv_notice;
    private UserModel userModel;

    /**
     * productList is just the list from the most recent showData response. productListToShow is
     * the accumulated list that backs adapterGiftMain; callers clear it before a full reload, and
     * loadMoreData appends to it.
     */
    private List<ItemGiftProduct> productList;
    private List<ItemGiftProduct> productListToShow;
    /**
     * Direction flags, one per header, each 0 or 1. A tap on a header flips its own flag and
     * resets the other three to 1, so after switching headers the first tap always yields 0.
     * initData and onRefresh set sortZH to 0.
     */
    private int sortZH = 1;
    private int sortXL = 1;
    private int sortJG = 1;
    private int sortZK = 1;

    /**
     * Does the window setup, a background cleanup, service objects and the optional login-bound
     * registration update, then builds the views and fires the first page load with an empty
     * havehead so the banner is also built.
     */
    @Override
    protected void onCreate(
        @Nullable
        final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads a @ViewInject field; every view field is still null until
        // this call.
        x.view().inject(this);
        SampleApplicationLike.getInstance().AddActivity(this);
        // On API 21 and above the layout flags let content draw behind the status bar, and the
        // status bar colour is made transparent so the top bar shows through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        // Builds a file path from the save directory plus the app name. If a file exists there, it
        // is deleted on a separate thread so the file I/O does not block onCreate.
        final String apk = Constants.APP_SAVE_PATH + "/" + getString(R.string.app_name);
        boolean isHave = FileUtils.isFileExists(apk);
        if (isHave) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteFile(apk);
                }
            }).start();
        }
        manager = new AppUpdataManager(this);
        userModel = new UserModel(this);
        // The registration-id update runs only when UserUitls reports a logged-in user.
        if (UserUitls.validateLogin()) {
            userModel._UpdateRegId();
        }
        // The order matters. initView allocates productListToShow, and initData's response calls
        // showData, which appends to that list.
        initView();
        dialog = new LoadingDialog(this);
        initData("");
    }

    /**
     * 初始化相关控件
     */
    private void initView() {
        // Allocated here and never replaced afterwards. Every adapter that showData creates wraps
        // this same list object, so clear() and addAll() elsewhere change what the grid shows.
        productListToShow = new ArrayList<>();

        searchView.setOnClickListener(this);
        rl_gouwuche.setOnClickListener(this);
        rl_bendi.setOnClickListener(this);
        rl_geren.setOnClickListener(this);

        zonghe_show.setOnClickListener(this);
        xiaoliang_show.setOnClickListener(this);
        jiage_show.setOnClickListener(this);
        zhekou_show.setOnClickListener(this);

        zonghe.setOnClickListener(this);
        xiaoliang.setOnClickListener(this);
        jiage.setOnClickListener(this);
        zhekou.setOnClickListener(this);

        zhekou_i_1.setOnClickListener(this);
        zhekou_i_2.setOnClickListener(this);
        zhekou_i_3.setOnClickListener(this);
        zhekou_i_4.setOnClickListener(this);

        zhekou_i_1_show.setOnClickListener(this);
        zhekou_i_2_show.setOnClickListener(this);
        zhekou_i_3_show.setOnClickListener(this);
        zhekou_i_4_show.setOnClickListener(this);

        btnMessage.setOnClickListener(this);

        WindowManager wm1 = this.getWindowManager();
        // Raw display height in pixels, used below to size the empty placeholder.
        int windowHeight = wm1.getDefaultDisplay().getHeight();

        int height1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
        int height2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int height3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());

        // Subtracts three fixed dp bands (110, 40 and 55) from the window height. For example, a
        // 1920 px screen at density 3 gives 330 + 120 + 165 = 615 px, so empty becomes 1305 px
        // tall.
        int empty_height = windowHeight - height1 - height2 - height3;//计算Empty的高度
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) empty.getLayoutParams();
        linearParams.height = (empty_height);//设置当前控件布局的高度
        empty.setLayoutParams(linearParams);//将设置好的布局参数应用到控件中
        //title透明度设置
        rl_search.setAlpha(0.8f);
        //搜索背景的透明度
        search_bg.setAlpha(0.f);


        // Five columns, so the ten entries from getMenu lay out as two rows of five.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        recyclerView_menu.setLayoutManager(gridLayoutManager);
        AdapterGiftMenu adapterGiftMenu = new AdapterGiftMenu(mContext, getMenu());
        recyclerView_menu.setAdapter(adapterGiftMenu);
        adapterGiftMenu.setOnItemClickLitener(new AdapterGiftMenu.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                // The category id is the one-based menu position: the first entry sends "1" and
                // the tenth sends "10". Reordering getMenu therefore changes which id each icon
                // sends. An empty goodsName is passed, and the request code is 999.
                startActivityForResult(new Intent(mContext, GoodsResultActivity.class).putExtra("cateId", String.valueOf(position + 1)).putExtra("goodsName", ""), 999);
            }
        });

        // Runs on every scroll of the outer MyScrollView. It decides the search background alpha
        // and which copy of the sort bar is visible, and both checks use the previous offset oldt
        // rather than the new offset t.
        scrollView.setOnScrollChanged(new MyScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // This is a hard switch, not a fade. For example, oldt 301 gives a fully opaque
                // search background and oldt 300 gives a fully transparent one; setAlpha ignores
                // repeats of the same value.
                if (oldt > 300) {
                    setAlpha(1.0f);
                } else {
                    setAlpha(0.0f);
                }
                // The sticky threshold is the stored on-screen y of ll, taken once in
                // onWindowFocusChanged, minus a 70 dp title band. For example, a stored value of
                // 900 at density 3 minus 210 gives 690 px. If nothing has been stored yet, the
                // threshold is negative and the floating copy shows at any positive offset.
                int height_title = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
                int height = SharePreUtil.getInteger(mContext, "mainStickyHeight", 0);
                height = height - height_title;

                // With a threshold of 690, oldt 700 shows ll2 and ll3 and makes ll INVISIBLE.
                // INVISIBLE keeps ll's space, so the content below does not jump. Scrolling back
                // to 690 or less reverses the swap and uses GONE for the floating views.
                if (oldt > height) {
                    ll2.setVisibility(View.VISIBLE);
                    ll.setVisibility(View.INVISIBLE);
                    ll3.setVisibility(View.VISIBLE);
                } else {
                    ll2.setVisibility(View.GONE);
                    ll.setVisibility(View.VISIBLE);
                    ll3.setVisibility(View.GONE);
                }
            }
        });

        // Passed straight to SmartRefreshLayout as the header height. The header listener below
        // depends on this height through the percent it reports.
        smartRefresh.setHeaderHeight(60);
        smartRefresh.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // Fades rl out as the header is pulled. For example, percent 0.4 gives alpha 0.6,
                // and any over-pull of 1.0 or more clamps to alpha 0.
                rl.setAlpha(1 - Math.min(percent, 1));
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {
            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {
            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {
            }

            // pageIndex is advanced before the request. loadMoreData undoes this on any failure,
            // so a failed page is requested again on the next pull.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex++;
                loadMoreData(refreshLayout, "1");
            }

            // Restores the default sort state: the zonghe header is marked active, sortZH is 0 and
            // the other flags are 1, no arrows or chip is selected, and the list restarts at page
            // 1. cateId and the price fields are left alone.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Cleared before the request because showData appends rather than replaces;
                // without this, the refreshed page would be added after the old items.
                productListToShow.clear();
                pageIndex = 1;
                sortName = "0";
                sort = "0";
                sortJG = 1;
                sortXL = 1;
                sortZK = 1;
                sortZH = 0;
                dicRate = "0";
                arrow_xiaoliang_down_show.setVisibility(View.GONE);
                arrow_xiaoliang_up_show.setVisibility(View.GONE);
                arrow_jiage_down_show.setVisibility(View.GONE);
                arrow_jiage_up_show.setVisibility(View.GONE);
                arrow_zhekou_down_show.setVisibility(View.GONE);
                arrow_zhekou_up_show.setVisibility(View.GONE);

                arrow_xiaoliang_down.setVisibility(View.GONE);
                arrow_xiaoliang_up.setVisibility(View.GONE);
                arrow_jiage_down.setVisibility(View.GONE);
                arrow_jiage_up.setVisibility(View.GONE);
                arrow_zhekou_down.setVisibility(View.GONE);
                arrow_zhekou_up.setVisibility(View.GONE);

                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                zonghe.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                zhekou_i_1.setBackgroundResource(R.drawable.shape_bg_gray);
                zhekou_i_2.setBackgroundResource(R.drawable.shape_bg_gray);
                zhekou_i_3.setBackgroundResource(R.drawable.shape_bg_gray);
                zhekou_i_4.setBackgroundResource(R.drawable.shape_bg_gray);

                zhekou_i_1_show.setBackgroundResource(R.drawable.shape_bg_gray);
                zhekou_i_2_show.setBackgroundResource(R.drawable.shape_bg_gray);
                zhekou_i_3_show.setBackgroundResource(R.drawable.shape_bg_gray);
                zhekou_i_4_show.setBackgroundResource(R.drawable.shape_bg_gray);

                // Any non-empty havehead keeps showData from rebuilding the banner, so a refresh
                // updates the products and cart badge but not the banner.
                refreshData(refreshLayout,"123");
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
            }

        });

    }

    /**
     * Runs on every return to the screen. It triggers a version check through AppUpdataManager
     * and, for a logged-in user, a coupon call, creating the UserModel first if it is missing.
     * Both run before super.onResume.
     */
    @Override
    protected void onResume() {
        if (manager != null) {
            manager = new AppUpdataManager(this);
        }
        Log.e(TAG, "执行了版本检测方法");
        manager._GetVersion();
        if (UserUitls.validateLogin()) {
            if (userModel == null) {
                userModel = new UserModel(GiftPurchaseNewActivity.this);
            }
            userModel.sendCoupon();
        }


        super.onResume();
    }

    /**
     * Runs once the window has focus, which is after layout, so the y position read here is valid.
     * It stores ll's on-screen y under the key mainStickyHeight, but only while the stored value
     * is 0. Any later non-zero value is never re-measured, and the scroll listener reads it back
     * on every scroll.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //等主窗口绘制结束后,将其高度写入本地保存
        if (hasFocus) {
            int mainStickyHeight = SharePreUtil.getInteger(mContext, "mainStickyHeight", 0);
            if (mainStickyHeight == 0) {
                int[] position = new int[2];
                ll.getLocationOnScreen(position);
                int stickyScreenHeight = position[1];
                SharePreUtil.putInteger(mContext, "mainStickyHeight", stickyScreenHeight);
            }
        }
    }

    //赋值透明度
    public void setAlpha(float alpha) {
        // Skips redundant view updates: repeated scroll events with the same target value cost
        // nothing.
        if (alpha != this.alpha) {
            this.alpha = alpha;
            search_bg.setAlpha(alpha);
        }
    }

    /**
     * The pull-to-refresh request. The server sort value comes from the sort field, which
     * onRefresh has just set to "0". A success with code "1" goes through showData, which rebuilds
     * the adapter over the already cleared list. Every outcome ends the refresh animation, so the
     * header never stays stuck.
     */
    private void refreshData(final RefreshLayout refreshLayout, final String havehead) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateIndex");
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        map.put("cateId", cateId);
        map.put("priceId", priceId);
        map.put("minPrice", minPrice);
        map.put("maxPrice", maxPrice);
        map.put("dicRate", dicRate);
        map.put("sortName", sortName);
        map.put("sort", sort);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize);
        map.put("havehead", havehead);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Gson returns null for an empty body, which is handled like a failure. A response
                // with any code other than "1" shows the server message and also ends the refresh
                // as failed.
                GiftMainResponse response = new Gson().fromJson(result, GiftMainResponse.class);
                if (response == null) {
                    refreshLayout.finishRefresh(false);
                    return;
                }
                if ("1".equals(response.getCode())) {
                    showData(response, havehead);
                    // The delay of 1000 ms keeps the success header visible for a second before it
                    // closes.
                    refreshLayout.finishRefresh(1000, true);
                } else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                    refreshLayout.finishRefresh(false);
                }
            }

            @Override
            public void onError(Throwable ex) {
                refreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * The pull-up request for the next page. Unlike refreshData, it sends the direction flag of
     * the active header instead of the sort field. It always sends havehead "1", so showData and
     * the banner are never involved; items are appended to productListToShow and the existing
     * adapter is notified.
     */
    private void loadMoreData(final RefreshLayout refreshLayout, final String havehead) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateIndex");
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        map.put("cateId", cateId);
        map.put("priceId", priceId);
        map.put("minPrice", minPrice);
        map.put("maxPrice", maxPrice);
        map.put("dicRate", dicRate);
        map.put("sortName", sortName);
        // Only sortName values "0" to "3" add a sort key. The shown code only ever assigns those
        // four values, so the key is always present.
        if ("0".equals(sortName)) {
            map.put("sort", String.valueOf(sortZH));
        } else if ("1".equals(sortName)) {
            map.put("sort", String.valueOf(sortXL));
        } else if ("2".equals(sortName)) {
            map.put("sort", String.valueOf(sortJG));
        } else if ("3".equals(sortName)) {
            map.put("sort", String.valueOf(sortZK));
        }
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize);
        map.put("havehead", havehead);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                GiftMainResponse response = new Gson().fromJson(result, GiftMainResponse.class);
                if (response == null) {
                    // Rolls back the increment from onLoadMore on a null parse, a non-"1" code or
                    // a network error, so pageIndex always points at the last page that actually
                    // loaded.
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    return;
                }
                if ("1".equals(response.getCode())) {
                    // With pageSize "10", a full page of 10 items is appended and
                    // finishLoadMore(1000) ends the load. A page of 1 to 9 items is appended and
                    // ended with finishLoadMore(1000, true, false). Zero items, or more than 10,
                    // append nothing and end the same way. pageIndex keeps its new value in all
                    // three cases.
                    if (response.getProductList().size() == Integer.valueOf(pageSize)) {
                        productListToShow.addAll(response.getProductList());
                        refreshLayout.finishLoadMore(1000);
                        adapterGiftMain.notifyDataSetChanged();
                    } else if (response.getProductList().size() > 0 && response.getProductList().size() < Integer.valueOf(pageSize)) {//0-次页小于默认页
                        productListToShow.addAll(response.getProductList());
                        adapterGiftMain.notifyDataSetChanged();
                        refreshLayout.finishLoadMore(1000, true, false);
                    } else {
                        refreshLayout.finishLoadMore(1000, true, false);
                    }
                } else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onError(Throwable ex) {
                pageIndex--;
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    /**
     * The initial load and the reload after a returning activity. It forces the zonghe state
     * (sortName "0", sort "0", sortZH 0) but keeps dicRate, the other flags, the arrow views and
     * the header colours as they were. A null parse and a network error are ignored silently, with
     * no toast and no retry.
     */
    private void initData(final String havehead) {
        sortName = "0";
        sort = "0";
        sortZH = 0;
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateIndex");
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        map.put("cateId", cateId);
        map.put("priceId", priceId);
        map.put("minPrice", minPrice);
        map.put("maxPrice", maxPrice);
        map.put("dicRate", dicRate);
        map.put("sortName", sortName);
        map.put("sort", sort);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize);
        map.put("havehead", havehead);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                GiftMainResponse response = new Gson().fromJson(result, GiftMainResponse.class);
                if (response == null) {
                    return;
                }
                if ("1".equals(response.getCode())) {
                    showData(response, havehead);
                } else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    /**
     * Appends the response's products to productListToShow; the caller must clear the list first
     * if a full reload is wanted. It then builds a fresh two-column layout manager and adapter, so
     * any earlier adapterGiftMain is replaced. It rebuilds the banner only for an empty havehead,
     * then updates the cart badge.
     */
    private void showData(GiftMainResponse response, String havehead) {
        productList = response.getProductList();
        productListToShow.addAll(productList);
        // The placeholder is only hidden here, never shown, so it keeps whatever visibility it had
        // when the list is empty.
        if (productListToShow.size() > 0) {
            empty.setVisibility(View.GONE);
        }
        // Turned off so the grid scrolls together with the outer MyScrollView instead of taking
        // scroll gestures for itself.
        recyclerView_goods.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mContext, 2);
        recyclerView_goods.setLayoutManager(gridLayoutManager2);
        adapterGiftMain = new AdapterGiftMain(mContext, productListToShow);
        recyclerView_goods.setAdapter(adapterGiftMain);
        adapterGiftMain.setOnItemClickLitener(new AdapterGiftMain.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                // The click reads from productListToShow at the time of the click, so it follows
                // later clears and appends, which keep the position in step with what the adapter
                // shows.
                startActivityForResult(new Intent(mContext, GoodsDetailsNewActivity.class).putExtra("pid", productListToShow.get(position).getPid()), 999);
            }
        });

        // Only initData("") from onCreate reaches this branch; the refresh and activity-result
        // paths pass "123", so the banner is built once per activity instance.
        if ("".equals(havehead)) {
            showBanner(response);
        }
        // The badge shows only a non-empty count other than "0". For example, "3" shows the badge
        // with text 3, while "0", "" or a null count hides it.
        if (response.getCartCount() != null && !"".equals(response.getCartCount())) {
            if ("0".equals(response.getCartCount())) {
                shop_car_count.setVisibility(View.GONE);
            } else {
                shop_car_count.setText(response.getCartCount());
                shop_car_count.setVisibility(View.VISIBLE);
            }
        } else {
            shop_car_count.setVisibility(View.GONE);
        }
    }

    /**
     * With at least one banner, the banner view is shown, the placeholder image is hidden and the
     * banner is configured and started. With none, the two are swapped. The click listener and the
     * notice text are set in both cases.
     */
    private void showBanner(GiftMainResponse response) {
        ArrayList<String> arrayList = new ArrayList<>();
        final List<ItemGiftBanner> bannerList = response.getBannerList();
        if (bannerList != null && bannerList.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner_empty.setVisibility(View.INVISIBLE);
            for (int i = 0; i < bannerList.size(); i++) {
                // Each image path from the server is relative and gets the same site prefix;
                // GlideImageLoader then loads the full URLs.
                arrayList.add("http://www.shop.example" + bannerList.get(i).getPic());
            }
            //设置banner样式(显示圆形指示器)
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            //设置指示器的位置（右）
            banner.setIndicatorGravity(BannerConfig.RIGHT);
//设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
//设置图片集合
            banner.setImages(arrayList);
//设置banner动画效果
            banner.setBannerAnimation(Transformer.DepthPage);
//设置是否自动轮播
            banner.isAutoPlay(true);
//设置轮播时间
            banner.setDelayTime(5000);
//banner设置方法全部调用完毕时最后调用
            banner.start();
        } else {
            banner.setVisibility(View.INVISIBLE);
            banner_empty.setVisibility(View.VISIBLE);
        }
        // Looks up the entry by the clicked position in the same bannerList that built the images,
        // so image i always opens link i.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The link is the site prefix plus the item's relative url. The stored userId is
                // added as a userid query parameter, and the banner title is passed as pageName
                // for BaseWebActivity.
                String url = "http://www.shop.example" + bannerList.get(position).getUrl();
                if (!"".equals(url)) {
                    Intent help = new Intent(mContext, BaseWebActivity.class);
                    help.putExtra("url", url + "?userid=" + SharePreUtil.getString(mContext, "userId", ""))
                        .putExtra("pageName", bannerList.get(position).getTitle());
                    startActivity(help);
                }
            }
        });

        // The notice text is set from the response even when there are no banners.
        tv_notice.setText(response.getNotic());


    }

    /**
     * Builds the ten static category entries, each a map with a name string and an icon drawable
     * id, as AdapterGiftMenu expects. List order is significant, because the click handler turns
     * position p into cateId p + 1.
     */
    public List<Map<String, Object>> getMenu() {
        List<Map<String, Object>> dataMenu = new ArrayList<>();
        Map<String, Object> map0 = new HashMap<>();
        map0.put("name", "精品箱包");
        map0.put("icon", R.drawable.icon_xiangbao);
        dataMenu.add(map0);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("name", "家居百货");
        map1.put("icon", R.drawable.icon_baihuo);
        dataMenu.add(map1);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("name", "服装配饰");
        map2.put("icon", R.drawable.icon_peishi);
        dataMenu.add(map2);
        Map<String, Object> map3 = new HashMap<>();
        map3.put("name", "食品酒水");
        map3.put("icon", R.drawable.icon_jiushui);
        dataMenu.add(map3);
        Map<String, Object> map4 = new HashMap<>();
        map4.put("name", "美妆个护");
        map4.put("icon", R.drawable.icon_gehu);
        dataMenu.add(map4);
        Map<String, Object> map5 = new HashMap<>();
        map5.put("name", "母婴用品");
        map5.put("icon", R.drawable.icon_muying);
        dataMenu.add(map5);
        Map<String, Object> map6 = new HashMap<>();
        map6.put("name", "汽车用品");
        map6.put("icon", R.drawable.icon_qiche);
        dataMenu.add(map6);
        Map<String, Object> map7 = new HashMap<>();
        map7.put("name", "家用电器");
        map7.put("icon", R.drawable.icon_dianqi);
        dataMenu.add(map7);
        Map<String, Object> map8 = new HashMap<>();
        map8.put("name", "数码办公");
        map8.put("icon", R.drawable.icon_shuma);
        dataMenu.add(map8);
        Map<String, Object> map9 = new HashMap<>();
        map9.put("name", "运动户外");
        map9.put("icon", R.drawable.icon_yundong);
        dataMenu.add(map9);
        return dataMenu;
    }

    /**
     * Routes every registered view through one switch. Sort headers and chips exist in a plain and
     * a _show copy; each pair shares the same state changes, and the copies differ only in the
     * scroll offset used before re-querying. Every re-query resets pageIndex to 1 and goes through
     * sortData with the active header's direction flag.
     */
    @Override
    public void onClick(
        View view) {
        switch (view.getId()) {
            case R.id.searchView:
                // Request code 999, like the other result launches. onActivityResult checks only
                // the result code, so any launched screen that returns 999 causes a reload.
                startActivityForResult(new Intent(mContext, GoodsSearchActivity.class), 999);
                break;

            case R.id.btnMessage:
                // Without a login, only a login prompt dialog appears; the notice screen opens
                // only for a logged-in user.
                if (!UserUitls.validateLogin()) {
                    DialogManager.showLoginDialog(this, "是否立即登录");
                } else {
                    startActivity(new Intent(mContext, NoticeManagerActivity.class));
                }
                break;

            //综合
            case R.id.zonghe:
                // The zonghe header. Other flags are reset to 1 and sortZH flips between 0 and 1.
                // Both directions hide every arrow, so zonghe has no arrow of its own, and its
                // sort value is sent as the flipped sortZH.
                sortName = "0";
                sortJG = 1;
                sortXL = 1;
                sortZK = 1;
                // For example, after initData has set sortZH to 0, the first tap makes it 1 and
                // sends sort=1, and a second tap sends sort=0. After another header has been used,
                // sortZH is 1, so the first tap here sends 0.
                if (sortZH == 0) {
                    sortZH = 1;
                } else {
                    sortZH = 0;
                }
                if (sortZH == 0) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                } else if (sortZH == 1) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }

                // pageIndex must return to 1 because sortData clears the list; asking for a later
                // page would show that page alone. The colour updates mark this header red on both
                // copies and all others in the normal text colour.
                pageIndex = 1;
                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                zonghe.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                sortData(sortZH);
                break;

            //销量
            case R.id.xiaoliang:
                // The xiaoliang header. For example, starting from sortXL 1, a tap flips it to 0,
                // shows only the up arrows and sends sort=0. A second tap gives 1, shows the down
                // arrows and sends sort=1.
                sortName = "1";
                sortZH = 1;
                sortJG = 1;
                sortZK = 1;
                if (sortXL == 0) {
                    sortXL = 1;
                } else {
                    sortXL = 0;
                }
                if (sortXL == 0) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.VISIBLE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.VISIBLE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                } else if (sortXL == 1) {
                    arrow_xiaoliang_down.setVisibility(View.VISIBLE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.VISIBLE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }

                pageIndex = 1;
                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zonghe.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                jiage.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                sortData(sortXL);

                break;

            //价格
            case R.id.jiage:
                // The jiage header, with the same flip-and-arrow scheme as xiaoliang but driving
                // sortJG and the jiage arrows.
                sortName = "2";
                sortZH = 1;
                sortXL = 1;
                sortZK = 1;
                if (sortJG == 0) {
                    sortJG = 1;
                } else {
                    sortJG = 0;
                }

                if (sortJG == 0) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.VISIBLE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.VISIBLE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                } else if (sortJG == 1) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.VISIBLE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.VISIBLE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }

                pageIndex = 1;
                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zonghe.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));

                sortData(sortJG);
                break;

            //折扣
            case R.id.zhekou:
                // The zhekou header, with the same scheme as xiaoliang but driving sortZK and the
                // zhekou arrows.
                sortName = "3";
                sortZH = 1;
                sortJG = 1;
                sortXL = 1;
                if (sortZK == 0) {
                    sortZK = 1;
                } else {
                    sortZK = 0;
                }
                if (sortZK == 0) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.VISIBLE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.VISIBLE);
                } else if (sortZK == 1) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.VISIBLE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.VISIBLE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }

                pageIndex = 1;
                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zonghe.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                zhekou.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                xiaoliang.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                sortData(sortZK);

                break;

            // A floating-copy chip: it changes the selection without scrolling. Tapping the
            // selected chip greys only that chip and its twin and sets dicRate to "0". Any other
            // tap selects this chip, greys the other three on both copies and sets dicRate to "1".
            case R.id.zhekou_i_1_show:
                if ("1".equals(dicRate)) {
                    zhekou_i_1.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_1_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "0";
                } else {
                    zhekou_i_1.setBackgroundResource(R.drawable.shape_bg_red_line);
                    zhekou_i_2.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4.setBackgroundResource(R.drawable.shape_bg_gray);

                    zhekou_i_1_show.setBackgroundResource(R.drawable.shape_bg_red_line);
                    zhekou_i_2_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "1";
                }
                // The re-query keeps the current header and sends its stored direction flag
                // unflipped, so changing a chip never reverses the sort order.
                pageIndex = 1;
                if ("0".equals(sortName)) {
                    sortData(sortZH);
                } else if ("1".equals(sortName)) {
                    sortData(sortXL);
                } else if ("2".equals(sortName)) {
                    sortData(sortJG);
                } else if ("3".equals(sortName)) {
                    sortData(sortZK);
                }
                break;

            // Floating chip 2, with the same toggle rules as chip 1 but using dicRate "2".
            case R.id.zhekou_i_2_show:
                if ("2".equals(dicRate)) {
                    zhekou_i_2.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "0";
                } else {
                    zhekou_i_1.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2.setBackgroundResource(R.drawable.shape_bg_red_line);
                    zhekou_i_3.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4.setBackgroundResource(R.drawable.shape_bg_gray);

                    zhekou_i_1_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2_show.setBackgroundResource(R.drawable.shape_bg_red_line);
                    zhekou_i_3_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "2";
                }
                pageIndex = 1;
                if ("0".equals(sortName)) {
                    sortData(sortZH);
                } else if ("1".equals(sortName)) {
                    sortData(sortXL);
                } else if ("2".equals(sortName)) {
                    sortData(sortJG);
                } else if ("3".equals(sortName)) {
                    sortData(sortZK);
                }
                break;

            // Floating chip 3, with the same toggle rules as chip 1 but using dicRate "3".
            case R.id.zhekou_i_3_show:
                if ("3".equals(dicRate)) {
                    zhekou_i_3.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "0";
                } else {
                    zhekou_i_1.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3.setBackgroundResource(R.drawable.shape_bg_red_line);
                    zhekou_i_4.setBackgroundResource(R.drawable.shape_bg_gray);

                    zhekou_i_1_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3_show.setBackgroundResource(R.drawable.shape_bg_red_line);
                    zhekou_i_4_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "3";
                }
                pageIndex = 1;
                if ("0".equals(sortName)) {
                    sortData(sortZH);
                } else if ("1".equals(sortName)) {
                    sortData(sortXL);
                } else if ("2".equals(sortName)) {
                    sortData(sortJG);
                } else if ("3".equals(sortName)) {
                    sortData(sortZK);
                }
                break;

            // Floating chip 4, with the same toggle rules as chip 1 but using dicRate "4".
            case R.id.zhekou_i_4_show:
                if ("4".equals(dicRate)) {
                    zhekou_i_4.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "0";
                } else {
                    zhekou_i_1.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4.setBackgroundResource(R.drawable.shape_bg_red_line);

                    zhekou_i_1_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4_show.setBackgroundResource(R.drawable.shape_bg_red_line);
                    dicRate = "4";
                }
                pageIndex = 1;
                if ("0".equals(sortName)) {
                    sortData(sortZH);
                } else if ("1".equals(sortName)) {
                    sortData(sortXL);
                } else if ("2".equals(sortName)) {
                    sortData(sortJG);
                } else if ("3".equals(sortName)) {
                    sortData(sortZK);
                }
                break;

            case R.id.rl_bendi:
                // Starts MainActivity with no extras, while rl_geren adds flag 1; this screen is
                // not finished in either case.
                startActivity(new Intent(mContext, MainActivity.class));
                break;

            case R.id.rl_gouwuche:
                // Opened for a result with flag 0; returning result code 999 from the cart reloads
                // the list through onActivityResult.
                startActivityForResult(new Intent(mContext, ShopCarActivity.class).putExtra("flag", 0), 999);
                break;

            case R.id.rl_geren:
                startActivity(new Intent(mContext, MainActivity.class).putExtra("flag", 1));
                break;

            /*******************************正常视图监听************************************/

            case R.id.zhekou_i_1: {

                // The plain-copy chips first scroll the page so the tapped chip rises to 110 dp
                // from the top of the screen. If the chip is already at or above that line, no
                // scroll happens.
                int[] location5 = new int[2];
                view.getLocationOnScreen(location5);
                int y5 = location5[1];

                // For example, a chip at y 1200 px on a density-3 screen has 110 dp = 330 px
                // subtracted, so the view scrolls by 870 px. The selection and re-query rules that
                // follow are the same as for the floating chip 1.
                int i5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
                if (y5 > i5) {
                    int i1 = y5 - i5;
                    scrollView.smoothScrollBy(0, i1);
                }

                if ("1".equals(dicRate)) {
                    zhekou_i_1.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_1_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "0";
                } else {
                    zhekou_i_1.setBackgroundResource(R.drawable.shape_bg_red_line);
                    zhekou_i_2.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4.setBackgroundResource(R.drawable.shape_bg_gray);

                    zhekou_i_1_show.setBackgroundResource(R.drawable.shape_bg_red_line);
                    zhekou_i_2_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "1";
                }
                pageIndex = 1;
                if ("0".equals(sortName)) {
                    sortData(sortZH);
                } else if ("1".equals(sortName)) {
                    sortData(sortXL);
                } else if ("2".equals(sortName)) {
                    sortData(sortJG);
                } else if ("3".equals(sortName)) {
                    sortData(sortZK);
                }
            }
            break;

            case R.id.zhekou_i_2: {

                // This is the same scroll to 110 dp followed by the chip-2 toggle with dicRate
                // "2".
                int[] location6 = new int[2];
                view.getLocationOnScreen(location6);
                int y6 = location6[1];

                int i6 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
                if (y6 > i6) {
                    int i1 = y6 - i6;
                    scrollView.smoothScrollBy(0, i1);
                }

                if ("2".equals(dicRate)) {
                    zhekou_i_2.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "0";
                } else {
                    zhekou_i_1.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2.setBackgroundResource(R.drawable.shape_bg_red_line);
                    zhekou_i_3.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4.setBackgroundResource(R.drawable.shape_bg_gray);

                    zhekou_i_1_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2_show.setBackgroundResource(R.drawable.shape_bg_red_line);
                    zhekou_i_3_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "2";
                }
                pageIndex = 1;
                if ("0".equals(sortName)) {
                    sortData(sortZH);
                } else if ("1".equals(sortName)) {
                    sortData(sortXL);
                } else if ("2".equals(sortName)) {
                    sortData(sortJG);
                } else if ("3".equals(sortName)) {
                    sortData(sortZK);
                }
            }
            break;

            case R.id.zhekou_i_3: {

                // This is the same scroll to 110 dp followed by the chip-3 toggle with dicRate
                // "3".
                int[] location7 = new int[2];
                view.getLocationOnScreen(location7);
                int y7 = location7[1];

                int i7 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
                if (y7 > i7) {
                    int i1 = y7 - i7;
                    scrollView.smoothScrollBy(0, i1);
                }

                if ("3".equals(dicRate)) {
                    zhekou_i_3.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "0";
                } else {
                    zhekou_i_1.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3.setBackgroundResource(R.drawable.shape_bg_red_line);
                    zhekou_i_4.setBackgroundResource(R.drawable.shape_bg_gray);

                    zhekou_i_1_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3_show.setBackgroundResource(R.drawable.shape_bg_red_line);
                    zhekou_i_4_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "3";
                }
                pageIndex = 1;
                if ("0".equals(sortName)) {
                    sortData(sortZH);
                } else if ("1".equals(sortName)) {
                    sortData(sortXL);
                } else if ("2".equals(sortName)) {
                    sortData(sortJG);
                } else if ("3".equals(sortName)) {
                    sortData(sortZK);
                }
            }
            break;

            case R.id.zhekou_i_4: {

                // This is the same scroll to 110 dp followed by the chip-4 toggle with dicRate
                // "4".
                int[] location8 = new int[2];
                view.getLocationOnScreen(location8);
                int y8 = location8[1];

                int i8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
                if (y8 > i8) {
                    int i1 = y8 - i8;
                    scrollView.smoothScrollBy(0, i1);
                }

                if ("4".equals(dicRate)) {
                    zhekou_i_4.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    dicRate = "0";
                } else {
                    zhekou_i_1.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4.setBackgroundResource(R.drawable.shape_bg_red_line);

                    zhekou_i_1_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_2_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_3_show.setBackgroundResource(R.drawable.shape_bg_gray);
                    zhekou_i_4_show.setBackgroundResource(R.drawable.shape_bg_red_line);
                    dicRate = "4";
                }
                pageIndex = 1;
                if ("0".equals(sortName)) {
                    sortData(sortZH);
                } else if ("1".equals(sortName)) {
                    sortData(sortXL);
                } else if ("2".equals(sortName)) {
                    sortData(sortJG);
                } else if ("3".equals(sortName)) {
                    sortData(sortZK);
                }
            }
            break;

            /*悬浮视图点击监听事件*/
            //综合
            case R.id.zonghe_show: {

                // The floating headers scroll so the tapped view sits 70 dp below the top, which
                // matches the title band used by the sticky threshold. For example, y 900 px at
                // density 3 gives 900 - 210 = 690 px of scroll. A view already within 70 dp is not
                // scrolled.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int y = location[1];

                int i = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
                if (y > i) {
                    int i1 = y - i;
                    scrollView.smoothScrollBy(0, i1);
                }


                // From here on, the steps match the plain zonghe case exactly, so both copies
                // leave the same sortName, flags, arrows and colours.
                sortName = "0";
                sortJG = 1;
                sortXL = 1;
                sortZK = 1;
                if (sortZH == 0) {
                    sortZH = 1;
                } else {
                    sortZH = 0;
                }
                if (sortZH == 0) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                } else if (sortZH == 1) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }

                pageIndex = 1;
                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                zonghe.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                sortData(sortZH);
            }
            break;

            //销量
            case R.id.xiaoliang_show: {

                int[] location3 = new int[2];
                view.getLocationOnScreen(location3);
                int y3 = location3[1];

                int i3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
                if (y3 > i3) {
                    int i1 = y3 - i3;
                    scrollView.smoothScrollBy(0, i1);
                }


                // This matches the plain xiaoliang case after the 70 dp scroll.
                sortName = "1";
                sortZH = 1;
                sortJG = 1;
                sortZK = 1;
                if (sortXL == 0) {
                    sortXL = 1;
                } else {
                    sortXL = 0;
                }
                if (sortXL == 0) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.VISIBLE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.VISIBLE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                } else if (sortXL == 1) {
                    arrow_xiaoliang_down.setVisibility(View.VISIBLE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.VISIBLE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }

                pageIndex = 1;
                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zonghe.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                jiage.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                sortData(sortXL);
            }
            break;

            //价格
            case R.id.jiage_show: {

                int[] location4 = new int[2];
                view.getLocationOnScreen(location4);
                int y4 = location4[1];

                int i4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
                if (y4 > i4) {
                    int i1 = y4 - i4;
                    scrollView.smoothScrollBy(0, i1);
                }


                // This matches the plain jiage case after the 70 dp scroll.
                sortName = "2";
                sortZH = 1;
                sortXL = 1;
                sortZK = 1;
                if (sortJG == 0) {
                    sortJG = 1;
                } else {
                    sortJG = 0;
                }
                if (sortJG == 0) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.VISIBLE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.VISIBLE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                } else if (sortJG == 1) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.VISIBLE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.VISIBLE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }

                pageIndex = 1;
                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zonghe.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                sortData(sortJG);
            }
            break;

            //折扣
            case R.id.zhekou_show: {

                int[] location2 = new int[2];
                view.getLocationOnScreen(location2);
                int y2 = location2[1];

                int i2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
                if (y2 > i2) {
                    int i1 = y2 - i2;
                    scrollView.smoothScrollBy(0, i1);
                }


                // This matches the plain zhekou case after the 70 dp scroll.
                sortName = "3";
                sortZH = 1;
                sortJG = 1;
                sortXL = 1;
                if (sortZK == 0) {
                    sortZK = 1;
                } else {
                    sortZK = 0;
                }
                if (sortZK == 0) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.GONE);
                    arrow_zhekou_up.setVisibility(View.VISIBLE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.GONE);
                    arrow_zhekou_up_show.setVisibility(View.VISIBLE);
                } else if (sortZK == 1) {
                    arrow_xiaoliang_down.setVisibility(View.GONE);
                    arrow_xiaoliang_up.setVisibility(View.GONE);
                    arrow_jiage_down.setVisibility(View.GONE);
                    arrow_jiage_up.setVisibility(View.GONE);
                    arrow_zhekou_down.setVisibility(View.VISIBLE);
                    arrow_zhekou_up.setVisibility(View.GONE);

                    arrow_xiaoliang_down_show.setVisibility(View.GONE);
                    arrow_xiaoliang_up_show.setVisibility(View.GONE);
                    arrow_jiage_down_show.setVisibility(View.GONE);
                    arrow_jiage_up_show.setVisibility(View.GONE);
                    arrow_zhekou_down_show.setVisibility(View.VISIBLE);
                    arrow_zhekou_up_show.setVisibility(View.GONE);
                }

                pageIndex = 1;
                zonghe_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zonghe.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                zhekou_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                zhekou.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                xiaoliang.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                xiaoliang_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));
                jiage_show.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color));

                sortData(sortZK);
            }
            break;

            default:
                break;
        }
    }


    /**
     * The re-query for header and chip changes. It clears the shown list immediately, then refills
     * it from the response and notifies the existing adapter instead of rebuilding it, so the
     * banner and cart badge are left untouched. The sort argument is the caller's direction flag,
     * not the sort field.
     */
    private void sortData(int sort) {
        // The list is emptied before the request returns, so the grid is blank until the response
        // arrives. A failed or non-"1" response leaves it empty.
        productListToShow.clear();
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetPlateIndex");
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        map.put("cateId", cateId);
        map.put("priceId", priceId);
        map.put("minPrice", minPrice);
        map.put("maxPrice", maxPrice);
        map.put("dicRate", dicRate);
        map.put("sortName", sortName);
        map.put("sort", String.valueOf(sort));
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize);
        // This is the field, not a parameter, so it is the empty string that the shown code never
        // changes.
        map.put("havehead", havehead);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The loading dialog is dismissed on both success and error when it is showing.
                // Nothing in the shown code shows it, so this is a no-op unless another path does.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                GiftMainResponse response = new Gson().fromJson(result, GiftMainResponse.class);
                if (response == null) {
                    return;
                }
                if ("1".equals(response.getCode())) {
                    productListToShow.addAll(response.getProductList());
                    // The null check covers a sort tap that arrives before the first showData has
                    // created the adapter; the items are still added, and they appear once an
                    // adapter exists.
                    if (adapterGiftMain != null) {
                        adapterGiftMain.notifyDataSetChanged();
                    }
                    // Unlike showData, this toggles the placeholder both ways, so an empty
                    // filtered page shows it.
                    if (response.getProductList().size() > 0) {
                        empty.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastHelper.getInstance()._toast(response.getMessage());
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
     * Reloads the list when any launched screen finishes with result code 999; the request code is
     * not checked. Other result codes leave the list as it was.
     */
    @Override
    protected void onActivityResult(
        int requestCode, int resultCode,
        Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 999) {
            // The list is cleared here because showData appends. initData is given "123", so the
            // banner is not rebuilt and the sort state is forced back to zonghe inside initData.
            productListToShow.clear();
            pageIndex = 1;
            initData("123");
        }
    }

    /**
     * Sends every back-key press to the two-press exit check. Because it returns false and never
     * calls super, no key is reported as handled here, and the back key does not finish the
     * activity directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)// KEYCODE_BACK表示回退键
        {
            exitBy2Click(mContext);
        }
        return false;

    }


    /**
     * 双击退出函数
     */
    public static void exitBy2Click(Context context) {
        Timer tExit = null;
        // The first press within any two-second window arms the flag and shows the toast. A second
        // press while the flag is still set sends the user to the home screen. The flag is static,
        // so the window is shared by every instance.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // A one-shot timer that clears the flag after 2000 ms on the timer's own thread, then
            // cancels itself so its thread ends.
            final Timer timer = new Timer();
            tExit = timer;
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    timer.cancel();
                    // 取消退出
                }
            }, 2000); // 2秒后重置退出标记

        } else {
            // Starts the launcher with the HOME category. FLAG_ACTIVITY_NEW_TASK is needed because
            // the context passed in may not be an Activity. The app's activities stay alive behind
            // the launcher.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
            try {
                // Removes the notification that was posted with this fixed id. Any failure here is
                // printed and swallowed, so it never blocks the move to the home screen.
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(100001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the AddActivity call in onCreate, so the application-wide activity registry
        // does not keep a destroyed instance.
        SampleApplicationLike.getInstance().removeActivity(this);
    }

}
