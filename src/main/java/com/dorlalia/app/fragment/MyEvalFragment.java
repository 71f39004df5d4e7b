/*
 * Shows the signed-in user's evaluations, loaded page by page from the user API, and lets the user
 * edit one through a bottom popup with a five-star picker and a remark box. Pull-to-refresh sets
 * pageIndex to 1 and load-more raises it, and both then call GetMyEvalList. Its callback replaces
 * the adapter's list for page 1 and appends for later pages. It turns load-more off once a page
 * holds fewer than pageSize items. The popup stores the chosen star in the shared orderStar field,
 * and EditMyEval posts it with the remark, then refetches the list when the server answers code
 * "1".
 */
package com.dorlalia.app.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dorlalia.app.tools.ToastHelper;
import com.dorlalia.app.tools.TwinklingRefreshViewUtils;
import com.dorlalia.app.tools.UIUtils;
import com.dorlalia.app.tools.UserUitls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment holding the evaluation list; the view, the refresh layout, the adapter and the paging
 * counter live here and are shared by the callbacks below.
 */
public class MyEvalFragment extends BaseFragment {
    public static final String TAG = "MyEvalFragment";

    @Override
    public String getFragmentName() {
        return MyEvalFragment.TAG;
    }

    /**
     * One cached instance shared through newInstance; it stays set until onDestroy clears it.
     */
    private static MyEvalFragment fragment;

    /**
     * Returns the cached fragment, creating it only on the first call, so repeated calls before
     * destruction hand back the same object.
     */
    public static MyEvalFragment newInstance() {
        if (fragment == null) {
            fragment = new MyEvalFragment();
        }
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the cache makes the next newInstance build a fresh fragment instead of
        // returning this destroyed one.
        fragment = null;
    }

    private TwinklingRefreshLayout refreshLayout;

    /**
     * One-based page to request next; RefreshListener moves it before each request and onError
     * rolls back a failed load-more.
     */
    private int pageIndex = 1;
    /**
     * Items asked for per page, also used as the threshold for spotting the last page.
     */
    private int pageSize = 10;

    private ListView evalList;
    private EvalAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_evaluate, container,false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here, before onActivityCreated calls initDisplay, so refreshLayout and
        // adapter exist when the first response arrives.
        initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }

    private void initViews() {
        refreshLayout = (TwinklingRefreshLayout) getActivity().findViewById(R.id.refreshLayout);
        TwinklingRefreshViewUtils.getDefaultStyle(refreshLayout,getActivity());
        refreshLayout.setOnRefreshListener(new RefreshListener());

        View tvMessage = getView().findViewById(R.id.tvMessage);
        evalList = (ListView) getActivity().findViewById(R.id.evalList);
        adapter = new EvalAdapter(getActivity());
        evalList.setAdapter(adapter);
        // The list shows tvMessage instead of rows whenever the adapter's count is zero.
        evalList.setEmptyView(tvMessage);
    }

    /**
     * Restarts paging from the first page and reloads, so the list is replaced rather than
     * appended to.
     */
    public void initDisplay() {
        pageIndex = 1;
        GetMyEvalList();
    }

    private void GetMyEvalList() {
        // Form fields for the request; pageIndex and pageSize are sent as decimal strings, e.g.
        // "1" and "10".
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetMyEvalList");
        map.put("userId", UserUitls.getUserId());
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                EvalResponse response = new Gson().fromJson(result, EvalResponse.class);
                // A null parse result leaves the list and the refresh and load-more state as they
                // were.
                if (response != null) {
                    refreshLayout.setEnableLoadmore(true);
                    refreshLayout.setEnableRefresh(true);
                    // Page 1 replaces the whole list after a refresh; any other page is appended
                    // below the rows already shown.
                    if (pageIndex == 1) {
                        refreshLayout.finishRefreshing();
                        adapter.setList(response.getDataList());
                    } else {
                        adapter.loadMore(response.getDataList());
                        refreshLayout.finishLoadmore();
                    }
                    // Short page means no more data: with pageSize 10, a reply of 7 items disables
                    // load-more, while exactly 10 keeps it on and the next page is still
                    // requested.
                    if (pageSize > response.getDataList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (pageIndex == 1) {
                    refreshLayout.finishRefreshing();
                } else {
                    // Undo the increment made in onLoadMore so the next pull asks for the same
                    // page again, e.g. page 3 fails, pageIndex returns to 2 and the retry raises
                    // it back to 3.
                    pageIndex--;
                    refreshLayout.finishLoadmore();
                }
                if (ex != null && ex.getMessage() != null) {
                    ToastHelper.getInstance()._toast(ex.getMessage());
                }
            }
        });
    }

    /**
     * Star count chosen in the popup as a string "1" to "5"; reset to null each time the popup
     * opens, so it stays null if no star is tapped before submitting.
     */
    private String orderStar;

    /**
     * Builds and shows the edit popup for one evaluation; the chosen stars, the trimmed remark and
     * eva go to EditMyEval when the OK button is pressed.
     */
    private void _showEvalOrderWindow(final ItemEva eva) {
        orderStar = null;
        final PopupWindow pop = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.evol_order_pop_windows, null);
        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //取消按钮
        ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose);
        //设置按钮监听
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hide the soft keyboard opened by InputShow before closing, so it does not stay
                // up over the list.
                ScreenUtils.InputHide(getActivity());
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        //星级评分
        final ImageView ratingBar1 = (ImageView) view.findViewById(R.id.ratingBar1);
        final ImageView ratingBar2 = (ImageView) view.findViewById(R.id.ratingBar2);
        final ImageView ratingBar3 = (ImageView) view.findViewById(R.id.ratingBar3);
        final ImageView ratingBar4 = (ImageView) view.findViewById(R.id.ratingBar4);
        final ImageView ratingBar5 = (ImageView) view.findViewById(R.id.ratingBar5);
        // Each star handler stores its rank and fills stars up to that rank, greying the rest;
        // tapping the third gives orderStar "3", stars one to three filled and four and five grey.
        ratingBar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderStar = "1";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });
        ratingBar2.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                orderStar = "2";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });
        ratingBar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderStar = "3";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.huisewujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });
        ratingBar4.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                orderStar = "4";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.wujiaoxing);
                ratingBar5.setImageResource(R.drawable.huisewujiaoxing);
            }
        });
        ratingBar5.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                orderStar = "5";
                ratingBar1.setImageResource(R.drawable.wujiaoxing);
                ratingBar2.setImageResource(R.drawable.wujiaoxing);
                ratingBar3.setImageResource(R.drawable.wujiaoxing);
                ratingBar4.setImageResource(R.drawable.wujiaoxing);
                ratingBar5.setImageResource(R.drawable.wujiaoxing);
            }
        });

        final EditText message = (EditText) view.findViewById(R.id.message);

        final CheckBox ckIshide = (CheckBox) view.findViewById(R.id.ckIshide);
        // The checkbox is forced on and its row hidden, so the user cannot change it here.
        ckIshide.setChecked(true);
        view.findViewById(R.id.ckIshideLayout).setVisibility(View.GONE);

        final TextView btnOk = (TextView) view.findViewById(R.id.btnOk);
        //设置按钮监听
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScreenUtils.InputHide(getActivity());

                // Trimmed remark, possibly empty, is what gets posted along with orderStar.
                String remark = message.getText().toString().trim();
                EditMyEval(eva, remark);

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        // Slide-in animation on the inner panel; the close and OK handlers clear it when the popup
        // goes away.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));

        View parentView = getView();
        // Anchored to the bottom of the fragment's view with no offset, spanning the full width
        // set above.
        pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        // Raises the keyboard with focus on the remark box as the popup appears.
        ScreenUtils.InputShow(getActivity(),message);
    }

    /**
     * Posts the edited evaluation, identified by eva's id and orderId, with the star count from
     * orderStar and the given remark.
     */
    private void EditMyEval(ItemEva eva, String remark) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "EditMyEval");
        map.put("evalId", eva.getId());
        map.put("orderId", eva.getOrderId());
        map.put("starCount", orderStar);
        map.put("remark", remark);
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                MessagResponse response = new Gson().fromJson(result, MessagResponse.class);
                if (!TextUtils.isEmpty(result)) {
                    // Code "1" counts as success and triggers GetMyEvalList with the current
                    // pageIndex to show the updated evaluation.
                    if (TextUtils.equals("1", response.getCode())) {
                        GetMyEvalList();
                    }
                }
                // The server's message is toasted for any non-empty reply, success or not.
                if (!TextUtils.isEmpty(result)) {
                    ToastHelper.getInstance()._toast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }

    /**
     * Bridges the refresh layout's gestures to paging: pull-down restarts at page 1, pull-up moves
     * to the next page.
     */
    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            GetMyEvalList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Increment happens before the request; onError decrements it again if the request
            // fails.
            pageIndex++;
            GetMyEvalList();
        }
    }

    /**
     * Binds evaluations to rows; the list starts empty and is then replaced by setList or extended
     * by loadMore.
     */
    private class EvalAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        // 评价列表
        private List<ItemEva> evas;

        public EvalAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            evas = new ArrayList<ItemEva>();
        }

        public void setList(List<ItemEva> evas) {
            // Keeps the given list itself, so later loadMore calls append into the list from the
            // first-page response.
            this.evas = evas;
            notifyDataSetChanged();
        }

        public void loadMore(List<ItemEva> stores) {
            // Adds the new page after the existing rows and redraws the list.
            this.evas.addAll(stores);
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
            // The row position serves as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only inflated when none is offered; every field is then
            // rebound for the current item.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_eval_view, parent, false);
            }
            ImageView ratingBar1 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar1);
            ImageView ratingBar2 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar2);
            ImageView ratingBar3 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar3);
            ImageView ratingBar4 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar4);
            ImageView ratingBar5 = (ImageView) BaseViewHolder.get(convertView, R.id.ratingBar5);
            // The service score drives both the five star images and the numeric text beside them.
            double grade = getItem(position).getService();
            UIUtils.setStar(ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5, grade);

            TextView evalGrade = (TextView) BaseViewHolder.get(convertView, R.id.evalGrade);
            evalGrade.setText(String.valueOf(getItem(position).getService()));

            TextView storeName = (TextView) BaseViewHolder.get(convertView, R.id.storeName);
            storeName.setText(String.valueOf(getItem(position).getStoreName()));

            TextView remark = (TextView) BaseViewHolder.get(convertView, R.id.remark);
            remark.setText(getItem(position).getRemark().trim());
            // Remark row is hidden when the remark is empty and shown otherwise; the reply row
            // below follows the same rule.
            remark.setVisibility(TextUtils.isEmpty(getItem(position).getRemark()) ? View.GONE : View.VISIBLE);

            TextView replyremark = (TextView) BaseViewHolder.get(convertView, R.id.replyMark);
            replyremark.setText(getItem(position).getReplyMark().trim());
            replyremark.setVisibility(TextUtils.isEmpty(getItem(position).getReplyMark()) ? View.GONE : View.VISIBLE);

            TextView goodStr = (TextView) BaseViewHolder.get(convertView, R.id.goodStr);
            goodStr.setText(getItem(position).getGoodStr());

            RelativeLayout fixLayout = (RelativeLayout) BaseViewHolder.get(convertView, R.id.btnFix);
            // The edit button is hidden when isShow is "0" and visible for any other value.
            fixLayout.setVisibility("0".equals(getItem(position).getIsShow()) ? View.GONE : View.VISIBLE);
            fixLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set again on every bind with this position, so a recycled
                    // row opens the evaluation it currently shows.
                    _showEvalOrderWindow(getItem(position));
                }
            });

            return convertView;
        }
    }

}
