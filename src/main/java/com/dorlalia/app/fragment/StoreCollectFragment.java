/*
 * Shows the user's favourite stores as a paged, pull-to-refresh list in which each row can be
 * swiped to reveal a single button that removes that favourite on the server. Views are bound in
 * onViewCreated through initViews, and the first page is requested in onActivityCreated through
 * initDisplay, so the adapter and refresh layout exist before a reply arrives. pageIndex is shared
 * state: the refresh listener sets it to 1 or raises it by one before calling initDisplay, the
 * reply reads it to choose between replacing and appending rows, and onPageFailed lowers it again
 * after a failed later page.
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
import com.dorlalia.app.activity.StoreActivity;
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

public class StoreCollectFragment extends BaseFragment {
    public static final String TAG = "StoreCollectFragment";
    /**
     * Page number sent to the server, starting at 1; raised before each load-more request and
     * lowered again by onPageFailed when that page fails.
     */
    private int pageIndex = 1;
    /**
     * Rows requested per page; a reply with fewer rows than this turns load-more off.
     */
    private int pageSize = 10;
    private SwipeMenuListView listView;
    private StoreCollectionAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;

    public static StoreCollectFragment newInstance() {
        StoreCollectFragment fragment = new StoreCollectFragment();
        return fragment;
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }

    private void initViews() {
        // These views are looked up through the activity's window rather than through the view
        // passed to onViewCreated.
        View tvMessage = getActivity().findViewById(R.id.tvMessage);
        refreshLayout = (TwinklingRefreshLayout) getActivity().findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout,getActivity());
        refreshLayout.setOnRefreshListener(new RefreshListener());
        listView = (SwipeMenuListView) getActivity().findViewById(R.id.listView);
        // Every row gets the same single red button, 90 dp wide; it sits at menu index 0, which
        // the click listener below matches.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.app_red)));
                deleteItem.setWidth(ScreenUtils.dp2px(getActivity(), 90));
                deleteItem.setTitle("取消收藏");
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the button's position within the row's menu, and the creator adds only
                // one button, so case 0 is the delete button.
                switch (index) {
                    case 0:
                        DelMyFav(adapter.getItem(position).getId(), position);
                        break;
                }
                // Returning false lets the swipe menu close after the click.
                return false;
            }
        });
        adapter = new StoreCollectionAdapter();
        listView.setAdapter(adapter);
        // tvMessage is shown whenever the adapter has no rows, including before the first reply.
        listView.setEmptyView(tvMessage);
    }

    /**
     * Fetches page pageIndex. The callback changes no rows unless the body is non-empty and code
     * is "1", so an error reply or onError leaves the current rows as they are.
     */
    private void initDisplay() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetStoreFavList");
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.store.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                CollectionResponse response2 = new Gson().fromJson(result, CollectionResponse.class);
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response2.getCode())) {
                    // pageIndex is read when the reply arrives, so it decides both replace versus
                    // append and which spinner to stop. Example: after a load-more pageIndex is 2,
                    // so the rows are appended and the load-more spinner stops.
                    if (pageIndex == 1) {
                        adapter.setList(response2.getDataList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loadMore(response2.getDataList());
                        refreshLayout.finishLoadmore();
                    }
                    // Example: with pageSize 10, a page of 10 rows keeps load-more on, while a
                    // page of 7 turns it off.
                    refreshLayout.setEnableLoadmore(response2.getDataList().size() >= pageSize);

                } else {
                    onPageFailed();
                }
            }

            @Override
            public void onError(Throwable ex) {
                onPageFailed();
            }
        });
    }

    /**
     * Stops the spinner the request started. For a later page it also undoes the increment from
     * onLoadMore, so the next load-more asks for the same page again. Example: a failed page 3
     * leaves pageIndex at 2.
     */
    private void onPageFailed() {
        if (pageIndex == 1) {
            refreshLayout.finishRefreshing();
        } else {
            pageIndex--;
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Asks the server to delete favourite favId. The row that was at position is dropped, wherever
     * it then sits, only after the server answers with code "1".
     */
    private void DelMyFav(String favId, final int position) {
        // The row is taken before the request so that the reply can look it up again with indexOf,
        // since position may point at a different row by then.
        final ItemCollection item = adapter.getItem(position);
        Map<String, String> map = new HashMap<>();
        map.put("action", "DelMyFav");
        map.put("favId", favId);
        Xutils.getInstance().post("https://www.store.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                if (!TextUtils.isEmpty(result) && TextUtils.equals("1", response.getCode())) {
                    // indexOf gives -1 when the row is no longer in the list, for example after a
                    // refresh replaced it, and then nothing is removed.
                    int current = adapter.collections.indexOf(item);
                    if (current >= 0) {
                        adapter.remove(current);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });

    }


    /**
     * Holds the favourite rows and binds each one to the item layout. setList replaces the list
     * object, loadMore appends to it and remove drops one entry; each then redraws the list.
     */
    private class StoreCollectionAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(getActivity());
        private List<ItemCollection> collections = new ArrayList<>();

        public StoreCollectionAdapter() {
        }

        public void setList(List<ItemCollection> collections) {
            // The list from the reply is stored as the adapter's own list, so later loadMore and
            // remove calls change that same object.
            this.collections = collections;
            notifyDataSetChanged();
        }

        public void loadMore(List<ItemCollection> collections) {
            this.collections.addAll(collections);
            notifyDataSetChanged();
        }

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
            // Row ids are positions, so they shift when a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; each child is then fetched
            // with BaseViewHolder.get on every bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_store_collection_view, parent, false);
            }
            ImageView ratingBar1 = BaseViewHolder.get(convertView, R.id.ratingBar1);
            ImageView ratingBar2 = BaseViewHolder.get(convertView, R.id.ratingBar2);
            ImageView ratingBar3 = BaseViewHolder.get(convertView, R.id.ratingBar3);
            ImageView ratingBar4 = BaseViewHolder.get(convertView, R.id.ratingBar4);
            ImageView ratingBar5 = BaseViewHolder.get(convertView, R.id.ratingBar5);
            double grade = getItem(position).getStoreGrade();
            UIUtils.setStar(ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5, grade);
            TextView name = BaseViewHolder.get(convertView, R.id.name);
            name.setText(getItem(position).getStoreName());
            TextView addTime = BaseViewHolder.get(convertView, R.id.addTime);
            // Only the first 10 characters of addTime are shown. Example: a 19-character value is
            // cut to 10, while an 8-character value is shown whole.
            if (getItem(position).getAddTime().length() > 10) {
                addTime.setText(getItem(position).getAddTime().substring(0, 10));
            } else {
                addTime.setText(getItem(position).getAddTime());
            }
            TextView storeAddress = BaseViewHolder.get(convertView, R.id.storeAddress);
            storeAddress.setText(getItem(position).getAddress());
            TextView goodsGrade = BaseViewHolder.get(convertView, R.id.goodsGrade);
            goodsGrade.setText(getItem(position).getStoreGrade() + "分");
            TextView saleNum = BaseViewHolder.get(convertView, R.id.saleNum);
            saleNum.setText("销量" + getItem(position).getOrderCount() + "单");
            ImageView icon = BaseViewHolder.get(convertView, R.id.icon);
            // The row's logo path is appended to the site's base address; if loading fails, the
            // default image is shown.
            Glide.with(getActivity().getApplicationContext()).load("http://www.store.example" + getItem(position).getLogo()).dontAnimate().centerCrop().error(R.drawable.defaut_image).into(icon);
            // A new click listener is set on each bind. It captures position, so StoreActivity
            // receives the storeId of whichever row holds that position when the icon is clicked.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent(getActivity(), StoreActivity.class);
                    data.putExtra("storeId", getItem(position).getStoreId());
                    startActivity(data);
                }
            });
            TextView shopType = BaseViewHolder.get(convertView, R.id.shopType);
            // The label is visible only when tag2 is exactly "1"; any other value, null included,
            // hides it.
            shopType.setVisibility("1".equals(getItem(position).getTag2())?View.VISIBLE:View.GONE);
            return convertView;
        }
    }

    /**
     * Refresh restarts at page 1 and load-more moves to the next page. Both then reuse
     * initDisplay, which reads pageIndex to decide how to apply the reply.
     */
    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            initDisplay();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            pageIndex++;
            initDisplay();
        }
    }
}
