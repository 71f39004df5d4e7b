/*
 * Hosts four bottom tabs over a pager that does not swipe; the second tab opens
 * GiftPurchaseNewActivity instead of a page. It registers with SampleApplicationLike and holds a
 * static instance while alive, and onDestroy undoes both. A launch extra "flag" equal to 1 opens
 * the personal center at index 3. The back key relaunches GiftPurchaseNewActivity instead of
 * leaving, and every key event is consumed. showMessage sets bottom-tab badges from any thread by
 * posting to the UI thread.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.activitynew.GiftPurchaseNewActivity;
import com.dorlalia.app.adapter.MainPagerAdapter;
import com.dorlalia.app.bean.TabEntity;
import com.dorlalia.app.fragment.CartFragment;
import com.dorlalia.app.fragment.EmptyFragment;
import com.dorlalia.app.fragment.MainHomeFragment;
import com.dorlalia.app.fragment.PersonalFragment;
import com.dorlalia.app.net.UserModel;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.updata.AppUpdataManager;
import com.dorlalia.app.widget.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    public static MainActivity instance = null;
    private CommonTabLayout mTabLayout;
    private UserModel userModel;
    private NoSlideViewPager viewPagerMain;
    private AppUpdataManager manager;
    private int currPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SampleApplicationLike.getInstance().AddActivity(this);
        // Marks that the main screen has been reached at least once.
        SharePreUtil.putBoolean(this, "firstInstall", false);
        instance = this;
        userModel = new UserModel(this);
        createTab();
        initView();

        // With no flag, the extra defaults to 0 and setCurrentPage(0) is called while currPage
        // still holds its field default of 0, so the pager stays on item 0 as set in initView.
        if (getIntent().getIntExtra("flag", 0) == 1) {
            setCurrentPageNew(3);
        } else {
            setCurrentPage(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SampleApplicationLike.getInstance().removeActivity(this);
        // Clears the static reference only if it still points at this activity, so a newer
        // instance is not wiped by an older one's destroy.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Returns a new list on each call. The order must match initFragments: index 0 home, 1 online
     * mall, 2 cart, 3 personal center. Each entry takes a title and two icons.
     */
    private ArrayList<CustomTabEntity> createTab() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("首页", R.drawable.icon_home_selected, R.drawable.icon_home));
        mTabEntities.add(new TabEntity("在线商城", R.drawable.icon_zaixian, R.drawable.icon_zaixian));
        mTabEntities.add(new TabEntity("购物车", R.drawable.icon_shopping_car_tianchong, R.drawable.icon_shopping_car));
        mTabEntities.add(new TabEntity("个人中心", R.drawable.icon_personal_tianchong, R.drawable.icon_personal_main));
        return mTabEntities;
    }

    /**
     * Index 1 holds EmptyFragment because selecting tab 1 starts an activity instead of showing a
     * page.
     */
    private List<Fragment> initFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MainHomeFragment.newInstance());
        fragments.add(EmptyFragment.newInstance());
        fragments.add(CartFragment.newInstance());
        fragments.add(PersonalFragment.newInstance());

        return fragments;
    }

    /**
     * Moves the pager and tab only while currPage is not 0, that is after a tab other than home
     * was selected; otherwise the call has no effect.
     */
    public void setCurrentPage(int position) {
        if (currPage != 0) {
            viewPagerMain.setCurrentItem(position, true);
            mTabLayout.setCurrentTab(position);
        }
    }

    /**
     * Switches unconditionally, so the flag path in onCreate works even while currPage is 0.
     */
    public void setCurrentPageNew(int position) {
        viewPagerMain.setCurrentItem(position, true);
        mTabLayout.setCurrentTab(position);
    }

    private void initView() {
        viewPagerMain = (NoSlideViewPager) findViewById(R.id.viewPagerMain);
        MainPagerAdapter mAdapter = new MainPagerAdapter(getSupportFragmentManager(), initFragments());
        viewPagerMain.setAdapter(mAdapter);
        viewPagerMain.setCurrentItem(0);
        // Keeps one page on each side of the current page alive in memory.
        viewPagerMain.setOffscreenPageLimit(1);

        mTabLayout = (CommonTabLayout) findViewById(R.id.mainBottom);
        mTabLayout.setTabData(createTab());
        mTabLayout.setIconMargin(2f);
        mTabLayout.setUnderlineColor(Color.parseColor("#f4f4f4"));
        mTabLayout.setUnderlineHeight(0.5f);
        mTabLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        mTabLayout.setUnderlineGravity(Gravity.TOP);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab 1 records currPage but leaves the pager where it is and opens the gift
                // purchase screen instead.
                if (position != 1) {
                    currPage = position;
                    viewPagerMain.setCurrentItem(position);
                } else {
                    currPage = position;
                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of that activity in
                    // the task instead of stacking a new one.
                    startActivity(new Intent(mContext, GiftPurchaseNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * 显示或隐藏底部标签上的消息数
     */
    public void showMessage(final int position, final int count) {

        // Before initView runs there is no tab layout, so the call does nothing.
        if (mTabLayout != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A positive count shows the badge and a count of 0 or less hides it; position
                    // 3 uses a wider negative left margin, -20 instead of -10.
                    if (count > 0) {
                        mTabLayout.showMsg(position, count);
                        if (position == 3) {
                            mTabLayout.setMsgMargin(position, -20, 5);
                        } else {
                            mTabLayout.setMsgMargin(position, -10, 5);
                        }

                    } else {
                        mTabLayout.hideMsg(position);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes this screen; it brings the gift purchase activity forward with the
        // same flags as tab 1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //禁止后退键
            startActivity(new Intent(mContext, GiftPurchaseNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        return true; //禁止其他键
    }
}
