/*
 * Shows three tabbed pages in a ViewPager, and each tab is bound to the fragment at the same
 * index. The first page to show comes from the intent's "position" extra, which defaults to 0.
 * Tapping a tab moves the pager through onTabSelected, and swiping the pager moves the tab strip
 * through TabLayoutOnPageChangeListener, so the two stay in step. A static reference to the
 * running activity is set in onCreate and cleared in onDestroy.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorlalia.app.R;
import com.dorlalia.app.adapter.TabPagerAdapter;
import com.dorlalia.app.fragment.BaseFragment;
import com.dorlalia.app.fragment.DianneiFragment;
import com.dorlalia.app.fragment.ScencTab1Fragment;
import com.dorlalia.app.fragment.YueyueDaodianFragment;
import com.dorlalia.app.tools.Constants;

import java.util.ArrayList;
import java.util.List;

public class ScencActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private TabLayout tabs;
    private ViewPager tabVp;
    private TabPagerAdapter orderTabAdapter;
    private List<BaseFragment> fragments;
    private int position = 0;
    /**
     * Lets other code reach the live activity; it is null before onCreate and after onDestroy, so
     * callers have to check it.
     */
    public static ScencActivity instance;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scence);

        // Read before initView because initViewPager uses it to pick the starting page.
        position = getIntent().getIntExtra("position", 0);
        instance = this;
        initView();
    }

    private void initView() {

        initTab();

        initViewPager();

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTab() {
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        List<String> tabList = new ArrayList<String>();

        // The order of these titles must match the order of the fragments added in initViewPager,
        // since both are looked up by the same index.
        tabList.add(Constants.tab1Name);
        tabList.add("预约到店");
        tabList.add("店内点单");

        for (String item : tabList) {
            tabs.addTab(tabs.newTab().setText(item));
        }
    }

    private void initViewPager() {
        tabVp = (ViewPager) findViewById(R.id.tabVp);
        fragments = new ArrayList<BaseFragment>();
        fragments.add(ScencTab1Fragment.newInstance());
        fragments.add(YueyueDaodianFragment.newInstance());
        fragments.add(DianneiFragment.newInstance());

        // The adapter serves the fragments in list order, so page N is the fragment at index N.
        orderTabAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);

        tabVp.setAdapter(orderTabAdapter);

        tabVp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.setOnTabSelectedListener(this);

        // Set after both listeners are attached, so the tab strip highlights the same page the
        // pager opens on.
        tabVp.setCurrentItem(position);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tabVp.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static field so it does not keep pointing at a destroyed activity.
        instance = null;
    }
}
