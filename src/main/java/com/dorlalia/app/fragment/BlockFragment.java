/*
 * Shows a paged list of areas under a horizontal strip of area menus that scrolls by itself. After
 * the view is built, initViews wires the list, the refresh layout and the strip, and starts a
 * Timer that every 3.5 seconds asks MyHandler to scroll the strip one item further. A scroll
 * listener pauses this while the user drags and resumes from where the drag stopped. When the
 * activity is created, initDisplay posts two requests whose JSON replies fill the strip adapter
 * and the list adapter. pageIndex is shared between the refresh callbacks and GetAreaList, and
 * stopTimer ends the auto-scroll when the view is destroyed.
 */
package com.dorlalia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.BlockDetailsActivity;
import com.dorlalia.app.adapter.BlockAdapter;
import com.dorlalia.app.adapter.BlockMenusAdapter;
import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.response.BlockResponse;
import com.dorlalia.app.tools.ScrollSpeedLinearLayoutManger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BlockFragment extends BaseFragment {
    /**
     * Single shared instance handed out by newInstance; it is created on the first call and reused
     * after that.
     */
    private static BlockFragment homeFragment;

    public static final String TAG = "BlockFragment";
    private BlockAdapter blockAdapter;
    private TwinklingRefreshLayout refreshLayout;
    private ListView blockList;
    private RecyclerView marqueeView;
    /**
     * 1-based page requested by GetAreaList; refresh resets it to 1 and load-more advances it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private MyHandler myHandler;
    private static final int CHANGE_ITEM = 1;
    private Timer timer;
    /**
     * Position the strip scrolls to next; each handler message advances it, and stopTimer resets
     * it to 0.
     */
    private int cnt = 0;
    /**
     * True from the start of a user drag until the handler consumes the idle message that follows
     * that drag.
     */
    private boolean isSlidingByHand = false;
    /**
     * Gates the Timer: while false, ticks post nothing, so the strip does not move on its own.
     */
    private boolean isSlidingAuto = true;


    public BlockFragment() {
    }

    public static BlockFragment newInstance() {
        if (homeFragment == null) {
            homeFragment = new BlockFragment();
        }
        return homeFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.blockRefresh);
        // Pull-to-refresh and load-more start disabled; GetAreaList turns load-more on once a page
        // comes back full.
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        blockList = view.findViewById(R.id.blockList);
        blockList.setOnItemClickListener(blockListListener);
        blockAdapter = new BlockAdapter(getActivity());
        blockList.setAdapter(blockAdapter);
        // getView() already returns the inflated view here because onViewCreated runs after
        // onCreateView has returned.
        marqueeView = (RecyclerView) getView().findViewById(R.id.marqueView);
        initMarqueeView();

    }

    private void initMarqueeView() {
        initListener();
        //设置自动滚动
        ScrollSpeedLinearLayoutManger scrollSpeedLinearLayoutManger = new ScrollSpeedLinearLayoutManger(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        scrollSpeedLinearLayoutManger.setSpeedSlow();
        // The slowed layout manager makes each smoothScrollToPosition glide, and the snap helper
        // then settles the strip on a whole item.
        marqueeView.setLayoutManager(scrollSpeedLinearLayoutManger);
        LinearSnapHelper mLinearSnapHelper = new LinearSnapHelper();
        mLinearSnapHelper.attachToRecyclerView(marqueeView);


        // The handler is built on the main thread, so messages posted from the Timer thread are
        // handled there, where the RecyclerView may be touched.
        myHandler = new MyHandler(BlockFragment.this);
        timer = new Timer();
        // First tick after 1 second, then every 3.5 seconds; with cnt at 0 the ticks scroll to
        // items 1, 2, 3 and so on.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isSlidingAuto) {
                    myHandler.sendEmptyMessage(CHANGE_ITEM);
                }
            }
        }, 1000, 3500);


    }

    private void initListener() {
        marqueeView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The first visible position is read on every state change but only sent to the
                // handler when a hand drag has come to rest.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取第一个可见view的位置
                int firstItemPosition = manager.findFirstVisibleItemPosition();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (isSlidingByHand) {
                            Message msg = myHandler.obtainMessage();
                            msg.arg1 = firstItemPosition;
                            msg.what = CHANGE_ITEM;
                            myHandler.sendMessage(msg);
                        }
                        break;
                    // A drag stops auto ticks at once and marks the coming idle state as the end
                    // of a hand scroll.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isSlidingByHand = true;
                        isSlidingAuto = false;
                        break;
                    // Settling after a fling keeps auto ticks off; settling caused by the
                    // handler's own smoothScrollToPosition keeps them on.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (isSlidingByHand) {
                            isSlidingAuto = false;
                        } else {
                            isSlidingAuto = true;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Handles both Timer ticks (empty messages) and the idle message sent after a hand scroll,
     * telling them apart by isSlidingByHand.
     */
    private static class MyHandler extends Handler {
        //弱引用 防止内存泄露
        WeakReference<BlockFragment> weakReference;

        public MyHandler(BlockFragment mActivity) {
            weakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            BlockFragment mActivity = weakReference.get();
            Log.d(TAG, "handleMessage: handler is running");
            // After a hand scroll, counting restarts from the first visible item: with arg1 = 4,
            // cnt becomes 5 and then 6, so the strip moves two items on and auto ticks resume.
            if (mActivity.isSlidingByHand) {
                mActivity.cnt = msg.arg1;
                mActivity.isSlidingByHand = false;
                mActivity.isSlidingAuto = true;
                mActivity.cnt = mActivity.cnt + 1;
                //滚动显示
                mActivity.marqueeView.smoothScrollToPosition(++mActivity.cnt);
            } else {
                //滚动显示
                mActivity.marqueeView.smoothScrollToPosition(++mActivity.cnt);
            }
        }
    }

    /**
     * Cancels the Timer so no more ticks are posted, and resets cnt so the next strip starts again
     * from item 0.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        cnt = 0;
    }


    /**
     * Runs as the view is torn down, so the Timer stops posting scrolls at its RecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
    }


    /**
     * Opens the details screen for the tapped area, passing its id under the extra key "blockId".
     */
    private AdapterView.OnItemClickListener blockListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String blockId = blockAdapter.getItem(position).getId();
            Intent intent = new Intent(getActivity(), BlockDetailsActivity.class);
            intent.putExtra("blockId", blockId);
            startActivity(intent);
        }
    };


    /**
     * Requests the area menu; a parsed reply becomes the strip's adapter, while a failed request
     * leaves the strip as it was.
     */
    private void initTab() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetAreaMenu");
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                BlockResponse menusResponse = new Gson().fromJson(result, BlockResponse.class);
                if (menusResponse != null) {
                    BlockMenusAdapter blockMenusAdapter = new BlockMenusAdapter(menusResponse.getAreaList(), getActivity());
                    marqueeView.setAdapter(blockMenusAdapter);
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });

    }


    /**
     * Runs from onActivityCreated, after initViews, so both reply callbacks find the views and the
     * list adapter already set.
     */
    private void initDisplay() {
        initTab();
        GetAreaList();
    }


    /**
     * Fetches page pageIndex of size pageSize: page 1 replaces the list and ends a refresh, later
     * pages append and end a load-more.
     */
    private void GetAreaList() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetAreaList");
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                BlockResponse blockResponse = new Gson().fromJson(result, BlockResponse.class);
                if (blockResponse != null) {
                    if (pageIndex == 1) {
                        blockAdapter.setList(blockResponse.getAreaList());
                        refreshLayout.finishRefreshing();
                    } else {
                        blockAdapter.loadMore(blockResponse.getAreaList());
                        refreshLayout.finishLoadmore();
                    }
                    // A short page means the end of the data: with pageSize 10, a reply of 7 areas
                    // disables load-more, while a full 10 keeps it on.
                    if (pageSize > blockResponse.getAreaList().size()) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed later page rolls pageIndex back, so the next load-more asks for the
                // same page again.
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
     * Refresh restarts from page 1; load-more advances the page before fetching, and a failed
     * fetch undoes that step.
     */
    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            pageIndex = 1;
            GetAreaList();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            pageIndex++;
            GetAreaList();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
