/*
 * Binds store search results into a list. Each row shows one store's logo, its name with the
 * search keyword highlighted, distance, a rating or rest label, sales count, promotional
 * activities and its matching goods. setList replaces the backing list and loadMore appends to it;
 * both record the keyword that getView and the two inner adapters read at bind time. Each row's
 * goods are split between a nested grid (the first three) and a nested list (the rest). The
 * expand/collapse state of that list is kept on the SearchResult itself, so it survives view
 * recycling, and taps on the store or goods open StoreActivity or GoodsDetailsActivity.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.GoodsDetailsActivity;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.bean.ActivStr;
import com.dorlalia.app.bean.ItemGoodsBySearch;
import com.dorlalia.app.bean.SearchResult;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.tools.SpannableStringUtils;
import com.dorlalia.app.tools.UIUtils;
import com.dorlalia.app.widget.NoScrollListView;
import com.dorlalia.app.widget.NoSlideGridView;
import com.dorlalia.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so getCount returns 0 before any data arrives.
     */
    private List<SearchResult> results;
    /**
     * 关键词
     */
    private String keyWord = "";

    public SearchAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.results = new ArrayList<>();
    }

    /**
     * Keeps a reference to the caller's list rather than a copy; a later loadMore appends into
     * that same list, so the list must accept additions, and a null list would fail in getCount.
     */
    public void setList(List<SearchResult> results, String keyWord) {
        this.results = results;
        this.keyWord = keyWord;
        notifyDataSetChanged();
    }

    /**
     * Appends a page to the current list and overwrites the keyword, e.g. 20 rows plus a page of
     * 10 gives getCount 30.
     */
    public void loadMore(List<SearchResult> results, String keyWord) {
        this.results.addAll(results);
        this.keyWord = keyWord;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public SearchResult getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids change when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Rows are recycled, so every view below must be reset on each bind; any state not set
        // here would carry over from the row that last used this view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_result_view, parent, false);
        }

        SearchResult result = getItem(position);
        //店铺头像
        RoundedImageView storeAvater = BaseViewHolder.get(convertView, R.id.storeAvater);
        ImageView isnewstore = BaseViewHolder.get(convertView, R.id.isnewstore);
        // The badge is shown only when the flag is exactly "1"; any other value, including null,
        // hides it.
        isnewstore.setVisibility("1".equals(getItem(position).getIsnewstore())?View.VISIBLE:View.GONE);
        // The logo path is appended to a fixed base address; Glide with the application context
        // keeps the load independent of the hosting activity's lifecycle, and defaut_image covers
        // both loading and failure.
        Glide.with(context.getApplicationContext())
                .load("http://www.shop.example" + result.getLogo())
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.defaut_image)
                .error(R.drawable.defaut_image)
                .into(storeAvater);

        // The listener is rebuilt on every bind so the captured position matches the row now
        // shown; it passes the store id as the "storeId" extra.
        storeAvater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("storeId", getItem(position).getId());
                data.setClass(context, StoreActivity.class);
                context.startActivity(data);
            }
        });

        //店铺信息

        LinearLayout llStoreMessage = BaseViewHolder.get(convertView, R.id.llStoreMessage);

        // Same navigation as the logo, so the whole info block is also a tap target.
        llStoreMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("storeId", getItem(position).getId());
                data.setClass(context, StoreActivity.class);
                context.startActivity(data);
            }
        });
        TextView storeName = BaseViewHolder.get(convertView, R.id.storeName);
        SpannableStringUtils.setForegroundColorSpan(context, result.getStoreName(), keyWord, storeName);


        TextView tvDistance = BaseViewHolder.get(convertView, R.id.tvDistance);
        // Distance gets a meters suffix and is hidden when zero or negative, e.g. 350 shows "350米"
        // while 0 hides the label.
        tvDistance.setText(result.getDistince() + "米");
        tvDistance.setVisibility(result.getDistince() > 0 ? View.VISIBLE : View.GONE);


        ImageView ratingBar1 = BaseViewHolder.get(convertView, R.id.ratingBar1);
        ImageView ratingBar2 = BaseViewHolder.get(convertView, R.id.ratingBar2);
        ImageView ratingBar3 = BaseViewHolder.get(convertView, R.id.ratingBar3);
        ImageView ratingBar4 = BaseViewHolder.get(convertView, R.id.ratingBar4);
        ImageView ratingBar5 = BaseViewHolder.get(convertView, R.id.ratingBar5);
        TextView isRest = BaseViewHolder.get(convertView, R.id.isRest);
        // The grade drives the five star images through UIUtils.setStar, and tvFraction shows the
        // same number as text, e.g. 4.5 shows "4.5".
        double grade = getItem(position).getStoreGrade();
        UIUtils.setStar(ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5, grade);
        TextView tvFraction = BaseViewHolder.get(convertView, R.id.tvFraction);
        tvFraction.setText(String.valueOf(grade));

        //销量
        TextView saleNum = BaseViewHolder.get(convertView, R.id.saleNum);
        saleNum.setText("销量" + result.getOrderCount() + "单");

        // The rest flag decides: "1" shows the stars and score, "0" shows only the isRest label,
        // and any other value hides all six views.
        ratingBar1.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        ratingBar2.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        ratingBar3.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        ratingBar4.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        ratingBar5.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        tvFraction.setVisibility("1".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);
        isRest.setVisibility("0".equals(getItem(position).getIsRest()) ? View.VISIBLE : View.GONE);

        //店铺活动
        List<ActivStr> list = getItem(position).getActivStr();

        //优惠活动
        LinearLayout llActives = BaseViewHolder.get(convertView, R.id.llActives);
        RelativeLayout oneActive = BaseViewHolder.get(convertView, R.id.oneActive);

        final ImageView msgType = BaseViewHolder.get(convertView, R.id.msgType);
        final TextView msgFan = BaseViewHolder.get(convertView, R.id.msgFan);
        final TextView actCount = BaseViewHolder.get(convertView, R.id.actCount);
        LinearLayout allActives = BaseViewHolder.get(convertView, R.id.allActives);
        NoScrollListView activeList = BaseViewHolder.get(convertView, R.id.activeList);
        TextView tvListCount = BaseViewHolder.get(convertView, R.id.tvListCount);
        // With no activities the whole block is hidden and the tags are left as they were.
        if (ListUtils.isEmpty(list)) {
            llActives.setVisibility(View.GONE);
        } else {
            llActives.setVisibility(View.VISIBLE);
            oneActive.setVisibility(View.VISIBLE);
            // Each bind that has activities resets the row to collapsed, showing one summary line;
            // the tags record which of the two views is open.
            oneActive.setTag(true);
            allActives.setVisibility(View.GONE);
            allActives.setTag(false);
            // Fills the single summary line from the activity list, while the full list goes to a
            // nested ActiveAdapter.
            UIUtils.setOneActive(list, msgType, msgFan, actCount);
            activeList.setAdapter(new ActiveAdapter(context, R.layout.active_message, getItem(position).getActivStr()));
            tvListCount.setText(list.size() + "个活动");
            // The count label appears only for two or more activities, e.g. 3 shows "3个活动".
            tvListCount.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
        }
        // Tapping the summary swaps it for the full list and tapping the full list swaps back;
        // each handler updates both visibility and tag so the checks below agree.
        oneActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneActive.setVisibility(View.GONE);
                oneActive.setTag(false);
                allActives.setVisibility(View.VISIBLE);
                allActives.setTag(true);
            }
        });
        allActives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneActive.setVisibility(View.VISIBLE);
                oneActive.setTag(true);
                allActives.setVisibility(View.GONE);
                allActives.setTag(false);
            }
        });
        // the tags are unset on a fresh view when the store has no activities
        oneActive.setVisibility(Boolean.TRUE.equals(oneActive.getTag()) ? View.VISIBLE : View.GONE);
        allActives.setVisibility(Boolean.TRUE.equals(allActives.getTag()) ? View.VISIBLE : View.GONE);
        //商品加载更多
        TextView loadMoreGoods = BaseViewHolder.get(convertView, R.id.loadMoreGoods);
        NoSlideGridView goodGrid = BaseViewHolder.get(convertView, R.id.goodGrid);
        final NoScrollListView otherGoodList = BaseViewHolder.get(convertView, R.id.otherGoodList);

        // getGoodList must not be null, since size() is called on it unguarded.
        List<ItemGoodsBySearch> goodsBySearchList = result.getGoodList();
        // With three or more goods, the first three go to the grid and the remainder, possibly
        // empty, to the list, which is shown only when the row is open; e.g. 5 goods give a grid
        // of 3 and a list of 2. Both subLists are views backed by the result's list.
        if (goodsBySearchList.size() > 2) {
            goodGrid.setVisibility(View.VISIBLE);
            otherGoodList.setVisibility(result.isGoodsIsOpen() ? View.VISIBLE : View.GONE);
            goodGrid.setAdapter(new GridViewAdapter(goodsBySearchList.subList(0, 3)));
            otherGoodList.setAdapter(new ListViewAdapter(goodsBySearchList.subList(3, goodsBySearchList.size())));
        } else {
            // With two or fewer goods there is no grid, and the list always shows all of them.
            goodGrid.setVisibility(View.GONE);
            otherGoodList.setVisibility(View.VISIBLE);
            otherGoodList.setAdapter(new ListViewAdapter(goodsBySearchList));
        }

        // Open rows show the collapse label "收起" whatever the goods count.
        if (result.isGoodsIsOpen()) {
            loadMoreGoods.setVisibility(View.VISIBLE);
            loadMoreGoods.setText("收起");
        } else {
            // Number of hidden goods, e.g. 5 goods gives 2 and the label "查看其他2个商品"; for three or
            // fewer it is zero or negative and the button is hidden.
            int size = goodsBySearchList.size() - 3;
            if (size <= 0) {
                loadMoreGoods.setVisibility(View.GONE);
            } else {
                loadMoreGoods.setVisibility(View.VISIBLE);
                loadMoreGoods.setText("查看其他" + size + "个商品");
            }

        }

        loadMoreGoods.setTag(result);
        loadMoreGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the open flag from the model, not the view, and toggles the list and label
                // to match. It then flips the flag so that a rebind after scrolling restores the
                // same state through the checks above.
                boolean flag = getItem(position).isGoodsIsOpen();
                if (!flag) {
                    otherGoodList.setVisibility(View.VISIBLE);
                    loadMoreGoods.setText("收起");
                } else {
                    otherGoodList.setVisibility(View.GONE);
                    loadMoreGoods.setText("查看其他" + (result.getGoodList().size() - 3) + "个商品");
                }
                getItem(position).setGoodsIsOpen(flag ? false : true);
            }
        });


        return convertView;
    }

    /**
     * Renders the first three goods of a row, using the outer adapter's inflater, context and
     * keyWord.
     */
    private class GridViewAdapter extends BaseAdapter {

        private List<ItemGoodsBySearch> goodsBySearches;

        public GridViewAdapter(List<ItemGoodsBySearch> goodsBySearches) {
            this.goodsBySearches = goodsBySearches;
        }

        @Override
        public int getCount() {
            return goodsBySearches.size();
        }

        @Override
        public ItemGoodsBySearch getItem(int position) {
            return goodsBySearches.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_grid_search, parent, false);
            }
            ImageView goodAvater = BaseViewHolder.get(convertView, R.id.goodAvater);
            // Only the image opens GoodsDetailsActivity, passing the goods id as "goodId".
            goodAvater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("goodId", getItem(position).getId());
                    data.setClass(context, GoodsDetailsActivity.class);
                    context.startActivity(data);
                }
            });
            // Only an error image is set here, with no placeholder, unlike the store logo.
            Glide.with(context.getApplicationContext())
                    .load("http://www.shop.example" + getItem(position).getPicNormal())
                    .dontAnimate()
                    .centerCrop()
                    .error(R.drawable.defaut_image)
                    .into(goodAvater);
            TextView goodName = BaseViewHolder.get(convertView, R.id.goodName);
            SpannableStringUtils.setForegroundColorSpan(context, getItem(position).getName(), keyWord, goodName);


            TextView goodPrice = BaseViewHolder.get(convertView, R.id.goodPrice);
            // Price is prefixed with the fullwidth yuan sign.
            goodPrice.setText("￥"+getItem(position).getStorePrice());
            return convertView;
        }
    }


    /**
     * Renders the goods beyond the first three, or all of them when a row has two or fewer.
     */
    private class ListViewAdapter extends BaseAdapter {

        private List<ItemGoodsBySearch> goodsBySearches;

        public ListViewAdapter(List<ItemGoodsBySearch> goodsBySearches) {
            this.goodsBySearches = goodsBySearches;
        }

        @Override
        public int getCount() {
            return goodsBySearches.size();
        }

        @Override
        public ItemGoodsBySearch getItem(int position) {
            return goodsBySearches.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_search, parent, false);
            }
            TextView goodName = BaseViewHolder.get(convertView, R.id.goodName);
            TextView saleNum = BaseViewHolder.get(convertView, R.id.saleNum);
            TextView goodPrice = BaseViewHolder.get(convertView, R.id.goodPrice);
            SpannableStringUtils.setForegroundColorSpan(context, getItem(position).getName(), keyWord, goodName);

            // Sales count is shown as "销量N单", e.g. 12 shows "销量12单".
            saleNum.setText("销量" + getItem(position).getSaleNum() + "单");

            goodPrice.setText("￥"+getItem(position).getStorePrice());

            // Here the whole row opens GoodsDetailsActivity with the "goodId" extra; the listener
            // is rebuilt each bind so the position is current.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("goodId", getItem(position).getId());
                    data.setClass(context, GoodsDetailsActivity.class);
                    context.startActivity(data);
                }
            });

            return convertView;
        }
    }

}
