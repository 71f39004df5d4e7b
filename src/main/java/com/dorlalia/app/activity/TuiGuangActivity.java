/*
 * Shows promotion totals and a paged list of referral records for the current user, optionally
 * filtered by a date chosen in a picker. _GetRecommendList posts the shared fields haveHead,
 * curTime and pageIndex. An empty haveHead marks a first-page load that also refreshes the summary
 * totals, while load-more sets it non-empty so only rows are appended. Picking a date or pulling
 * to refresh resets to page 1 with an empty haveHead, and load-more advances the page. onCreate
 * builds the views before the picker and the first request, since their callbacks write into those
 * views.
 */
package com.dorlalia.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.TuiGuangAdapter;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.TuiGuangResponse;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @purpose: 推广
 */
public class TuiGuangActivity extends BaseActivity implements View.OnClickListener {


    /**
     * When empty, the response's summary totals are written to the header. The load-more listener
     * sets it non-empty so later pages leave the totals alone.
     */
    private String haveHead = "";

    private ListView listView;
    private TuiGuangAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    private TextView allCount, oneCount, secCount;
    private TextView allMoney, oneMoney, secMoney;

    private int pageIndex = 1;
    /**
     * Also the cut-off for paging: a page shorter than this turns load-more off.
     */
    private int pageSize = 20;
    private TimePickerView pvTime;
    private TextView currTime;

    /**
     * Starts empty, so the first request carries no date until one is picked.
     */
    private String curTime = "";//格式化 yyyyMMdd

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuiguang);
        initView();
        initTimePicker();
        _GetRecommendList();
    }

    private void initView() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        View tvMessage = findViewById(R.id.tvMessage);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        adapter = new TuiGuangAdapter(this);
        listView.setAdapter(adapter);
        // The empty view is shown whenever the adapter has no rows.
        listView.setEmptyView(tvMessage);
        currTime = (TextView) findViewById(R.id.currTime);
        currTime.setOnClickListener(this);
        allCount = (TextView) findViewById(R.id.allCount);
        oneCount = (TextView) findViewById(R.id.oneCount);
        secCount = (TextView) findViewById(R.id.secCount);
        allMoney = (TextView) findViewById(R.id.allMoney);
        oneMoney = (TextView) findViewById(R.id.oneMoney);
        secMoney = (TextView) findViewById(R.id.secMoney);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.currTime:
                pvTime.show();
                break;
        }
    }

    //推广
    private void _GetRecommendList() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetRecommendList");
        map.put("haveHead", haveHead);
        map.put("userId", UserUitls.getUserId());
        map.put("curTime", curTime);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                TuiGuangResponse response = gson.fromJson(result, TuiGuangResponse.class);
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    // The total count and total money are shown in red through an HTML font tag.
                    // The per-level lines use a newline to stack each label over its value.
                    if (TextUtils.isEmpty(haveHead)) {
                        allCount.setText(Html.fromHtml("推广总数<font color = '#cc0000'>" + response.getAllCount() + "</font>个"));
                        oneCount.setText("一级\n" + response.getOneCount() + "个");
                        secCount.setText("二级\n" + response.getSecCount() + "个");

                        allMoney.setText(Html.fromHtml("奖励总额<font color = '#cc0000'>" + response.getAllMoney() + "</font>元"));
                        oneMoney.setText("一级\n" + response.getOneMoney() + "元");
                        secMoney.setText("二级\n" + response.getSecMoney() + "元");
                    }
                    // Page 1 replaces the rows and re-enables load-more, while later pages append.
                    if (pageIndex == 1) {
                        refreshLayout.finishRefreshing();
                        refreshLayout.setEnableLoadmore(true);
                        adapter.setList(response.getDataList());
                    } else {
                        refreshLayout.finishLoadmore();
                        adapter.loadMore(response.getDataList());
                    }
                    // Example: with pageSize 20, a page of 12 records gives 20 > 12 and load-more
                    // stops. A full page of 20 keeps it available.
                    if (pageSize > response.getDataList().size())
                        refreshLayout.setEnableLoadmore(false);
                } else if (pageIndex == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (pageIndex == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    // Stepping back undoes the increment made in onLoadMore, so the next load-more
                    // asks for the same page again.
                    pageIndex -= 1;
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private void initTimePicker() {
        // The picker opens on today. set(year, month, date) leaves the current time-of-day fields
        // as they are.
        Calendar selectedDate = Calendar.getInstance();
        long times = System.currentTimeMillis();
        selectedDate.setTimeInMillis(times);
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH);
        int date = selectedDate.get(Calendar.DATE);
        selectedDate.set(year, month, date);
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here is January and 11 below is December. These two
        // calendars bound the selectable range.
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2099, 11, 31);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The server gets the date as digits with no separators, while the label shows a
                // dotted form. Both come from the same picked Date.
                curTime = getTime(date, "yyyyMMdd");
                currTime.setText(getTime(date, "yyyy.MM.dd"));
                // A new date restarts from page 1 and refreshes the summary totals.
                haveHead = "";
                pageIndex = 1;
                _GetRecommendList();
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setCancelColor(ContextCompat.getColor(this, R.color.app_red))
                .setSubmitColor(ContextCompat.getColor(this, R.color.app_red))
                .isDialog(false)
                .setOutSideCancelable(true)
                .setDividerColor(Color.BLACK)
                .setContentSize(20)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    private String getTime(Date date, String rule) {
        // A new formatter is built on each call, using the default locale.
        SimpleDateFormat format = new SimpleDateFormat(rule);
        return format.format(date);
    }

    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            haveHead = "";
            pageIndex = 1;
            _GetRecommendList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            // Any non-empty value works here, because the callback only tests haveHead for
            // emptiness.
            haveHead = "not head";
            pageIndex += 1;
            _GetRecommendList();
        }
    }
}
