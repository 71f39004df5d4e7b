/*
 * Fetches the banner list for a given bType and shows it in whichever view was supplied. A
 * RollPagerView takes priority: when it is set, the reply goes only to it through a
 * RollViewAdapter. Otherwise a ViewFlow is filled with an ImagePagerAdapter, auto-scrolls, and is
 * hidden when the reply is unsuccessful or empty. The setters return this so calls can be chained
 * before _GetBannerList.
 */
package com.dorlalia.app.net;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.dorlalia.app.adapter.RollViewAdapter;
import com.dorlalia.app.response.BannerResponse;
import com.dorlalia.app.tools.ListUtils;
import com.dorlalia.app.widget.bannerview.ImagePagerAdapter;
import com.dorlalia.app.widget.bannerview.ViewFlow;

import java.util.HashMap;
import java.util.Map;

public class BannerModel {
    private ViewFlow bannerView;
    private RollPagerView rollPagerView;
    private Activity context;

    public BannerModel(Activity context) {
        this.context = context;
    }

    /**
     * Each call builds a new instance with a null context, so init must supply the Activity before
     * _GetBannerList builds adapters with it.
     */
    public static BannerModel getInstance() {
        return new BannerModel(null);
    }

    public BannerModel init(Activity context) {
        this.context = context;
        return this;
    }

    public BannerModel setRollPagerView(RollPagerView rollPagerView) {
        this.rollPagerView = rollPagerView;
        return this;
    }

    public BannerModel setBannerView(ViewFlow bannerView) {
        this.bannerView = bannerView;
        return this;
    }

    public void _GetBannerList(String bType) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetBannerList");
        map.put("bType", bType);
        Xutils.getInstance().post("https://www.mall.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                BannerResponse response = new Gson().fromJson(result, BannerResponse.class);
                // When a RollPagerView is set, the method returns here whatever the outcome, so
                // bannerView is never touched on this path.
                if (rollPagerView != null) {
                    if (response != null && "1".equals(response.getCode()) && !ListUtils.isEmpty(response.getBannerList()))
                        rollPagerView.setAdapter(new RollViewAdapter(context, response.getBannerList()));
                    return;
                }
                // On the ViewFlow path bannerView must have been set. Any reply without code "1",
                // or with an empty list, hides it.
                if (!TextUtils.isEmpty(result) && "1".equals(response.getCode())) {
                    if (!ListUtils.isEmpty(response.getBannerList())) {
                        bannerView.setVisibility(View.VISIBLE);
                        ImagePagerAdapter bannerPagerAdapter = new ImagePagerAdapter(context, response.getBannerList());
                        // Looping is turned on only when there is more than one banner to cycle
                        // through.
                        if (response.getBannerList().size() > 1)
                            bannerPagerAdapter.setInfiniteLoop(true);
                        else
                            bannerPagerAdapter.setInfiniteLoop(false);
                        bannerView.setAdapter(bannerPagerAdapter);
                        bannerView.setmSideBuffer(response.getBannerList().size());
                        bannerView.setTimeSpan(5000);
                        // The starting position is the banner count times 1000. For 3 banners that
                        // is 3000, a multiple of the count and far from position zero.
                        bannerView.setSelection(response.getBannerList().size() * 1000);
                        bannerView.startAutoFlowTimer();
                    } else {
                        bannerView.setVisibility(View.GONE);
                    }
                } else {
                    bannerView.setVisibility(View.GONE);
                }
            }

            // A network error is ignored, so the banner views keep whatever they showed before.
            @Override
            public void onError(Throwable ex) {

            }

        });
    }
}
