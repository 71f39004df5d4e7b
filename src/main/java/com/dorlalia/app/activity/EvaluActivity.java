/*
 * Shows the signed-in user's own evaluations as a paged list with pull-to-refresh and load-more,
 * and lets the user re-rate and re-comment an entry in a bottom popup. GetMyEvalList posts the
 * current pageIndex and pageSize. Its callback replaces the adapter's list on page 1 and appends
 * on later pages, then closes the matching refresh or load-more gesture. RefreshListener sets
 * pageIndex before each request, and a failed load-more steps it back. Each row's edit button
 * opens _showEvalOrderWindow; star taps store orderStar, and confirming calls EditMyEval, which
 * reloads from page 1 when the server answers with code "1".
 */
package com.dorlalia.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.adapter.BaseViewHolder;
import com.dorlalia.app.bean.ItemEva;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.EvalResponse;
import com.dorlalia.app.response.MessagResponse;
import com.dorlalia.app.tools.ScreenUtils;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluActivity extends BaseActivity {

    private TwinklingRefreshLayout refreshLayout;
    private EvalAdapter adapter;
    private ListView evalList;
    /**
     * pageIndex is 1-based and decides how a response is applied: page 1 replaces the list, any
     * higher page appends to it. pageSize is both the requested size and the threshold for
     * detecting the last page.
     */
    int  pageIndex=1,pageSize=10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        findViewById(R.id.btnBack).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout,this);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        evalList=(ListView)findViewById(R.id.evalList);
        adapter=new EvalAdapter(this);
        evalList.setAdapter(adapter);
        // The first load runs with pageIndex 1, so its response replaces the adapter's empty list.
        GetMyEvalList();
    }

    /**
     * Reads pageIndex when the request is built and again when the callback runs, so callers set
     * pageIndex before calling.
     */
    private void GetMyEvalList() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyEvalList");
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex",String.valueOf(pageIndex));
        map.put("pageSize",String.valueOf(pageSize));
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                EvalResponse response=new Gson().fromJson(result,EvalResponse.class);
                if (response!=null){
                    // Both gestures are re-enabled on every parsed response; load-more may be
                    // switched off again below when the page is short.
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    if (pageIndex==1){
                        adapter.setList(response.getDataList());
                        refreshLayout.finishRefreshing();
                    }else{
                        adapter.loadMore(response.getDataList());
                        refreshLayout.finishLoadmore();
                    }
                    // A short page marks the end of the data. With pageSize 10, a page of 7 items
                    // disables load-more. A page of exactly 10 leaves it on, so one more request
                    // can return an empty or short page.
                    if (pageSize>response.getDataList().size()){
                        refreshLayout.setEnableLoadmore(false);
                    }
                }
            }
            @Override
            public void onError(Throwable ex) {
                // A failed refresh leaves pageIndex at 1. A failed load-more decrements it so the
                // next attempt asks for the same page: page 3 fails, pageIndex drops back to 2,
                // and the next onLoadMore requests 3 again.
                if (pageIndex==1){
                    refreshLayout.finishRefreshing();
                }else{
                    pageIndex--;
                    refreshLayout.finishLoadmore();
                }
            }
        });

    }


    /**
     * Backs the ListView with a list of ItemEva. setList swaps in a new list reference and
     * loadMore appends to the current one; both notify the view so it redraws.
     */
    private class EvalAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ItemEva>evas;
        private Context context;
        /**
         * Starts with an empty list, so getCount is 0 until the first response arrives.
         */
        public EvalAdapter(Context context){
            inflater=LayoutInflater.from(context);
            evas=new ArrayList<>();
        }

        public void setList(List<ItemEva> evas){
            // Keeps the passed list object itself, so later loadMore calls append into that same
            // object.
            this.evas=evas;
            notifyDataSetChanged();
        }
        public void loadMore(List<ItemEva> stores){
            evas.addAll(stores);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return evas.size();
        }

        @Override
        public ItemEva getItem(int i) {
            return evas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows keep the previous item's state, which is why every branch below sets
            // all five stars and both visibilities explicitly.
            if (convertView==null){
                convertView=inflater.inflate(R.layout.item_eval_view,parent,false);
            }
            ImageView ratingBar1=BaseViewHolder.get(convertView,R.id.ratingBar1);
            ImageView ratingBar2=BaseViewHolder.get(convertView,R.id.ratingBar2);
            ImageView ratingBar3=BaseViewHolder.get(convertView,R.id.ratingBar3);
            ImageView ratingBar4=BaseViewHolder.get(convertView,R.id.ratingBar4);
            ImageView ratingBar5=BaseViewHolder.get(convertView,R.id.ratingBar5);
            // The service grade fills stars by rounding up within (0,5]. For example, 3.2 falls
            // into 3<grade<=4, so four stars get wujiaoxing and the fifth gets huisewujiaoxing. A
            // grade of 0, a negative grade or one above 5 reaches the last branch, which sets all
            // five to huisewujiaoxing.
            double grade=getItem(position).getService();
            if (0<grade&&grade<=1){
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }else if (1<grade&&grade<=2){
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }else if (2<grade&&grade<=3){
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }else if (3<grade&&grade<=4){
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.wujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }else if (4<grade&&grade<=5){
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.wujiaoxing);
                ratingBar5.setImageResource(R.drawable.wujiaoxing);
            }else{
                ratingBar1.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar2.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
            TextView evalGrade =BaseViewHolder.get(convertView,R.id.evalGrade);
            // Shows the raw double, so a grade of 4 prints as "4.0".
            evalGrade.setText(String.valueOf(getItem(position).getService()));
            TextView storeName=BaseViewHolder.get(convertView, R.id.storeName);
            storeName.setText(String.valueOf(getItem(position).getStoreName()));
            TextView remark = BaseViewHolder.get(convertView, R.id.remark);
            remark.setText(getItem(position).getRemark().trim());
            // The remark row is hidden when the remark is empty.
            remark.setVisibility(TextUtils.isEmpty(getItem(position).getRemark())?View.GONE:View.VISIBLE);
            TextView replyremark = BaseViewHolder.get(convertView, R.id.replyMark);
            replyremark.setText(getItem(position).getReplyMark().trim());
            // The reply row follows the same rule, hidden when the reply is empty.
            replyremark.setVisibility(TextUtils.isEmpty(getItem(position).getReplyMark())?View.GONE:View.VISIBLE);
            TextView goodStr=BaseViewHolder.get(convertView,R.id.goodStr);
            goodStr.setText(getItem(position).getGoodStr());

            RelativeLayout fixLayout=BaseViewHolder.get(convertView,R.id.btnFix);
            // The edit button is hidden only when isShow equals "0"; any other value, including
            // null, shows it.
            fixLayout.setVisibility("0".equals(getItem(position).getIsShow())?View.GONE:View.VISIBLE);
            // The listener captures this bind's final position, and a recycled row gets a fresh
            // listener on every bind, so a tap always edits the item now shown.
            fixLayout.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _showEvalOrderWindow(getItem(position));
                }
            });
            return convertView;
        }
    }

    /**
     * Adds one Button per string. Each is 30dp tall with 10dp side margins, 15dp side padding,
     * single-line centred text, and its index as tag. The FlowLayout is compressed once after all
     * are added.
     */
    private void setFlowlayoutInfo(List<String> strings, FlowLayout flowlayout) {
        for (int i=0;i<strings.size();i++){
            int ranHeight=ScreenUtils.dip2px(this,30);
            FlowLayout.MarginLayoutParams lp=new FlowLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ranHeight);
            lp.setMargins(ScreenUtils.dip2px(this,10),0,ScreenUtils.dip2px(this,10),0);
            //气泡文字
            Button tv = new Button(this);
            tv.setPadding(ScreenUtils.dip2px(this,15),0,ScreenUtils.dip2px(this,15),0);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tv.setText(strings.get(i));
            tv.setTag(i);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setLines(1);
            tv.setBackgroundColor(Color.parseColor("#666666"));
            flowlayout.addView(tv,lp);
        }
        flowlayout.relayoutToCompress();
    }

    /**
     * The star count picked in the popup, "1" to "5". The star listeners write it and EditMyEval
     * sends it.
     */
    private String orderStar;

    private void _showEvalOrderWindow(final ItemEva eva) {
        // Cleared on every open so a previous popup's choice does not carry over.
        orderStar=null;
        final PopupWindow pop=new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.evol_order_pop_windows, null);
        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The background drawable, together with focusable and outside-touchable, lets a tap
        // outside the popup or the back key dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This second call replaces the first, so the popup ends up with adjust-resize.
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ImageView btnClose=(ImageView)view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        final ImageView ratingBar1=(ImageView) view.findViewById(R.id.ratingBar1);
        final  ImageView ratingBar2=(ImageView)view.findViewById(R.id.ratingBar2);
        final  ImageView ratingBar3=(ImageView)view.findViewById(R.id.ratingBar3);
        final  ImageView ratingBar4=(ImageView)view.findViewById(R.id.ratingBar4);
        final  ImageView ratingBar5=(ImageView) view.findViewById(R.id.ratingBar5);
        // Each star listener records its count and fills that many stars from the left, greying
        // the rest; this is the same pattern as the list rows.
        ratingBar1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderStar="1";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });
        ratingBar2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderStar="2";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });
        ratingBar3.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderStar="3";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });
        ratingBar4.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderStar="4";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.wujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });
        ratingBar5.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderStar="5";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.wujiaoxing);
                ratingBar5.setImageResource(R.drawable.wujiaoxing);
            }
        });
        final EditText message=(EditText)view.findViewById(R.id.message);
        final CheckBox ckIshide=(CheckBox)view.findViewById(R.id.ckIshide);
        // The checkbox is forced checked and hidden, and EditMyEval does not read it.
        ckIshide.setChecked(true);
        ckIshide.setVisibility(View.GONE);
        TextView btnOk=(TextView)view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remark is trimmed before sending; the request goes out first and the popup
                // closes without waiting for the result.
                String remark=message.getText().toString().trim();
                EditMyEval(eva,remark);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        // Slides the content in and anchors the popup to the bottom of the window's decor view
        // with zero offsets.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        View parentView=getWindow().getDecorView();
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

    }
    /**
     * Sends evalId, the store id under orderId, orderStar and the remark. A reply with code "1"
     * resets pageIndex to 1 and reloads, so the list reflects the edit. Any other code or an error
     * leaves the list unchanged and shows no message.
     */
    private void EditMyEval(ItemEva eva, String remark) {
        Map<String,String>map=new HashMap<>();
        map.put("action","EditMyEval");
        map.put("evalId",eva.getId());
        map.put("orderId",eva.getStoreId());
        map.put("starCount",orderStar);
        map.put("remark",remark);
        Xutils.getInstance().post("https://www.shop.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response=new Gson().fromJson(result,MessagResponse.class);
                if (response!=null&& TextUtils.equals("1",response.getCode())){
                    pageIndex=1;
                    GetMyEvalList();
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * Pull-to-refresh goes back to page 1; load-more moves to the next page.
     */
    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex=1;
            GetMyEvalList();

        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Incremented before the request, so the callback sees a page above 1 and appends
            // instead of replacing.
            pageIndex++;
            GetMyEvalList();
        }
    }
}
