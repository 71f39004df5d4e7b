/*
 * Supplies rows for a ListView of notices, picking one of four row layouts from the category
 * string given at construction rather than from each item. setList replaces the backing list and
 * loadMore appends to it. getView fills a row from the ItemNotice at a position and stores that
 * bean as the tag of a clickable details view. onClick reads the bean back from that tag and
 * routes by view id to a screen; for activity notices it first posts a mark-as-read request, and a
 * successful reply flips matching items to read, refreshes the list and sends a broadcast.
 * updataUi marks every loaded item read locally without any request.
 */
package com.dorlalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.AllconsumedActivity;
import com.dorlalia.app.activity.BackNowActivity;
import com.dorlalia.app.activity.BanderWebActivity;
import com.dorlalia.app.activity.OrderDetails;
import com.dorlalia.app.activity.ScratchActivity;
import com.dorlalia.app.activity.TuiGuangActivity;
import com.dorlalia.app.activitynew.DJQListDetailsActivity;
import com.dorlalia.app.activitynew.OrderDetailsActivity;
import com.dorlalia.app.bean.ItemNotice;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.GlideLoader;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener itself so one listener instance serves the details view of every
 * row; the clicked bean travels in the view tag.
 */
public class NoticeListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * View type codes returned by getItemViewType; they start at 1, so getViewTypeCount must cover
     * index 4.
     */
    private final int STATUS_1 = 1;

    private final int STATUS_2 = 2;

    private final int STATUS_3 = 3;

    private final int STATUS_4 = 4;

    /**
     * Used to inflate layouts, load images and start activities; onClick and the read callback
     * call startActivity and sendBroadcast on it.
     */
    private Context context;

    private LayoutInflater inflater;

    private List<ItemNotice> noticeList;

    /**
     * Category string fixed at construction; "system", "order" and "account" choose types 1 to 3,
     * and any other value, including an empty one, chooses type 4.
     */
    private String type = "";

    public NoticeListAdapter(Context context, String type) {

        this.context = context;

        this.type = type;

        inflater = LayoutInflater.from(context);

        noticeList = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {

        // Ignores position, so all rows in one adapter share a type; e.g. type "order" gives 2 for
        // every row, and "promo" gives 4.
        int itemViewType = "system".equals(type) ? STATUS_1 : ("order".equals(type) ? STATUS_2 : ("account".equals(type) ? STATUS_3 : STATUS_4));

        return itemViewType;
    }

    /**
     * Stores the caller's list by reference rather than copying it, so later loadMore calls add
     * into that same list object.
     */
    public void setList(List<ItemNotice> noticeList) {

        this.noticeList = noticeList;

        notifyDataSetChanged();
    }

    /**
     * Appends onto the list currently held; before any setList, that is the empty ArrayList made
     * in the constructor.
     */
    public void loadMore(List<ItemNotice> noticeList) {

        this.noticeList.addAll(noticeList);

        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {

        // Returns 5 so the codes 1 to 4 stay inside the 0 to count-minus-one range the list view
        // uses to bucket recycled rows; index 0 is never produced.
        return 5;
    }

    @Override
    public int getCount() {

        return noticeList.size();
    }

    @Override
    public ItemNotice getItem(int position) {

        return noticeList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Uses the position as the id, so ids do not stay stable across setList or loadMore.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemNotice bean = getItem(position);

        // The list hands back a convertView from the same view type bucket, so reusing it in the
        // system, account and active branches matches the layout each of them inflates.
        switch (getItemViewType(position)) {

            case STATUS_1: {

                if (convertView == null) {

                    convertView = inflater.inflate(R.layout.item_notice_system_view, parent, false);
                }

                TextView systemTitle = BaseViewHolder.get(convertView, R.id.systemTitle);

                TextView systemTime = BaseViewHolder.get(convertView, R.id.systemTime);

                TextView systemContent = BaseViewHolder.get(convertView, R.id.systemContent);

                RelativeLayout systemDetails = BaseViewHolder.get(convertView, R.id.systemDetails);

                TextView systemIsRead = BaseViewHolder.get(convertView, R.id.systemIsRead);

                systemTitle.setText(bean.getTitle());

                systemTime.setText(bean.getSendtime());

                systemContent.setText(bean.getContent());

                systemDetails.setTag(bean);

                systemDetails.setOnClickListener(this);

                // An isread value of "0" marks the notice unread and shows the indicator; any
                // other value hides it with INVISIBLE, which keeps its space in the row.
                systemIsRead.setVisibility("0".equals(bean.getIsread()) ? View.VISIBLE : View.INVISIBLE);

                break;
            }

            case STATUS_2: {

                // Two layouts share view type 2 and are chosen by actionType, so a recycled view
                // could belong to the other layout.
                if (!"mallorder".equals(bean.getActionType())) {

                    // Always inflates a fresh row in this branch instead of reusing convertView,
                    // for that reason.
                    convertView = inflater.inflate(R.layout.item_notice_order_view, parent, false);

                    TextView orderTitle = BaseViewHolder.get(convertView, R.id.orderTitle);

                    TextView orderTime = BaseViewHolder.get(convertView, R.id.orderTime);

                    TextView orderContent = BaseViewHolder.get(convertView, R.id.orderContent);

                    TextView orderIsRead = BaseViewHolder.get(convertView, R.id.orderIsRead);

                    RoundedImageView orderStoreAvater = BaseViewHolder.get(convertView, R.id.orderStoreAvater);

                    TextView orderNo = BaseViewHolder.get(convertView, R.id.orderNo);

                    TextView storeName = BaseViewHolder.get(convertView, R.id.storeName);

                    TextView storeName2 = BaseViewHolder.get(convertView, R.id.storeName2);

                    TextView row1 = BaseViewHolder.get(convertView, R.id.row1);

                    TextView row2 = BaseViewHolder.get(convertView, R.id.row2);

                    LinearLayout orderDetails = BaseViewHolder.get(convertView, R.id.orderDetails);

                    TextView tv_1 = (TextView) convertView.findViewById(R.id.tv_1);

                    orderTitle.setText(bean.getTitle());

                    orderTime.setText(bean.getSendtime());

                    orderContent.setText(bean.getContent());

                    orderIsRead.setVisibility("0".equals(bean.getIsread()) ? View.VISIBLE : View.INVISIBLE);

                    // Appends the bean's relative logo path to a fixed http base URL;
                    // skipMemoryCache keeps the decoded image out of Glide's memory cache, and the
                    // default drawable is shown if loading fails.
                    Glide.with(context).load("http://www.mall.example" + bean.getLogo()).centerCrop().skipMemoryCache(true).error(R.drawable.defaut_image).into(orderStoreAvater);

                    orderNo.setText("订单编号：" + bean.getOrderNo());

                    storeName.setText(bean.getStoreName());

                    storeName2.setText("商品详情：" + bean.getGoodStr());

                    // Order status decides the extra rows: "3" shows the delivery person's name
                    // and phone, "8" shows only the refund reason, and "13" or anything else hides
                    // both. Each case sets both visibilities explicitly.
                    switch (bean.getOrderStatus()) {

                        case "3": {

                            row1.setText("配送员：" + bean.getDmname());

                            row1.setVisibility(View.VISIBLE);

                            row2.setText("联系电话：" + bean.getDmmobile());

                            row2.setVisibility(View.VISIBLE);

                            break;
                        }

                        case "8": {

                            row1.setText("退单原因：" + bean.getRefundRemark());

                            row1.setVisibility(View.VISIBLE);

                            row2.setVisibility(View.GONE);

                            break;
                        }

                        case "13": {

                            row1.setVisibility(View.GONE);

                            row2.setVisibility(View.GONE);

                            break;
                        }

                        default: {

                            row1.setVisibility(View.GONE);

                            row2.setVisibility(View.GONE);

                            break;
                        }
                    }

                    // onClick reads this tagged bean to pick the order screen and the id to pass
                    // to it.
                    orderDetails.setTag(bean);

                    orderDetails.setOnClickListener(this);

                } else {

                    // Mall orders get their own layout, which has no goods-detail line.
                    convertView = inflater.inflate(R.layout.item_notice_order_view_new, parent, false);

                    TextView orderTitle = BaseViewHolder.get(convertView, R.id.orderTitle);

                    TextView orderTime = BaseViewHolder.get(convertView, R.id.orderTime);

                    TextView orderContent = BaseViewHolder.get(convertView, R.id.orderContent);

                    TextView orderIsRead = BaseViewHolder.get(convertView, R.id.orderIsRead);

                    RoundedImageView orderStoreAvater = BaseViewHolder.get(convertView, R.id.orderStoreAvater);

                    TextView orderNo = BaseViewHolder.get(convertView, R.id.orderNo);

                    TextView storeName = BaseViewHolder.get(convertView, R.id.storeName);

                    TextView row1 = BaseViewHolder.get(convertView, R.id.row1);

                    TextView row2 = BaseViewHolder.get(convertView, R.id.row2);

                    LinearLayout orderDetails = BaseViewHolder.get(convertView, R.id.orderDetails);

                    orderTitle.setText(bean.getTitle());

                    orderTime.setText(bean.getSendtime());

                    orderContent.setText(bean.getContent());

                    orderIsRead.setVisibility("0".equals(bean.getIsread()) ? View.VISIBLE : View.INVISIBLE);

                    Glide.with(context).load("http://www.mall.example" + bean.getLogo()).centerCrop().skipMemoryCache(true).error(R.drawable.defaut_image).into(orderStoreAvater);

                    orderNo.setText("订单编号：" + bean.getOrderNo());

                    storeName.setText(bean.getStoreName());

                    String dmname = bean.getDmname();//配送公司
                    String dmmobile = bean.getDmmobile();//配送单号

                    // Both rows show only when the status is exactly "110" and the second value is
                    // not the empty string; e.g. status "110" with a non-empty number shows both
                    // rows, while status "3" hides them.
                    if (!"".equals(dmmobile) && "110".equals(bean.getOrderStatus())) {

                        row1.setVisibility(View.VISIBLE);

                        row2.setVisibility(View.VISIBLE);

                        row1.setText("配送公司：" + dmname);

                        row2.setText("配送单号：" + dmmobile);
                    } else {

                        row1.setVisibility(View.GONE);

                        row2.setVisibility(View.GONE);
                    }

                    orderDetails.setTag(bean);

                    orderDetails.setOnClickListener(this);
                }

                break;
            }

            case STATUS_3: {

                // Reuses convertView only when one is supplied; views in this bucket always come
                // from this same layout.
                if (convertView == null) {

                    convertView = inflater.inflate(R.layout.item_notice_account_view, parent, false);
                }

                TextView accountTitle = BaseViewHolder.get(convertView, R.id.accountTitle);

                TextView accountTime = BaseViewHolder.get(convertView, R.id.accountTime);

                TextView accountContent = BaseViewHolder.get(convertView, R.id.accountContent);

                RelativeLayout accountDetails = BaseViewHolder.get(convertView, R.id.accountDetails);

                TextView accountIsRead = BaseViewHolder.get(convertView, R.id.accountIsRead);

                accountTitle.setText(bean.getTitle());

                accountTime.setText(bean.getSendtime());

                accountContent.setText(bean.getContent());

                accountDetails.setTag(bean);

                accountDetails.setOnClickListener(this);

                accountIsRead.setVisibility("0".equals(bean.getIsread()) ? View.VISIBLE : View.INVISIBLE);

                break;
            }

            case STATUS_4: {

                if (convertView == null) {

                    convertView = inflater.inflate(R.layout.item_notice_active_view, parent, false);
                }

                TextView activeTitle = BaseViewHolder.get(convertView, R.id.activeTitle);

                TextView activeTime = BaseViewHolder.get(convertView, R.id.activeTime);

                LinearLayout activeDetails = BaseViewHolder.get(convertView, R.id.activeDetails);

                TextView activeIsRead = BaseViewHolder.get(convertView, R.id.activeIsRead);

                ImageView activePic = BaseViewHolder.get(convertView, R.id.activePic);

                TextView activeRemark = BaseViewHolder.get(convertView, R.id.activeRemark);

                activeTitle.setText(bean.getTitle());

                activeTime.setText(bean.getSendtime());

                activeDetails.setTag(bean);

                activeDetails.setOnClickListener(this);

                activeIsRead.setVisibility("0".equals(bean.getIsread()) ? View.VISIBLE : View.INVISIBLE);

                // GlideLoader.loadIntoUseFitWidth gets the picture path appended to the same base
                // URL, plus the default drawable for failures.
                GlideLoader.loadIntoUseFitWidth(context, "http://www.mall.example" + bean.getPic(), R.drawable.defaut_image, activePic);

                // TextUtils.isEmpty treats null and "" alike, so a missing remark hides the line
                // with GONE and frees its space.
                if (TextUtils.isEmpty(bean.getRemark())) {

                    activeRemark.setVisibility(View.GONE);
                } else {

                    activeRemark.setVisibility(View.VISIBLE);

                    activeRemark.setText(bean.getRemark());
                }

                break;
            }

            default: {

                break;
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // getView tags every details view with its bean, but the cast yields null for any view
        // without a tag, which is why each case checks bean first.
        ItemNotice bean = (ItemNotice) v.getTag();

        switch (v.getId()) {

            case R.id.accountDetails: {

                if (bean != null) {

                    // The urlType picks the target screen; a value outside these five, or null,
                    // does nothing.
                    if ("scratchaward".equals(bean.getUrlType())) {

                        context.startActivity(new Intent(context, ScratchActivity.class));

                    } else if ("recharge".equals(bean.getUrlType())) {

                        context.startActivity(new Intent(context, AllconsumedActivity.class).putExtra("pageName", "充值记录"));

                    } else if ("returncash".equals(bean.getUrlType())) {

                        context.startActivity(new Intent(context, BackNowActivity.class));

                    } else if ("creditdetail".equals(bean.getUrlType())) {

                        context.startActivity(new Intent(context, DJQListDetailsActivity.class));

                    } else if ("shareaward".equals(bean.getUrlType())) {

                        context.startActivity(new Intent(context, TuiGuangActivity.class));
                    }
                }

                break;
            }

            case R.id.activeDetails: {

                // Only activity notices are marked read on click; other categories change no read
                // state.
                if (bean != null) {

                    // 点击后确认为已读
                    SetReadById(bean.getId());

                    // 打开Web页面
                    Intent toWeb = new Intent(context, BanderWebActivity.class);

                    // The web page URL is an https base joined to the bean's relative url, and the
                    // notice title becomes the page name.
                    toWeb.putExtra("url", "https://www.mall.example" + bean.getUrl());

                    toWeb.putExtra("pageName", bean.getTitle());

                    context.startActivity(toWeb);
                }

                break;
            }

            case R.id.orderDetails: {

                if (bean != null) {

                    // Mirrors the layout choice in getView: non-mall orders open OrderDetails with
                    // "orderId" and an empty "from", while mall orders open OrderDetailsActivity
                    // with "oid" and flag 0.
                    if (!"mallorder".equals(bean.getActionType())) {

                        context.startActivity(new Intent(context, OrderDetails.class).putExtra("orderId", bean.getItemId()).putExtra("from", ""));
                    } else {

                        context.startActivity(new Intent(context, OrderDetailsActivity.class).putExtra("oid", bean.getItemId()).putExtra("flag", 0));
                    }
                }

                break;
            }

            case R.id.systemDetails: {

                if (bean != null) {

                    // System notices open the same order screen as non-mall orders, using the item
                    // id.
                    context.startActivity(new Intent(context, OrderDetails.class).putExtra("orderId", bean.getItemId()).putExtra("from", ""));
                }

                break;
            }

            default: {

                break;
            }
        }
    }

    /**
     * Posts a SetReadById action with the current user id and the notice id; the local list
     * changes only after the server confirms.
     */
    private void SetReadById(final String id) {

        Map<String, String> params = new HashMap<>();

        params.put("action", "SetReadById");

        params.put("userId", UserUitls.getUserId());

        params.put("itemId", id);

        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", params, new Xutils.XCallBack() {

            @Override
            public void onResponse(String result) {

                // Parses the reply with Gson before checking it; success needs a non-empty result
                // and a code of "1".
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);

                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {

                    Log.e("ReadById", "成功");

                    // Marks every loaded notice whose id matches as read, so duplicates sharing an
                    // id are all updated; notifyDataSetChanged then hides their unread indicators.
                    for (ItemNotice notice : noticeList) {

                        if (id.equals(notice.getId())) notice.setIsread("1");
                    }

                    notifyDataSetChanged();

                    // Sends a broadcast with the action string "NoticeManagerActivity" so any
                    // receiver registered for that action can react to the change.
                    context.sendBroadcast(new Intent("NoticeManagerActivity"));
                } else {

                    Log.e("ReadById", "失败");
                }
            }

            // A failed request is ignored, leaving read state as it was.
            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * Marks every loaded notice read in memory only; nothing is sent to the server, so a later
     * setList with fresh data can show them unread again.
     */
    public void updataUi() {

        for (ItemNotice notice : noticeList) {

            notice.setIsread("1");
        }

        notifyDataSetChanged();
    }
}
