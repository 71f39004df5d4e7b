/*
 * Shows one store's page: a header filled from a single network reply, three tab fragments built
 * for the store id from the intent, a rotating notice of the store's activities, and buttons for
 * share, favourite, video and pay. onCreate builds the views and then calls getStoreHeadInfo,
 * whose callback stores shareData, response, videoUrl, storeNameStr and the favourite tag that the
 * click handlers read later, so share, favourite and pay do nothing until that reply has arrived.
 * When the store has activities, a Timer posts moveNext to the UI thread every 3.5 seconds, and
 * setView steps mCurrPos around the list while keeping the ViewFlipper small. onDestroy clears
 * weakReference, which every network callback checks before touching views, and stops the timer.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.ActiveAdapter;
import com.dorlalia.app.adapter.StorePagerAdapter;
import com.dorlalia.app.bean.ActivStr;
import com.dorlalia.app.bean.ItemStore;
import com.dorlalia.app.cn.BaseShare;
import com.dorlalia.app.cn.ShareData;
import com.dorlalia.app.fragment.BaseFragment;
import com.dorlalia.app.fragment.StoreTab1Fragment;
import com.dorlalia.app.fragment.StoreTab2Fragment;
import com.dorlalia.app.fragment.StoreTab3Fragment;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.response.StoreHeadResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.UIUtils;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.DialogManager;
import com.dorlalia.app.widget.MarqueeTextView;
import com.dorlalia.app.widget.NoScrollListView;
import com.dorlalia.app.widget.SnackbarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class StoreActivity extends BaseActivity implements View.OnClickListener {

    private ImageView storeHeadBackGroud, shoreAvatar, ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5, btnCollect, btVideo;
    private TextView storeName, tvFraction, storeAddress, storePayCount, tvListCount, tvNoticeCount;
    private Button btnPayTo;

    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the most recently created store
     * page while that page is alive.
     */
    public static StoreActivity instance = null;
    private ShareData shareData;
    private List<String> mTitleList = new ArrayList<>();
    private List<BaseFragment> mViewList = new ArrayList<>();
    /**
     * Used only as an alive flag: each network callback checks it for null, and onDestroy nulls it
     * so replies arriving after the page closes skip all view updates.
     */
    private WeakReference<FragmentActivity> weakReference;
    /**
     * Parsed header reply; the pay button reads the store owner and id from it, and it is null
     * before the reply and after onDestroy.
     */
    private StoreHeadResponse response;
    private String storeIdStr;
    /**
     * Starts empty so the video intent's url extra is an empty string rather than null until a
     * reply supplies a URL.
     */
    private String videoUrl = "";
    private RelativeLayout parentLayout;
    private CoordinatorLayout container;
    private String storeNameStr;
    private LinearLayout llActives, notice_parent_ll;
    private NoScrollListView activeList;
    private ActiveAdapter activeAdapter;
    private FrameLayout main_notice;
    private ViewFlipper notice_vf;
    /**
     * Timer and task are created together, only when the store has at least one activity, so both
     * stay null otherwise.
     */
    private Timer timer;
    private TimerTask task;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_main);
        // On API 19 and above the status bar is made translucent so the header image can draw
        // behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Registers with the application's activity list; onDestroy removes it again, so the two
        // calls must stay paired.
        SampleApplicationLike.getInstance().AddActivity(this);
        // Must be read before initView, because the three tab fragments receive the store id when
        // they are created there.
        storeIdStr = getIntent().getStringExtra("storeId");
        instance = this;
        weakReference = new WeakReference<FragmentActivity>(this);
        initView();
        // initView hides parentLayout and this shows it again at once, so the page is visible with
        // its layout defaults while the header request is still running.
        parentLayout.setVisibility(View.VISIBLE);
        getStoreHeadInfo();
    }

    private void initView() {
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        parentLayout.setVisibility(View.INVISIBLE);
        container = (CoordinatorLayout) findViewById(R.id.container);
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // shareData is built only in the header reply, so tapping share before that reply
                // is ignored.
                if (shareData != null) {
                    BaseShare.initSharePop(StoreActivity.this, R.layout.activity_store_main, shareData);
                }
            }
        });
        ViewPager mViewPager = (ViewPager) findViewById(R.id.storeView);
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.storeTabs);
        // The fragments and the three titles below are passed together to StorePagerAdapter, so
        // both lists must keep the same length and order.
        mViewList.add(StoreTab1Fragment.newInstance(storeIdStr));
        mViewList.add(StoreTab2Fragment.newInstance(storeIdStr));
        mViewList.add(StoreTab3Fragment.newInstance(storeIdStr));

        mTitleList.add("商品");
        mTitleList.add("评价");
        mTitleList.add("商家");
        //设置模式
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //添加tab选项卡
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));

        mViewPager.setAdapter(new StorePagerAdapter(getSupportFragmentManager(), mViewList, mTitleList));
        // With three pages, a limit of 2 keeps every fragment alive, so switching tabs never
        // recreates one.
        mViewPager.setOffscreenPageLimit(2);
        //将TabLayout和ViewPager关联起来。
        mTabLayout.setupWithViewPager(mViewPager);
        findViewById(R.id.btnBack).setOnClickListener(this);
        storeHeadBackGroud = (ImageView) findViewById(R.id.storeHeadBackGroud);
        // Draws a black overlay with alpha 0x77, about 47 percent (119 of 255), over the
        // background image so the header text stays readable.
        storeHeadBackGroud.setColorFilter(Color.parseColor("#77000000"));
        shoreAvatar = (ImageView) findViewById(R.id.shoreAvatar);
        ratingBar1 = (ImageView) findViewById(R.id.ratingBar1);
        ratingBar2 = (ImageView) findViewById(R.id.ratingBar2);
        ratingBar3 = (ImageView) findViewById(R.id.ratingBar3);
        ratingBar4 = (ImageView) findViewById(R.id.ratingBar4);
        ratingBar5 = (ImageView) findViewById(R.id.ratingBar5);
        btnCollect = (ImageView) findViewById(R.id.btnCollect);
        btnCollect.setOnClickListener(this);
        storeName = (TextView) findViewById(R.id.storeName);
        tvFraction = (TextView) findViewById(R.id.tvFraction);
        storeAddress = (MarqueeTextView) findViewById(R.id.storeAddress);
        llActives = (LinearLayout) findViewById(R.id.llActives);
        llActives.setOnClickListener(this);
        // Starts empty; the header reply fills it with setList.
        activeAdapter = new ActiveAdapter(this, R.layout.store_head_aciton_message);
        activeList = (NoScrollListView) findViewById(R.id.activeList);
        activeList.setAdapter(activeAdapter);
        tvListCount = (TextView) findViewById(R.id.tvListCount);
        storePayCount = (TextView) findViewById(R.id.storePayCount);
        btnPayTo = (Button) findViewById(R.id.btnPayTo);
        btnPayTo.setOnClickListener(this);
        btVideo = (ImageView) findViewById(R.id.btVideo);
        btVideo.setOnClickListener(this);
        main_notice = (FrameLayout) findViewById(R.id.main_notice);
        // The notice layout is inflated without a parent and then added to main_notice; its
        // ViewFlipper receives one new item per moveNext tick.
        notice_parent_ll = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_notice, null);
        tvNoticeCount = (TextView) notice_parent_ll.findViewById(R.id.tvNoticeCount);
        notice_vf = (ViewFlipper) notice_parent_ll.findViewById(R.id.homepage_notice_vf);
        main_notice.addView(notice_parent_ll);
        main_notice.setOnClickListener(this);
        // Tapping an entry in the expanded list collapses back to the one-line notice, the same
        // toggle as tapping llActives in onClick.
        activeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                llActives.setVisibility(View.GONE);
                main_notice.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Index into the activity list of the notice last shown; it starts at 0, so the first tick
     * shows index 1 when the list has two or more entries.
     */
    private int mCurrPos;

    /**
     * Runs on the UI thread once per timer tick; the list must be non-empty, which the header
     * reply checks before scheduling the timer.
     */
    private void moveNext(List<ActivStr> list) {

        tvNoticeCount.setText(list.size() + "个活动");
        // The count label is refreshed on every tick and shown only when there is more than one
        // activity.
        tvNoticeCount.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
        setView(mCurrPos, mCurrPos + 1, list);
        // Animations are set before showNext so the newly added child slides in from the bottom
        // while the old one slides out.
        notice_vf.setInAnimation(this, R.anim.in_bottomtop);
        notice_vf.setOutAnimation(this, R.anim.out_bottomtop);
        notice_vf.showNext();
    }

    /**
     * Wraps next around the list in both directions: past the end it becomes 0, below zero it
     * becomes the last index. Example with 3 items: mCurrPos 0 shows 1, then 2, then next 3 wraps
     * to 0. With one item next is always 0.
     */
    private void setView(int curr, int next, List<ActivStr> list) {
        View noticeView = getLayoutInflater().inflate(R.layout.notice_item, null);
        TextView notice_tv = (TextView) noticeView.findViewById(R.id.msgFan);
        ImageView messageType = (ImageView) noticeView.findViewById(R.id.msgType);
        if (curr < next) {
            if (next > list.size() - 1)//向右滚动最后一条
            {
                next = 0;
            }
        } else if (curr > next) {
            if (next < 0) {
                next = list.size() - 1;
            }
        }
        notice_tv.setText(list.get(next).getContent());
        // Picks the icon by the activity type code; any other value leaves the icon the notice
        // layout already has.
        switch (list.get(next).getType()) {
            case "1":
                messageType.setImageResource(R.drawable.fan);
                break;
            case "2":
                messageType.setImageResource(R.drawable.jian);
                break;
            case "3":
                messageType.setImageResource(R.drawable.zhe);
                break;
            default:
                break;
        }
        notice_tv.setTextColor(Color.WHITE);
        // Removes the oldest child once two are present, so after the add the flipper holds at
        // most the outgoing and incoming notices and never grows with each tick.
        if (notice_vf.getChildCount() > 1) {
            notice_vf.removeViewAt(0);
        }
        notice_vf.addView(noticeView, notice_vf.getChildCount());
        // Stores the index after wrapping, so the next tick continues from the item just shown.
        mCurrPos = next;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btVideo:
                Intent intent = new Intent(this, VideoActivity.class);
                // videoUrl and storeNameStr are set only by the header reply; the button is hidden
                // there when the reply has no video URL.
                intent.putExtra("url", videoUrl);
                intent.putExtra("pageName", storeNameStr + "--可视厨房");
                intent.putExtra("phone", "");
                startActivity(intent);
                break;
            case R.id.btnCollect:
                // the favourite state is only known once the store info has loaded
                if (btnCollect.getTag() == null)
                    break;
                // The tag holds the isFav value from the reply, or 1 or 0 after a successful add
                // or cancel; 0 means not yet a favourite, so it adds, and any other value cancels.
                int isF = (int) btnCollect.getTag();
                if (isF == 0)
                    AddUserFav();
                else
                    CancelFav();
                break;
            case R.id.btnPayTo:
                // Needs a loaded reply with at least one store; a user who is not logged in gets
                // the login dialog instead.
                if (response!=null&&!ListUtils.isEmpty(response.getStoreInfo())) {
                    if (!UserUitls.validateLogin()) {
                        DialogManager.showLoginDialog(this, "是否立即登录");
                        return;
                    } else {
                        // Blocks users from paying their own store by comparing the current user
                        // id with the store's owner.
                        if (UserUitls.getUserId().equals(response.getStoreInfo().get(0).getStoreUser())) {
                            ToastHelper.getInstance()._toast("请勿购买自家商品!");
                            return;
                        }
                        Intent data = new Intent(this, PayToStoreActivity.class);
                        // Passes the name shown in the header and the id from the reply's first
                        // store, matching what the header reply displayed.
                        data.putExtra("storeName", storeName.getText().toString());
                        data.putExtra("storeId", response.getStoreInfo().get(0).getId());
                        startActivity(data);
                    }
                }
                break;
            case R.id.main_notice:
                llActives.setVisibility(View.VISIBLE);
                main_notice.setVisibility(View.GONE);
                break;
            case R.id.llActives:
                llActives.setVisibility(View.GONE);
                main_notice.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    private void getStoreHeadInfo() {
        // Coordinates come from shared preferences and default to empty strings, which are sent
        // unchanged.
        String Lng = SharePreUtil.getString(this, "Lng", "");
        String Lat = SharePreUtil.getString(this, "Lat", "");
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetStoreHeadInfo");
        map.put("storeId", storeIdStr);
        map.put("userId", UserUitls.getUserId());
        map.put("Lng", Lng);
        map.put("Lat", Lat);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // A null weakReference means onDestroy has run, so the reply is dropped without
                // touching views.
                if (weakReference != null) {
                    // The parsed reply is kept even when the code is not "1", which is why the pay
                    // button also checks that the store list is non-empty.
                    response = new Gson().fromJson(result, StoreHeadResponse.class);
                    if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                        if (!ListUtils.isEmpty(response.getStoreInfo())) {
                            // Only the first store in the reply is used for every header field and
                            // for the share data.
                            final ItemStore store = response.getStoreInfo().get(0);
                            shareData = new ShareData();
                            shareData.setTitle(store.getStoreName());
                            shareData.setComment("");
                            shareData.setContent("好人好店好服务，优品优价优主顾！示例商城 " + store.getStoreName());
                            // The share link carries the store id and the current user's id as
                            // shareId.
                            shareData.setShareUrl("http://www.shop.example/m/store/storeHome.aspx?Id=" + store.getId() + "&shareId=" + UserUitls.getUserId());
                            shareData.setLinkUrl("http://www.shop.example" + store.getLogo());
                            storeNameStr = store.getStoreName();
                            // Background and avatar load the same logo; skipping the memory cache
                            // makes each load come from disk or the network.
                            Glide.with(getApplicationContext())
                                    .load("http://www.shop.example" + store.getLogo())
                                    .centerCrop()
                                    .dontAnimate()
                                    .skipMemoryCache(true)
                                    .error(R.drawable.defaut_image)
                                    .into(storeHeadBackGroud);
                            Glide.with(getApplicationContext())
                                    .load("http://www.shop.example" + store.getLogo())
                                    .centerCrop()
                                    .dontAnimate()
                                    .skipMemoryCache(true)
                                    .error(R.drawable.defaut_image)
                                    .into(shoreAvatar);
                            Glide.with(getApplicationContext()).load(R.drawable.video).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(btVideo);
                            // Without a video URL the button is hidden, so the empty default in
                            // videoUrl is never opened from a tap.
                            if (TextUtils.isEmpty(response.getVideoUrl())) {
                                btVideo.setVisibility(View.GONE);
                            } else {
                                videoUrl = response.getVideoUrl();
                                btVideo.setVisibility(View.VISIBLE);
                            }
                            storeName.setText(store.getStoreName());
                            double grade = store.getStoreGrade();
                            // The numeric grade drives the five star images and is also shown as
                            // text with a suffix.
                            UIUtils.setStar(ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5, grade);
                            tvFraction.setText(store.getStoreGrade() + "分");
                            storeAddress.setText(store.getSummary());
                            storePayCount.setText(store.getStorePayCount() + "单");
                            // When isShow is "1", an indefinite snackbar says the current location
                            // is outside the delivery range, with a button to dismiss it.
                            if ("1".equals(response.getIsShow())) {
                                SnackbarUtil.IndefiniteSnackbar(container, "当前位置不在配送范围", Snackbar.LENGTH_LONG, Color.parseColor("#000000"), Color.parseColor("#e5FEF2BD"), "知道了", Color.parseColor("#000000")).show();
                            }
                            // With no activities both the list and the rotating notice are hidden
                            // and no timer is started.
                            if (ListUtils.isEmpty(store.getActivStr())) {
                                llActives.setVisibility(View.GONE);
                                main_notice.setVisibility(View.GONE);
                            } else {
                                main_notice.setVisibility(View.VISIBLE);
                                // The task captures this store, so every tick rotates the same
                                // list; Timer runs on a background thread, so the view work is
                                // posted with runOnUiThread.
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                moveNext(store.getActivStr());
                                                Log.d("Task", "下一个");
                                            }
                                        });
                                    }
                                };
                                timer = new Timer();
                                // Zero delay shows the first rotation at once, then every 3500 ms
                                // until onDestroy cancels the timer.
                                timer.schedule(task, 0, 3500);
                                tvListCount.setText(store.getActivStr().size() + "个活动");
                                tvListCount.setVisibility(store.getActivStr().size() > 1 ? View.VISIBLE : View.GONE);
                                // The collapsed notice is shown first; the full list appears only
                                // after the user taps the notice.
                                activeAdapter.setList(store.getActivStr());
                            }
                            // storePay of 1 shows the pay button and order count; any other value
                            // makes them INVISIBLE, which keeps their layout space.
                            btnPayTo.setVisibility(store.getStorePay() == 1 ? View.VISIBLE : View.INVISIBLE);
                            storePayCount.setVisibility(store.getStorePay() == 1 ? View.VISIBLE : View.INVISIBLE);
                            // Icon and tag are set together from isFav; the tag is what the
                            // favourite click reads.
                            btnCollect.setImageResource(response.getIsFav() == 0 ? R.drawable.collect : R.drawable.collect_red);
                            btnCollect.setTag(response.getIsFav());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Network errors are shown as a toast only while the page is still alive.
                if (weakReference != null && ex != null) {
                    ToastHelper.getInstance()._toast(ex.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing instance and weakReference here makes late callbacks skip their work, and
        // cancelling the timer stops further moveNext posts.
        instance = null;
        shareData = null;
        weakReference = null;
        SampleApplicationLike.getInstance().removeActivity(this);
        if (timer != null) {
            timer.cancel();
        }
        // timer and task are assigned together, so a non-null timer means task is set as well.
        if (timer != null) {
            task.cancel();
        }

        response = null;
        super.onDestroy();
    }

    /**
     * The store name is filled only by the header reply, so no request is sent before it has
     * loaded.
     */
    private void AddUserFav() {
        String name = storeName.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            Map<String, String> map = new HashMap<>();
            map.put("action", "AddUserFav");
            map.put("userId", UserUitls.getUserId());
            map.put("itemId", storeIdStr);
            map.put("itemName", name);
            // Uses the same favType value as CancelFav, so add and cancel refer to the same kind
            // of favourite.
            map.put("favType", "4");
            Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
                @Override
                public void onResponse(String result) {
                    MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                    if (weakReference != null) {
                        if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                            btnCollect.setImageResource(R.drawable.collect_red);
                            // Tag 1 makes the next tap on the button cancel the favourite.
                            btnCollect.setTag(1);
                        }
                        // Any non-empty reply shows the server's message, whether or not the add
                        // succeeded.
                        if (!TextUtils.isEmpty(result)) ToastHelper.getInstance()._toast(response.getMessage());
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    if (weakReference != null && ex != null) {
                        ToastHelper.getInstance()._toast(ex.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Unlike AddUserFav, no store name is needed, so this request can be sent as soon as the tag
     * is set.
     */
    private void CancelFav() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "CancelFav");
        map.put("userId", UserUitls.getUserId());
        map.put("itemId", storeIdStr);
        map.put("favType", "4");
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                if (weakReference != null) {
                    if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                        btnCollect.setImageResource(R.drawable.collect);
                        // Tag 0 makes the next tap on the button add the favourite again.
                        btnCollect.setTag(0);
                    }
                    if (!TextUtils.isEmpty(result)) ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (weakReference != null && ex != null) {
                    ToastHelper.getInstance()._toast(ex.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back finishes the page directly and returns false; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
