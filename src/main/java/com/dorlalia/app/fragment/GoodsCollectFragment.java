/*
 * Shows the user's favourite goods as a paged, pull-to-refresh list in which each row can be
 * swiped to remove the favourite. initDisplay posts GetMyFavList for the current pageIndex, and
 * the reply either replaces the adapter list (page 1) or appends to it; RefreshListener changes
 * pageIndex before each call. DelMyFav posts a delete and, once the server confirms, drops the
 * matching row from the inner adapter. The adapter also opens goods details when a row's image is
 * tapped.
 */
package com.dorlalia.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.GoodsDetailsActivity;
import com.dorlalia.app.adapter.BaseViewHolder;
import com.dorlalia.app.bean.CollectionResponse;
import com.dorlalia.app.bean.ItemCollection;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UIUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品收藏
 */

public class GoodsCollectFragment extends BaseFragment {

    public static final String TAG = "StoreCollectFragment";

    private TwinklingRefreshLayout refreshLayout;
    private SwipeMenuListView listView;
    private GoodsCollectionAdapter adapter;
    /**
     * The current page, starting at 1. It is incremented before a load-more request and stepped
     * back by one if that request fails, so the next load-more asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * A page shorter than this is taken as the last one and disables load-more.
     */
    private int pageSize = 10;


    @Override
    public String getFragmentName() {
        return TAG;
    }

    public static GoodsCollectFragment newInstance() {
        GoodsCollectFragment fragment = new GoodsCollectFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_collection, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews creates the adapter before initDisplay, called from onActivityCreated, can
        // fill it.
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }


    private void initViews() {
        // Lookups use getActivity() rather than getView(), so these ids are resolved anywhere in
        // the activity's view hierarchy.
        View tvMessage = getActivity().findViewById(R.id.tvGoodMessage);

        refreshLayout = (TwinklingRefreshLayout) getActivity().findViewById(R.id.refreshGoodLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, getActivity());
        refreshLayout.setOnRefreshListener(new RefreshListener());

        listView = (SwipeMenuListView) getActivity().findViewById(R.id.goodListView);
        // Every row gets the same single swipe action, so its menu index is 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.app_red)));
                deleteItem.setWidth(ScreenUtils.dp2px(getActivity(), 90));
                deleteItem.setTitle("取消收藏");
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The favourite's id is sent for deletion, and the row stays in place until the
                // server confirms.
                switch (index) {
                    case 0:
                        DelMyFav(adapter.getItem(position).getId(), position);
                        break;
                }
                return false;
            }
        });
        listView.setAdapter(adapter = new GoodsCollectionAdapter());

        // tvGoodMessage is shown in place of the list while the adapter is empty.
        listView.setEmptyView(tvMessage);
    }


    private void initDisplay() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyFavList");
        // Requests one page of the user's favourites; the page number and size are sent as
        // strings.
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.api-host.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                CollectionResponse response = gson.fromJson(result, CollectionResponse.class);
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {

                    // Page 1 (first load or pull-down) replaces the list and later pages append to
                    // it; each path stops its own spinner.
                    if (pageIndex == 1) {
                        refreshLayout.finishRefreshing();
                        adapter.setList(response.getDataList());
                    } else {
                        adapter.loadMore(response.getDataList());
                        refreshLayout.finishLoadmore();
                    }

                    // Example: with pageSize 10, a reply of 7 items ends paging. A reply of
                    // exactly 10 leaves load-more on, and an empty next page then turns it off.
                    if (response.getDataList().size() < pageSize) {
                        refreshLayout.setEnableLoadmore(false);
                    }

                } else {
                    // On a failed or non-"1" reply the page number is stepped back, but not below
                    // 1. Both spinners are stopped because the request may have been either kind.
                    if (pageIndex > 1) {
                        pageIndex = pageIndex - 1;
                    }
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefreshing();
            }
        });

    }

    private void DelMyFav(String favId, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "DelMyFav");
        map.put("favId", favId);
        final String delId = favId;

        Xutils.getInstance().post("https://www.api-host.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                MessagResponse response = gson.fromJson(result, MessagResponse.class);
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {
                    // The row is looked up again by id when the reply arrives, because a refresh
                    // or load-more in between may have shifted positions.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (TextUtils.equals(delId, adapter.getItem(i).getId())) {
                            adapter.remove(i);
                            break;
                        }
                    }
                }
            }

            // Network errors are ignored, so the row stays in the list.
            @Override
            public void onError(Throwable ex) {
            }
        });
    }


    private class GoodsCollectionAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(getActivity());
        /**
         * Starts empty, is replaced by setList, and is changed in place by loadMore and remove.
         */
        private List<ItemCollection> collections = new ArrayList<>();


        public GoodsCollectionAdapter() {
        }

        public void setList(List<ItemCollection> collections) {
            // Keeps the passed list object itself, so later loadMore calls append to the list
            // built from the server reply.
            this.collections = collections;
            notifyDataSetChanged();
        }

        public void loadMore(List<ItemCollection> collections) {
            this.collections.addAll(collections);
            notifyDataSetChanged();
        }

        public void remove(int position) {
            this.collections.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return collections.size();
        }

        @Override
        public ItemCollection getItem(int position) {
            return collections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_collection_view, parent, false);
            }
            ImageView ratingBar1 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar1);
            ImageView ratingBar2 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar2);
            ImageView ratingBar3 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar3);
            ImageView ratingBar4 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar4);
            ImageView ratingBar5 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar5);
            // The goods grade drives both the five star images, through UIUtils.setStar, and the
            // numeric label below.
            double grade = this.getItem(position).getGoodsGrade();
            UIUtils.setStar(ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5, grade);

            TextView name = (TextView) BaseViewHolder.get(convertView, R.id.name);
            name.setText(this.getItem(position).getName());

            TextView addTime = (TextView) BaseViewHolder.get(convertView, R.id.addTime);
            // Values longer than ten characters keep only their first ten, so a "yyyy-MM-dd
            // HH:mm:ss" timestamp shows only its date part.
            if (this.getItem(position).getAddTime().length() > 10) {
                addTime.setText(this.getItem(position).getAddTime().substring(0, 10));
            } else {
                addTime.setText(this.getItem(position).getAddTime());
            }

            TextView storePrice = (TextView) BaseViewHolder.get(convertView, R.id.storePrice);
            storePrice.setText("￥" + this.getItem(position).getStorePrice());

            TextView goodsGrade = (TextView) BaseViewHolder.get(convertView, R.id.goodsGrade);
            goodsGrade.setText(this.getItem(position).getGoodsGrade() + "分");

            TextView saleNum = (TextView) BaseViewHolder.get(convertView, R.id.saleNum);
            saleNum.setText("销量" + this.getItem(position).getSaleNum() + "单");

            ImageView icon = (ImageView) BaseViewHolder.get(convertView, R.id.icon);
            // The image URL is the site host followed by getPicNormal(); if loading fails, the
            // default image is shown.
            Glide.with(getActivity().getApplicationContext())
                    .load("http://www.api-host.example" + this.getItem(position).getPicNormal())
                    .dontAnimate()
                    .centerCrop()
                    .error(R.drawable.defaut_image)
                    .into(icon);


            // The listener is set again on every bind, so a recycled row opens the goods at its
            // current position. The goodId extra carries getGoodsId(), not the favourite's id.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("goodId", GoodsCollectionAdapter.this.getItem(position).getGoodsId());
                    intent.setClass(getActivity(), GoodsDetailsActivity.class);
                    getActivity().startActivity(intent);
                }
            });

            return convertView;
        }
    }


    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // A refresh restarts at page 1 and turns load-more back on, since a short page may
            // have disabled it.
            pageIndex = 1;
            refreshLayout.setEnableLoadmore(true);
            initDisplay();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The page is advanced before the request, and initDisplay's failure paths undo this
            // step.
            pageIndex = pageIndex + 1;
            initDisplay();
        }


    }
}
