/*
 * Shows evaluations on two tabs: a ViewPager holds MyEvalFragment at index 0 and
 * DaipingjiaFragment at index 1. Tab clicks move the pager, and swipes recolour the tabs through
 * setTabItem. A badge shows the count passed in the "messageCount" extra. The static instance is
 * set in onCreate and cleared in onDestroy, so other code can reach setMessageCount only while
 * this screen exists.
 */
package com.dorlalia.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.adapter.TabPagerAdapter;
import com.dorlalia.app.fragment.BaseFragment;
import com.dorlalia.app.fragment.DaipingjiaFragment;
import com.dorlalia.app.fragment.MyEvalFragment;

import java.util.ArrayList;
import java.util.List;

public class EvaluManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Non-null only between onCreate and onDestroy; callers must check it before use.
     */
    public static EvaluManageActivity instance;
    private LinearLayout tab1;
    private LinearLayout tab2;
    private ViewPager tabVp;
    private TextView tab1TextView;
    private TextView tab2TextView;
    private View tab1Line;
    private View tab2Line;
    private TextView count;
    private TabPagerAdapter tabPagerAdapter;
    private List<BaseFragment> fragments;
    private int messageCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_manager);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read before initView, because initTab passes it straight to the badge.
        messageCount = getIntent().getIntExtra("messageCount", 0);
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
        tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab1.setOnClickListener(this);
        tab1TextView = (TextView) findViewById(R.id.tab1TextView);
        tab1Line = findViewById(R.id.tab1Line);
        tab2 = (LinearLayout) findViewById(R.id.tab2);
        tab2.setOnClickListener(this);
        tab2TextView = (TextView) findViewById(R.id.tab2TextView);
        tab2Line = findViewById(R.id.tab2Line);
        count = (TextView) findViewById(R.id.count);
        setMessageCount(messageCount);
    }

    private void initViewPager() {
        tabVp = (ViewPager) findViewById(R.id.tabVp);
        fragments = new ArrayList<>();
        // Insertion order fixes the page index that onClick and setTabItem rely on.
        fragments.add(MyEvalFragment.newInstance());
        fragments.add(DaipingjiaFragment.newInstance());
        tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        tabVp.setAdapter(tabPagerAdapter);
        tabVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab headers in step when the user swipes.
                setTabItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                tabVp.setCurrentItem(0);
                // Called directly as well, because the pager does not report a selection when the
                // page is already current.
                setTabItem(0);
                break;
            case R.id.tab2:
                tabVp.setCurrentItem(1);
                setTabItem(1);
                break;
        }
    }

    /**
     * The selected tab gets the red text and a visible underline, and the other is greyed with its
     * line hidden; other positions change nothing.
     */
    private void setTabItem(int position) {
        switch (position) {
            case 0:
                tab1TextView.setTextColor(Color.parseColor("#cc0000"));
                tab1Line.setVisibility(View.VISIBLE);
                tab2TextView.setTextColor(Color.parseColor("#999999"));
                tab2Line.setVisibility(View.GONE);
                break;
            case 1:
                tab2TextView.setTextColor(Color.parseColor("#cc0000"));
                tab2Line.setVisibility(View.VISIBLE);
                tab1TextView.setTextColor(Color.parseColor("#999999"));
                tab1Line.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that the static field no longer points at a destroyed activity.
        instance = null;
    }

    /**
     * Example: 5 shows "5", 150 shows "99+", and 0 or a negative count hides the badge.
     */
    public void setMessageCount(int msgCount) {

        if (msgCount > 0 && msgCount <= 99) {
            count.setText(String.valueOf(msgCount));
            count.setVisibility(View.VISIBLE);
        } else if (msgCount > 99) {
            count.setText("99+");
            count.setVisibility(View.VISIBLE);
        } else {
            count.setVisibility(View.GONE);
        }
    }
}
