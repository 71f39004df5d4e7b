/*
 * Shows one row per notice category, with its latest content and unread count, fetched by
 * GetNotfiList. Tapping a row opens NoticeListActivity with that category's key and title. The
 * list loads once in onCreate and again whenever a broadcast with the TAG action arrives.
 * NoticeListActivity sends that broadcast after marking a category read, so the badges are current
 * when the user comes back. The inner Adapter holds the rows and replaces them as a whole on each
 * successful reply.
 */
package com.dorlalia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.BaseViewHolder;
import com.dorlalia.app.bean.ItemNoticeManager;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.NoticeManagerResponse;
import com.dorlalia.app.tools.UserUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 通知管理
 */
public class NoticeManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Broadcast action that RefeshReceiver listens on, and that NoticeListActivity sends after
     * SetReadByType succeeds.
     */
    public static final String TAG = "NoticeManagerActivity";

    private Adapter adapter;

    private RefeshReceiver refeshReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_manager);
        refeshReceiver = new RefeshReceiver();
        IntentFilter filter = new IntentFilter(TAG);
        registerReceiver(refeshReceiver, filter);
        
        findViewById(R.id.btnBack).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new Adapter(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        
        // Initial load. Later reloads come only through RefeshReceiver.
        GetNotfiList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnBack:
                finish();
                break;
        }
    }

    //获取消息通知接口
    private void GetNotfiList() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetNotfiList");
        map.put("userId", UserUitls.getUserId());
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                NoticeManagerResponse response = new Gson().fromJson(result, NoticeManagerResponse.class);
                // A reply that is not a success, or a network error, leaves the current rows in
                // place, which is an empty list before the first success.
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    adapter.setList(response.getDataList());
                }
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's category key decides the target. A key matching no case opens nothing.
        String type = adapter.getItem(position).getmType();
        Intent data = new Intent();
        data.setClass(this, NoticeListActivity.class);
        // Each known key is passed on unchanged as mType, along with a fixed title for the list
        // screen.
        switch (type){
            case "system":
                //系统消息
                data.putExtra("mType","system");
                data.putExtra("pageName","系统消息");
                startActivity(data);
                break;
            case "order":
                //订单通知
                data.putExtra("mType","order");
                data.putExtra("pageName","订单通知");
                startActivity(data);
                break;
            case "account":
                //我的资产
                data.putExtra("mType","account");
                data.putExtra("pageName","我的资产");
                startActivity(data);
                break;
            case "active":
                //平台活动
                data.putExtra("mType","active");
                data.putExtra("pageName","平台活动");
                startActivity(data);
                break;
        }
    }

    /**
     * Adapter for the category rows. Its getView picks the icon and label from each item's type
     * key and shows an unread badge.
     */
    private class Adapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ItemNoticeManager> list;
        private Context context;

        public Adapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Starts empty, so getCount is 0 until the first reply arrives.
            list = new ArrayList<>();
        }

        /**
         * Keeps the given list reference in place of the old one, and notifyDataSetChanged redraws
         * every row.
         */
        public void setList(List<ItemNoticeManager> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ItemNoticeManager getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and a new one is inflated only when none is passed
            // in.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_notice_manager_view, parent, false);
            }

            ImageView ivType = BaseViewHolder.get(convertView,R.id.ivType);
            TextView tvType = BaseViewHolder.get(convertView,R.id.tvType);
            TextView content = BaseViewHolder.get(convertView,R.id.content);
            TextView count = BaseViewHolder.get(convertView,R.id.count);
            String type = getItem(position).getmType();
            switch (type) {
                case "system":
                    //系统消息
                    ivType.setImageResource(R.drawable.noice_xitong_mes);
                    tvType.setText("系统消息");
                    break;
                case "order":
                    //订单通知
                    ivType.setImageResource(R.drawable.noice_dingdan);
                    tvType.setText("订单通知");
                    break;
                case "account":
                    //我的资产
                    ivType.setImageResource(R.drawable.noice_zichan);
                    tvType.setText("我的资产");
                    break;
                case "active":
                    //平台活动
                    ivType.setImageResource(R.drawable.noice_yonghu_fuli);
                    tvType.setText("平台活动");
                    break;
            }
            // An empty or null content string shows the placeholder text instead.
            if (TextUtils.isEmpty(getItem(position).getContent())){
                content.setText("暂无消息");
            }else {
                content.setText(getItem(position).getContent());
            }

            // Badge rule: counts from 1 to 99 show the number, so 42 shows "42". Above 99 the
            // badge shows "99+", so 150 becomes "99+". A count of 0 or less hides the badge.
            if (getItem(position).getNumber() > 0 && getItem(position).getNumber() <= 99){
                count.setText(getItem(position).getNumber()+"");
                count.setVisibility(View.VISIBLE);
            }else if (getItem(position).getNumber() > 99){
                count.setText("99+");
                count.setVisibility(View.VISIBLE);
            }else {
                count.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


    private class RefeshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refetches every category, so counts changed on the list screen show up here.
            GetNotfiList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(refeshReceiver);
    }
}
