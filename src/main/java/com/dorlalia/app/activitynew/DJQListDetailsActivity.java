/*
 * Shows a paged list fetched from the server with the action GetCreditsList, inside a
 * pull-to-refresh layout that also loads more pages. The first fetch, from initView, swaps in a
 * fresh list and adapter. Pull-to-refresh resets to page 1 and replaces the contents. Load-more
 * advances the page and appends, stepping the page back when a request fails. All three paths
 * share the fields dataList, adapter, response and pageIndex, and the listeners read those fields
 * when they fire, so they act on whichever list and adapter showData last installed.
 */
package com.dorlalia.app.activitynew;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlalia.app.R;
import com.dorlalia.app.SampleApplicationLike;
import com.dorlalia.app.adapter.AdapterDJQList;
import com.dorlalia.app.bean.DjqListResponse;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.SharePreUtil;
import com.dorlalia.app.tools.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the ContentView annotation, and each ViewInject field is filled in from
 * its view id when onCreate calls the xUtils injector.
 */
@ContentView(R.layout.activity_djq_list_details)
public class DJQListDetailsActivity extends BaseNewActivity implements View.OnClickListener{
    @ViewInject(R.id.btnBack)
    private ImageView btnBack;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private AdapterDJQList adapter;
    @ViewInject(R.id.smartRefresh)
    private SmartRefreshLayout smartRefresh;
    @ViewInject(R.id.empty)
    private TextView empty;

    /**
     * Holds the last parsed reply. Each callback overwrites it, and showData reads it.
     */
    private DjqListResponse response;
    private List<DjqListResponse.DataListBean> dataList = new ArrayList<>();
    /**
     * The 1-based page number sent with every request. Refresh sets it to 1, load-more raises it
     * before sending, and failures lower it again.
     */
    private int pageIndex = 1;//当前页
    private int pageSize = 10;//每页显示条数
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, because initView calls methods on the injected
        // views.
        x.view().inject(this);
        //加入程序的列表
        SampleApplicationLike.getInstance().AddActivity(this);
        initView();
    }

    private void initView() {
        btnBack.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter starts on the empty list, so the screen shows nothing until the first reply
        // arrives.
        adapter = new AdapterDJQList(mContext, dataList);
        recyclerView.setAdapter(adapter);
        initData();

        //刷新界面
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared at once, so it stays empty while the request is in flight;
                // the success path clears it again before filling it.
                dataList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                onRefreshData(refreshLayout);
            }
        });

        //加载更多
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex++;//当前页自动加1
                onLoadMoreData(refreshLayout);
            }
        });
    }

    /**
     *  获取数据
     */
    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetCreditsList");
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize",String.valueOf(pageSize));

        // Network errors are ignored here, and a reply that parses to null returns silently,
        // leaving the empty list in place.
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                response = new Gson().fromJson(result, DjqListResponse.class);
                if (response == null) {
                    return;
                }
                // A code of "1" counts as success; any other code shows the server's message as a
                // toast.
                if ("1".equals(response.getCode())){
                    showData();
                }else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void onRefreshData(final RefreshLayout layout) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetCreditsList");
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize",String.valueOf(pageSize));
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The response field is shared, so this reply replaces whatever the first load or
                // a load-more stored.
                response = new Gson().fromJson(result, DjqListResponse.class);
                if (response == null) {
                    layout.finishRefresh(false);
                    return;
                }
                if ("1".equals(response.getCode())){
                    dataList.clear();
                    dataList.addAll(response.getDataList());
                    adapter.notifyDataSetChanged();//刷新数据适配器
                    // Ends the refresh animation after a 1000 ms delay, reporting success.
                    layout.finishRefresh(1000,true);//结束刷新,添加成功
                    if (response.getDataList().size() > 0){
                        empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }else {
                        empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                    layout.finishRefresh(false);
                }
            }

            @Override
            public void onError(Throwable ex) {
                layout.finishRefresh(false);
            }
        });
    }

    /**
     * 加载更多
     */
    private void onLoadMoreData(final RefreshLayout layout) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetCreditsList");
        map.put("userId", SharePreUtil.getString(mContext, "userId", ""));
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize",String.valueOf(pageSize));
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                response = new Gson().fromJson(result, DjqListResponse.class);
                if (response == null) {
                    // Undoing the increment from onLoadMore means the next pull asks for the same
                    // page again, e.g. page 2 becomes 3, fails, and returns to 2.
                    pageIndex--;
                    layout.finishLoadMore(false);
                    return;
                }
                if ("1".equals(response.getCode())){
                    // A full page, such as 10 of 10, is appended and the footer closes normally,
                    // so further pages can still be requested.
                    if (response.getDataList().size() == pageSize){//已有数据等于每页显示条数
                        dataList.addAll(response.getDataList());
                        layout.finishLoadMore(1000);
                        adapter.notifyDataSetChanged();
                    }else if (response.getDataList().size() > 0 && response.getDataList().size() < pageSize){//已有数据小于每页显示条数
                        dataList.addAll(response.getDataList());
                        adapter.notifyDataSetChanged();//刷新数据适配器
                        layout.finishLoadMore(1000, true, false);//加载成功
                    }else {
                        // An empty page appends nothing, and pageIndex keeps its increment.
                        layout.finishLoadMore(1000);
                    }
                }else {
                    ToastHelper.getInstance()._toast(response.getMessage());
                    pageIndex--;
                    layout.finishLoadMore(false);
                }
            }

            @Override
            public void onError(Throwable ex) {
                pageIndex--;
                layout.finishLoadMore(false);
            }
        });
    }

    private void showData() {
        // Replaces the list reference and the adapter rather than filling the old list, so later
        // refresh and load-more calls work on this new list.
        dataList = response.getDataList();
        adapter = new AdapterDJQList(mContext, dataList);
        recyclerView.setAdapter(adapter);
        // An empty result hides the list and shows the empty text view instead.
        if (dataList.size() > 0){
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //从程序列表中移除
        SampleApplicationLike.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes this screen.
        switch (v.getId()){
            case R.id.btnBack://返回
                finish();
                break;
            default:
                break;
        }
    }
}
