/*
 * Shows the favourites of the user whose id UserUitls.getUserId returns, as a paged
 * pull-to-refresh list whose rows can be swiped to reveal a delete button. onCreate sets up the
 * refresh layout, swipe menu and adapter, then requests page 1. RefreshListener resets or advances
 * the shared pageIndex before it calls GetMyFavList. That request's callback replaces or appends
 * adapter rows and ends the matching refresh or load-more animation. DelMyFav posts a delete for
 * one favourite and removes that row from CollectionAdapter once the server replies with code "1".
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dorlalia.app.adapter.BaseViewHolder;
import com.dorlalia.app.bean.CollectionResponse;
import com.dorlalia.app.bean.ItemCollection;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：收藏
 */

public class CollectionActivity extends BaseActivity {

    private SwipeMenuListView listView;
    private CollectionAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * Page that GetMyFavList requests next, starting at 1; RefreshListener sets it to 1 or
     * increments it, and a failed load-more in onError decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Items per page; a page that returns fewer rows than this turns load-more off.
     */
    private int pageSize = 10;
    /**
     * Empty-state text, shown instead of listView when the first page has no items.
     */
    private TextView tvMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        tvMessage = (TextView) findViewById(R.id.tvMessage);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        // 刷新样式
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        // Pull-down goes back to page 1 and pull-up asks for the next page, both through
        // GetMyFavList.
        refreshLayout.setOnRefreshListener(new RefreshListener());

        listView = (SwipeMenuListView) findViewById(R.id.listView);
        // Every row gets the same one-item menu, so the delete button is always menu index 0 in
        // the click listener below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(CollectionActivity.this, R.color.app_red)));
                // set item width
                deleteItem.setWidth(ScreenUtils.dp2px(CollectionActivity.this, 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:// delete
                        // The id is read from the adapter row under the swiped position at click
                        // time.
                        DelMyFav(adapter.getItem(position).getId(), position);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        adapter = new CollectionAdapter();
        listView.setAdapter(adapter);

        // Only the first page is fetched here; later pages come from pull-up through
        // RefreshListener.
        GetMyFavList();
    }

    // 收藏夹列表
    private void GetMyFavList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "GetMyFavList");
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        // The form parameters pick the GetMyFavList action and the page; the callback chooses
        // between replacing and appending by the value of pageIndex when the response arrives.
        Xutils.getInstance().post("https://api.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                CollectionResponse response = new Gson().fromJson(result, CollectionResponse.class);
                // Only code "1" counts as success; a null parse result or any other code just
                // stops the running animation and leaves the list and pageIndex as they are.
                if (response != null && TextUtils.equals("1", response.getCode())) {
                    // Both gestures are re-enabled on every success, so only a short page below
                    // turns load-more off again.
                    refreshLayout.setEnableRefresh(true);
                    refreshLayout.setEnableLoadmore(true);
                    if (pageIndex == 1) {
                        // On the first page an empty result hides the list and shows tvMessage;
                        // the adapter keeps whatever rows it held before.
                        if (ListUtils.isEmpty(response.getDataList())) {
                            listView.setVisibility(View.GONE);
                            tvMessage.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            tvMessage.setVisibility(View.GONE);

                            // setList stores this response list itself, so later loadMore calls
                            // append into that same list.
                            adapter.setList(response.getDataList());
                        }
                        refreshLayout.finishRefreshing();
                    } else {
                        // Later pages are appended after the existing rows.
                        adapter.loadMore(response.getDataList());
                        refreshLayout.finishLoadmore();
                    }
                    // Fewer rows than pageSize means there is no further page: with pageSize 10, a
                    // page of 4 disables load-more, while a full page of 10 leaves it on even if
                    // the next page comes back empty.
                    if (response.getDataList().size() < pageSize) {
                        refreshLayout.setEnableLoadmore(false);
                    }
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
                    // onLoadMore already advanced the page, so stepping back makes the next
                    // pull-up request the same page again.
                    pageIndex--;
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    // 删除收藏夹数据
    private void DelMyFav(String favId, final int position) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "DelMyFav");
        map.put("favId", favId);
        // The row object is captured now because the list may change before the reply arrives.
        final ItemCollection item = adapter.getItem(position);
        Xutils.getInstance().post("https://api.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                if (response != null && TextUtils.equals("1", response.getCode())) {
                    // The captured item is looked up again instead of reusing position, so the
                    // right row is removed even if rows shifted in the meantime; -1 means it is no
                    // longer in the list, so nothing is removed.
                    int index = adapter.collections.indexOf(item);
                    if (index >= 0) {
                        adapter.remove(index);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {}
        });
    }

    /**
     * Adapter over the favourites list; DelMyFav also reads its collections field directly to find
     * rows.
     */
    private class CollectionAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<ItemCollection> collections;

        public CollectionAdapter() {
            inflater = LayoutInflater.from(CollectionActivity.this);
            collections = new ArrayList<>();
        }

        public void setList(List<ItemCollection> collections) {
            this.collections = collections;
            notifyDataSetChanged();
        }

        /**
         * Appends into whichever list is current, which after setList is the list from the
         * first-page response.
         */
        public void loadMore(List<ItemCollection> collections) {
            this.collections.addAll(collections);
            notifyDataSetChanged();
        }

        /**
         * Takes a list index, not a favourite id.
         */
        public void remove(int position) {
            collections.remove(position);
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
            // Row ids are just positions, so they change when a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused without being cleared, so every view below is set again on
            // each call, including the stars and the click listener.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_collection_view, parent, false);
            }
            ImageView ratingBar1 = BaseViewHolder.get(convertView, R.id.ratingBar1);
            ImageView ratingBar2 = BaseViewHolder.get(convertView, R.id.ratingBar2);
            ImageView ratingBar3 = BaseViewHolder.get(convertView, R.id.ratingBar3);
            ImageView ratingBar4 = BaseViewHolder.get(convertView, R.id.ratingBar4);
            ImageView ratingBar5 = BaseViewHolder.get(convertView, R.id.ratingBar5);

            // The grade sets how many of the five star views get wujiaoxing, in bands that are
            // open below and closed above. For example, 2.5 falls in (2, 3], so views 1 to 3 get
            // wujiaoxing and views 4 and 5 get huisewujiaoxing; exactly 3.0 also gives three. 0,
            // negative values, values above 5 and NaN all give huisewujiaoxing on every view.
            double grade = getItem(position).getGoodsGrade();
            if (0 < grade && grade <= 1) {
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            } else if (1 < grade && grade <= 2) {
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            } else if (2 < grade && grade <= 3) {
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            } else if (3 < grade && grade <= 4) {
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.wujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            } else if (4 < grade && grade <= 5) {
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.wujiaoxing);
                ratingBar5.setImageResource(R.drawable.wujiaoxing);
            } else {
                ratingBar1.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar2.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }

            TextView name = BaseViewHolder.get(convertView, R.id.name);
            name.setText(getItem(position).getName());

            TextView addTime = BaseViewHolder.get(convertView, R.id.addTime);
            // A time string longer than 10 characters is cut to its first 10; a shorter one is
            // shown as is.
            if (getItem(position).getAddTime().length() > 10) {
                addTime.setText(getItem(position).getAddTime().substring(0, 10));
            } else {
                addTime.setText(getItem(position).getAddTime());
            }

            TextView storePrice = BaseViewHolder.get(convertView, R.id.storePrice);
            storePrice.setText("￥" + getItem(position).getStorePrice());

            TextView goodsGrade = BaseViewHolder.get(convertView, R.id.goodsGrade);
            goodsGrade.setText(String.valueOf(getItem(position).getGoodsGrade()));

            TextView saleNum = BaseViewHolder.get(convertView, R.id.saleNum);
            saleNum.setText("销量" + getItem(position).getSaleNum() + "单");

            ImageView icon = BaseViewHolder.get(convertView, R.id.icon);
            // The item's picture path is appended to the fixed host; when loading fails Glide
            // shows defaut_image, and dontAnimate skips the fade-in.
            Glide.with(getApplicationContext())
                    .load("http://api.shop.example" + getItem(position).getPicNormal())
                    .dontAnimate()
                    .centerCrop()
                    .error(R.drawable.defaut_image)
                    .into(icon);
            // position is captured on each bind, so setting the listener again in every getView
            // keeps a recycled row pointing at its current item.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    // GoodsDetailsActivity gets the goods id under the key goodId.
                    data.putExtra("goodId", getItem(position).getGoodsId());
                    data.setClass(CollectionActivity.this, GoodsDetailsActivity.class);
                    startActivity(data);
                }
            });

            return convertView;
        }
    }

    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Pull-down always starts again at the first page, so its response replaces the list.
            pageIndex = 1;
            GetMyFavList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Incremented before the request; onError undoes this if the page fails.
            pageIndex++;
            GetMyFavList();
        }
    }
}
