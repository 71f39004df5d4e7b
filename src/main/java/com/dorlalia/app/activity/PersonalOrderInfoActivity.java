/*
 * Shows the user's orders in four tabs, each backed by its own fragment page, and opens on the
 * page given by the PAGE_INDEX extra. initTab builds the tabs and initViewPager builds the pages
 * in the same order. Swiping moves the tab highlight through TabLayoutOnPageChangeListener, and
 * tapping a tab moves the pager through onTabSelected. setPage runs after the pager adapter has
 * been set.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.TabPagerAdapter;
import com.dorlalia.app.bean.ItemTab;
import com.dorlalia.app.fragment.BaseFragment;
import com.dorlalia.app.fragment.DaifahuoFragment;
import com.dorlalia.app.fragment.DaifukuaiFragment;
import com.dorlalia.app.fragment.DaijiedanFragment;
import com.dorlalia.app.fragment.DaishouhuoFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonalOrderInfoActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout orderTab;
    private ViewPager orderVp;
    private List<BaseFragment> fragments;
    private TabPagerAdapter orderTabAdapter;
    /**
     * Page to open first, from the intent; 0, the first tab, when the extra is absent.
     */
    private int PAGE_INDEX = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // Registered so the application's activity list can close it; onDestroy removes it.
        SampleApplicationLike.getInstance().AddActivity(this);
        PAGE_INDEX = getIntent().getIntExtra("PAGE_INDEX", 0);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SampleApplicationLike.getInstance().removeActivity(this);
    }

    private void initView() {
        initTab();
        initViewPager();
        setPage();
        findViewById(R.id.btnBack)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    private void initTab() {
        orderTab = (TabLayout) findViewById(R.id.orderTabs);
        // Fixed mode shares the bar width evenly among the four tabs.
        orderTab.setTabMode(TabLayout.MODE_FIXED);
        List<ItemTab> tabs = new ArrayList<>();
        tabs.add(new ItemTab(R.drawable.select_daifukuan, "待付款"));
        tabs.add(new ItemTab(R.drawable.select_daijiedan, "待接单"));
        tabs.add(new ItemTab(R.drawable.select_daifahuo, "待发货"));
        tabs.add(new ItemTab(R.drawable.select_daishouhuo, "待收货"));
        // Tab positions map one to one onto fragment positions in initViewPager, so both lists
        // must keep the same order.
        for (ItemTab item : tabs) {
            orderTab.addTab(orderTab
                    .newTab()
                    .setText(item.getName())
                    .setIcon(item.getIcon()));
        }

    }

    private void initViewPager() {
        orderVp = (ViewPager) findViewById(R.id.orderVp);
        fragments = new ArrayList<>();

        fragments
                .add(DaifukuaiFragment.newInstance());
        fragments
                .add(DaijiedanFragment.newInstance());
        fragments
                .add(DaifahuoFragment.newInstance());
        fragments
                .add(DaishouhuoFragment.newInstance());
        orderTabAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        orderVp.setAdapter(orderTabAdapter);
        // Pager-to-tab direction: a swipe selects the matching tab.
        orderVp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(orderTab));
        // Tab-to-pager direction; onTabSelected moves the pager to the tapped position.
        orderTab.setOnTabSelectedListener(this);
    }

    public void setPage() {
        // Example: PAGE_INDEX 2 opens the third page, DaifahuoFragment, and the page listener
        // highlights its tab.
        this.orderVp.setCurrentItem(PAGE_INDEX);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        orderVp.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


}
