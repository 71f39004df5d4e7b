/*
 * Shows a paged, pull-to-refresh list for the section named by the "pageName" intent extra, and
 * also shows that name as the title. initView creates an AccountModel and hands it the list
 * adapter and the refresh layout. The model's _GetNetDATA is then called with the page name, page
 * number and page size for the first load, for each pull-down and for each load-more.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.AccountBaseAdpter;
import com.dorlalia.app.net.AccountModel;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;

public class AllconsumedActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate before initView, which uses it for the title and the
     * adapter; it is null if the extra is absent.
     */
    private String pageName;
    private TwinklingRefreshLayout refreshLayout;
    private AccountBaseAdpter adpter;
    private AccountModel model;
    /**
     * 1-based page requested next; it is reset to 1 on refresh and raised by one on each
     * load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 10;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allconsumed);
        pageName = getIntent().getStringExtra("pageName");

        // Must run before the fetch, because model is only created inside initView, so calling
        // _GetNetDATA first would hit a null field.
        initView();
        model._GetNetDATA(pageName, pageIndex, pageSize);
    }

    private void initView() {
        View view=findViewById(R.id.tvMessage);
        TextView textpageName = (TextView) findViewById(R.id.pageName);
        textpageName.setText(pageName);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        ListView listView = (ListView) findViewById(R.id.listView);
        // The tvMessage view is shown by the ListView whenever the adapter has no rows.
        listView.setEmptyView(view);
        adpter = new AccountBaseAdpter(this, pageName);
        listView.setAdapter(adpter);

        model = new AccountModel(this);
        model.setAdapter(adpter);
        model.setRefreshLayout(refreshLayout);
    }


    private class RefreshListener extends RefreshListenerAdapter {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            model._GetNetDATA(pageName, pageIndex, pageSize);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // With pageSize 10, page 1 covers rows 1 to 10, so the first load-more asks for page
            // 2.
            pageIndex++;
            model._GetNetDATA(pageName, pageIndex, pageSize);
        }
    }

}
