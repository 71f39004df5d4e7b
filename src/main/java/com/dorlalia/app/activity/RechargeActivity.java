/*
 * Offers account recharge in two tabs, online payment and recharge card, on the shared tab-page
 * layout. The static instance is set in onCreate and cleared in onDestroy so that other code can
 * reach the open screen. initTabs also serves the other tab screens and links a TabLayout and a
 * ViewPager in both directions.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.adapter.TabPagerAdapter;
import com.dorlalia.app.fragment.BaseFragment;
import com.dorlalia.app.fragment.RechangeTab1Fragment;
import com.dorlalia.app.fragment.RechangeTab2Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Account recharge: online payment in the first tab, a recharge card in the second. The tabs
 * close this screen through instance once a recharge is done.
 */
public class RechargeActivity extends BaseActivity {
    /**
     * Null whenever no recharge screen is alive, so holders must check it before use.
     */
    public static RechargeActivity instance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        instance = this;
        ((TextView) findViewById(R.id.pageName)).setText("账户充值");
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(RechangeTab1Fragment.newInstance());
        fragments.add(RechangeTab2Fragment.newInstance());
        initTabs(this, fragments, "在线充值", "充值卡充值");
    }

    /** Binds two tabs to the pager of the shared tab-page layout, and back to finish. */
    static void initTabs(final BaseActivity activity, List<BaseFragment> fragments, String tab1, String tab2) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        final ViewPager tabVp = (ViewPager) activity.findViewById(R.id.tabVp);
        // Tabs are added in the same order as the fragments, so tab i shows fragment i.
        tabs.addTab(tabs.newTab().setText(tab1));
        tabs.addTab(tabs.newTab().setText(tab2));
        tabVp.setAdapter(new TabPagerAdapter(activity.getSupportFragmentManager(), fragments));
        // The two listeners keep tab and pager in step: swiping moves the tab indicator, and
        // tapping a tab switches the page.
        tabVp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(tabVp));
        activity.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared once the activity is destroyed, so code holding instance can tell that no
        // recharge screen is open.
        instance = null;
    }
}
