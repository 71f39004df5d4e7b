/*
 * Shows a store's rating summary and its paged comment list, filtered by star grade through radio
 * buttons in the list header. initDisplay reads storeId from the arguments and sends two requests:
 * gettStoreEva fills the header's stars, score and per-grade counts, and getStoreEvaList fills the
 * list. The list request sends the shared fields starCount, havehead, pageIndex and pageSize, and
 * its reply writes havehead back, so each request depends on the previous reply. listRequestId
 * lets only the newest list reply change rows. weakReference, cleared in onDestroy, makes any
 * later reply do nothing.
 */
package com.dorlalia.app.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.CommentAdapter;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.EvaResponse;
import com.dorlalia.app.response.Tab2HeadResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UIUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class StoreTab2Fragment extends BaseFragment {
    public static final String TAG = "StoreTab2Fragment";
    private int pageIndex = 1;
    private int pageSize = 20;
    private String storeId;
    /**
     * Star filter sent with each list request, "0" meaning all grades. The header radio buttons
     * and the footer set it.
     */
    private String starCount = "0";
    /**
     * Starts empty and is reset to empty by onRefresh; a filter change sets it to "0". On a
     * first-page reply, an empty value shows the hdt list, "0" replaces the rows with evaList, and
     * any other value appends evaList. Each successful reply then stores the server's havehead
     * here.
     */
    private String havehead = "";
    /**
     * Incremented for each list request; only the reply to the latest request is applied.
     */
    private int listRequestId;
    private TwinklingRefreshLayout refreshLayout;
    private ListView tab2List;
    private CommentAdapter commentAdapter;
    private TextView tvMessage;
    //head
    private ImageView ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5;
    private TextView storeGrade;
    private RadioButton allGrade, fiveGrade, fourGrade, oneGrade;
    //footer
    private LinearLayout footerLayout;
    /**
     * Set in onViewCreated and cleared in onDestroy; the request callbacks apply nothing once it
     * is null.
     */
    private WeakReference<StoreTab2Fragment> weakReference;

    public static StoreTab2Fragment newInstance(String storeId) {
        StoreTab2Fragment tab1Fragment = new StoreTab2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("storeId", storeId);
        tab1Fragment.setArguments(bundle);
        return tab1Fragment;
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_tab2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        weakReference = new WeakReference<>(this);
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }

    private void initViews() {
        refreshLayout = (TwinklingRefreshLayout) getView().findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, getActivity());
        refreshLayout.setOnRefreshListener(new RefreshListener());
        // Pull refresh and load-more both start disabled. A filter change or a footer click turns
        // load-more on, and a short page turns it off again.
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        tab2List = (ListView) getView().findViewById(R.id.tab2List);
        tab2List.addHeaderView(initHeadView());
        // Clicking the footer resets to page 1 and the all-grade filter and enables load-more. If
        // allGrade was not yet checked, setChecked(true) fires the group listener, which sends the
        // list request; if it was already checked, no request is sent from this click.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_store_tab2_food_view, null);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.footerLayout);
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                allGrade.setChecked(true);
                starCount = "0";
                refreshLayout.setEnableLoadmore(true);
                footerLayout.setVisibility(View.GONE);
            }
        });
        tab2List.addFooterView(footerView);
        commentAdapter = new CommentAdapter(getActivity());
        tab2List.setAdapter(commentAdapter);
        tvMessage = (TextView) getView().findViewById(R.id.tvMessage);
    }

    private View initHeadView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_store_tab2_head_view, null);
        ratingBar1 = (ImageView) view.findViewById(R.id.ratingBar1);
        ratingBar2 = (ImageView) view.findViewById(R.id.ratingBar2);
        ratingBar3 = (ImageView) view.findViewById(R.id.ratingBar3);
        ratingBar4 = (ImageView) view.findViewById(R.id.ratingBar4);
        ratingBar5 = (ImageView) view.findViewById(R.id.ratingBar5);
        storeGrade = (TextView) view.findViewById(R.id.storeGrade);
        RadioGroup radio = (RadioGroup) view.findViewById(R.id.radio);
        allGrade = (RadioButton) view.findViewById(R.id.allGrade);
        fiveGrade = (RadioButton) view.findViewById(R.id.fiveGrade);
        fourGrade = (RadioButton) view.findViewById(R.id.fourGrade);
        oneGrade = (RadioButton) view.findViewById(R.id.oneGrade);
        // Each check change maps the chosen button to a starCount, restarts at page 1 with
        // havehead "0" and sends a new list request. Example: choosing fourGrade sends starCount
        // "3"; an id outside the four cases keeps the previous starCount.
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.allGrade:
                        starCount = "0";
                        break;
                    case R.id.fiveGrade:
                        starCount = "5";
                        break;
                    case R.id.fourGrade:
                        starCount = "3";
                        break;
                    case R.id.oneGrade:
                        starCount = "1";
                        break;
                }
                pageIndex = 1;
                havehead = "0";
                footerLayout.setVisibility(View.GONE);
                refreshLayout.setEnableLoadmore(true);
                getStoreEvaList();
            }
        });
        return view;
    }

    /**
     * storeId stays null when no arguments were set. Both requests are sent at once, and their
     * replies can arrive in either order.
     */
    private void initDisplay() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            storeId = bundle.getString("storeId");
        }
        gettStoreEva();
        getStoreEvaList();
    }

    private void gettStoreEva() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetStoreEva");
        map.put("storeId", storeId);
        Xutils.getInstance().post("https://www.store.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // The header is updated only while the fragment is not destroyed and the code is
                // "1"; any other reply leaves the header as it was inflated.
                if (weakReference != null) {
                    Tab2HeadResponse response2 = new Gson().fromJson(result, Tab2HeadResponse.class);
                    if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response2.getCode())) {
                        double grade = response2.getStoreGrade();
                        UIUtils.setStar(ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5, grade);
                        storeGrade.setText(String.valueOf(grade));
                        allGrade.setText("全部(" + response2.getAllGrade() + ")");
                        fiveGrade.setText("好评(" + response2.getFiveGrade() + ")");
                        fourGrade.setText("中评(" + response2.getFourGrade() + ")");
                        oneGrade.setText("差评(" + response2.getOneGrade() + ")");
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }


    private void getStoreEvaList() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetStoreEvaList");
        map.put("storeId", storeId);
        map.put("starCount", starCount);
        map.put("havehead", havehead);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        // requestId numbers this call, and a reply whose number no longer equals listRequestId
        // belongs to a superseded request. requestPage keeps the page this call asked for, since
        // pageIndex may change before the reply.
        final int requestId = ++listRequestId;
        final int requestPage = pageIndex;
        Xutils.getInstance().post("https://www.store.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                // Example: a filter change sends request 4 while request 3 is still pending. When
                // 3 replies, 3 != 4, so only its spinner is stopped and no rows change.
                if (weakReference != null && requestId != listRequestId) {
                    finishStale(requestPage);
                } else if (weakReference != null) {
                    EvaResponse response = new Gson().fromJson(result, EvaResponse.class);
                    if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                        if (pageIndex == 1) {
                            refreshLayout.finishRefreshing();
                            // With an empty havehead, page 1 shows hdt. An empty hdt shows
                            // tvMessage; otherwise load-more is turned off, and the footer is
                            // hidden for fewer than 5 rows and shown for 5 or more.
                            if (TextUtils.isEmpty(havehead)) {
                                if (ListUtils.isEmpty(response.getHdt())) {
                                    footerLayout.setVisibility(View.GONE);
                                    tvMessage.setVisibility(View.VISIBLE);
                                    footerLayout.setVisibility(View.GONE);
                                } else {
                                    tvMessage.setVisibility(View.GONE);
                                    refreshLayout.setEnableLoadmore(false);
                                    if (response.getHdt().size() < 5) {
                                        footerLayout.setVisibility(View.GONE);
                                    } else {
                                        footerLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                commentAdapter.setList(response.getHdt());
                            } else {
                                //设置评论
                                if (ListUtils.isEmpty(response.getEvaList())) {
                                    tvMessage.setVisibility(View.VISIBLE);
                                    commentAdapter.setList(response.getEvaList());
                                } else {
                                    tvMessage.setVisibility(View.GONE);
                                    // On page 1, a havehead other than "0" appends evaList to the
                                    // current rows instead of replacing them.
                                    if (!TextUtils.isEmpty(havehead) && !"0".equals(havehead)) {
                                        commentAdapter.loadMore(response.getEvaList());
                                    } else {
                                        commentAdapter.setList(response.getEvaList());
                                    }
                                }
                            }
                        } else {
                            // Every page after the first appends evaList.
                            refreshLayout.finishLoadmore();
                            commentAdapter.loadMore(response.getEvaList());
                        }
                        // The server's havehead is stored for the next request, so which branch
                        // the next page-1 reply takes depends on this reply.
                        havehead = response.getHavehead();
                        // Example: with pageSize 20, a reply of 12 evaList rows turns load-more
                        // off.
                        if (pageSize > response.getEvaList().size()) {
                            refreshLayout.setEnableLoadmore(false);
                        }
                    } else {
                        // On an error code both spinners are stopped. A later page's increment is
                        // undone, so the next load-more asks for the same page again.
                        refreshLayout.finishRefreshing();
                        refreshLayout.finishLoadmore();
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (weakReference != null && requestId != listRequestId) {
                    finishStale(requestPage);
                } else if (weakReference != null) {
                    // A failed request is handled the same way as an error code.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }
        });
    }

    /**
     * A superseded reply is not applied, but still stops the spinner its own request started.
     */
    private void finishStale(int requestPage) {
        // Example: a stale reply for page 2 stops only the load-more spinner and leaves pageIndex
        // untouched.
        if (requestPage == 1) {
            refreshLayout.finishRefreshing();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so replies that arrive afterwards skip every view
        // update.
        weakReference = null;
        super.onDestroy();
    }

    /**
     * onRefresh restarts at page 1 with an empty havehead, so the next reply shows hdt again; it
     * also shows the footer and turns load-more off. onLoadMore moves to the next page and keeps
     * the current filter and havehead.
     */
    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            havehead = "";
            refreshLayout.setEnableLoadmore(false);
            footerLayout.setVisibility(View.VISIBLE);
            getStoreEvaList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            pageIndex++;
            getStoreEvaList();
        }
    }
}
