/*
 * Shows paged reviews for the goods ID passed in the intent, with filter tabs and a "has content"
 * checkbox. The fields pageIndex, evalType and haveCont are shared state: every filter change sets
 * pageIndex to 1 and calls GetGoodsEval, which sends the current values. A response for page 1
 * replaces the adapter list, and a response for any later page is appended. Pull-to-refresh and
 * load-more in RefreshListener change pageIndex before each fetch. The tabs are built once, from
 * the counts in the first response.
 */
package com.dorlalia.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.BaseViewHolder;
import com.dorlalia.app.bean.ItemEva;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.GoodsEvalResponse;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailsEvalActivity extends BaseActivity {
    private String goodsId;
    private TwinklingRefreshLayout refreshLayout;
    private ListView evalList;
    private EvalAdapter adapter;
    /**
     * Pages are numbered from 1. evalType and haveCont are sent as strings, with "0" as the
     * default for both.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private String evalType = "0";
    private String haveCont = "0";
    private FlowLayout flowlayout;
    private CheckBox ckHaveCont;
    /**
     * Mirrors the tab buttons in flowlayout. Each button's tag holds its index, which the click
     * handler uses to move the selection.
     */
    private List<Button> buttons =new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_goods_evaluate);
        goodsId = getIntent().getStringExtra("goodsId");
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout, this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        this.evalList = (ListView) findViewById(R.id.evalList);
        this.adapter = new EvalAdapter(this);
        evalList.setAdapter(adapter);
        View tvMessage = findViewById(R.id.tvMessage);
        this.evalList.setEmptyView(tvMessage);
        flowlayout = (FlowLayout) findViewById(R.id.flowlayout);
        ckHaveCont =(CheckBox)findViewById(R.id.ckHaveCont);
        // Toggling sets haveCont to "1" or "0", restarts from page 1 and refetches with isfrist
        // false, so the tabs and their counts stay as they are.
        ckHaveCont.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    haveCont="1";
                }else {
                    haveCont="0";
                }
                pageIndex=1;
                GetGoodsEval(false);
            }
        });
        // Only this first load passes true, so only it builds the filter tabs.
        GetGoodsEval(true);
    }

    /**
     * Builds the request from the fields as they are at call time. isfrist only controls whether
     * the tabs are rebuilt from the counts in the response.
     */
    private void GetGoodsEval(  final boolean isfrist) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetGoodsEval");
        map.put("goodsId", goodsId);
        map.put("evalType", evalType);
        map.put("haveCont", haveCont);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));

        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                GoodsEvalResponse response = gson.fromJson(result, GoodsEvalResponse.class);
                if (response != null) {
                    // After any successful response, load-more is switched on and pull-to-refresh
                    // is switched off. The size check below may then switch load-more off again.
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(false);
                    // pageIndex is read when the response arrives. Page 1 replaces the list and
                    // ends the refresh; a later page appends and ends load-more.
                    if (pageIndex == 1) {
                        adapter.setList(response.getEvalList());
                        refreshLayout.finishRefreshing();
                    } else {
                        adapter.loadMore(response.getEvalList());
                        refreshLayout.finishLoadmore();
                    }
                    // A short page means there is no more data. With pageSize 10, a reply of 7
                    // items disables load-more. A full reply of 10 leaves it enabled, so the next
                    // load may return 0.
                    if (pageSize > response.getEvalList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                    if(isfrist){
                        List<String>  menuses =new ArrayList<>();
                        // Tab labels carry the totals from the response, and their order fixes the
                        // indexes 0 and 1 that the tab click handler maps onto evalType.
                        menuses.add("全部 ("+response.getAllCount()+")");
                        menuses.add("推荐 ("+response.getRecomCount()+")");
                        setFlowlayoutInfo(menuses,flowlayout);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed first page only ends the refresh. A failed later page rolls pageIndex
                // back, so the next load-more asks for the same page again: 3 fails, pageIndex
                // returns to 2, and the next load-more requests 3.
                if (pageIndex == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadmore();
                }

            }
        });

    }

    /**
     * Pull-to-refresh goes back to page 1. Load-more increments pageIndex before fetching, and
     * onError undoes that increment if the fetch fails.
     */
    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            GetGoodsEval(false);

        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            pageIndex++;
            GetGoodsEval(false);

        }

    }

    /**
     * Backs the review ListView with a list that is replaced on page 1 and appended to on later
     * pages.
     */
    private class EvalAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ItemEva> evas;

        public EvalAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            evas = new ArrayList<>();

        }

        /**
         * Keeps the list it is given rather than copying it, so a later loadMore appends into that
         * same list.
         */
        public void setList(List<ItemEva> evas) {
            this.evas = evas;
            notifyDataSetChanged();
        }

        public void loadMore(List<ItemEva> stores) {
            evas.addAll(stores);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return evas.size();
        }

        @Override
        public ItemEva getItem(int position) {
            return evas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_goods_eval_view, parent, false);
            }
            ImageView ratingBar1 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar1);
            ImageView ratingBar2 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar2);
            ImageView ratingBar3 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar3);
            ImageView ratingBar4 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar4);
            ImageView ratingBar5 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar5);
            //根据不同的评价结果显示不同的星级
            double grade = getItem(position).getStar();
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

            TextView evalGrade = (TextView) BaseViewHolder.get(convertView, R.id.evalGrade);
            // Shows the raw star value alongside the images, for example "3.5".
            evalGrade.setText(String.valueOf(getItem(position).getStar()));
            TextView remark = (TextView) BaseViewHolder.get(convertView, R.id.remark);
            remark.setText(getItem(position).getRemark().trim());
            // Visibility tests the untrimmed remark, so a remark of only spaces keeps the view
            // visible while the trimmed text shows nothing. The reply text below works the same
            // way.
            remark.setVisibility(TextUtils.isEmpty(getItem(position).getRemark())?View.GONE:View.VISIBLE);
            TextView replyremark = (TextView) BaseViewHolder.get(convertView, R.id.replyMark);
            replyremark.setText(getItem(position).getReplyMark().trim());
            replyremark.setVisibility(TextUtils.isEmpty(getItem(position).getReplyMark())?View.GONE:View.VISIBLE);
            TextView addTime = (TextView) BaseViewHolder.get(convertView, R.id.addTime);
            addTime.setText(getItem(position).getAddTime());

            RoundedImageView userAvater = (RoundedImageView) BaseViewHolder.get(convertView, R.id.userAvater);
            // The avatar value is appended to a fixed host. Disk caching is off, and the error
            // drawable stands in when loading fails.
            Glide.with(GoodsDetailsEvalActivity.this)
                    .load("http://www.shop.example" + getItem(position).getAvatar())
                    .dontAnimate()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.defaut_avatar)
                    .into(userAvater);
            TextView userMessage = (TextView) BaseViewHolder.get(convertView, R.id.userMessage);
            userMessage.setText(getItem(position).getUserName());
            return convertView;
        }
    }
    /**
     * Clears both the layout and the buttons list before rebuilding, so calling it again does not
     * duplicate tabs. Tab 0 starts with the selected background.
     */
    private void setFlowlayoutInfo(List<String> strings, final FlowLayout flowlayout) {
        flowlayout.removeAllViews();
        buttons.clear();
        for (int i = 0; i < strings.size(); i++) {
            // Each tab is 30dp high, with 10dp side margins and 15dp side padding, converted to
            // pixels per tab.
            int ranHeight = ScreenUtils.dip2px(this, 30);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ranHeight);
            lp.setMargins(ScreenUtils.dip2px(this, 10), 0, ScreenUtils.dip2px(this, 10), 0);
            final Button tv = new Button(this);
            tv.setPadding(ScreenUtils.dip2px(this, 15), 0, ScreenUtils.dip2px(this, 15), 0);
            tv.setTextColor(ContextCompat.getColorStateList(this, R.color.flow_text_selector));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setText(strings.get(i));
            tv.setTag(i);//保存位置序号
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setLines(1);
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.item_flow_select_bg);
            } else {
                tv.setBackgroundResource(R.drawable.item_flow_bg);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the clicked tag gets the selected background. Index 0 maps to evalType
                    // "0" and index 1 to "1"; any other index leaves evalType unchanged. The list
                    // restarts at page 1, keeps haveCont, and does not rebuild the tabs.
                    int current = (int)(v.getTag());
                    for (Button button:buttons
                         ) {
                        int position = (int) button.getTag();
                        if(position==current){
                            button.setBackgroundResource(R.drawable.item_flow_select_bg);
                        }else {
                            button.setBackgroundResource(R.drawable.item_flow_bg);
                        }
                    }
                    pageIndex=1;
                    switch (current){
                        case 0: evalType="0";
                            break;
                        case 1:evalType="1";
                            break;
                        default:
                            break;

                    }
                    GetGoodsEval(false);
                }
            });
            buttons.add(tv);
            flowlayout.addView(tv, lp);
        }
        flowlayout.relayoutToCompress();
    }
}
