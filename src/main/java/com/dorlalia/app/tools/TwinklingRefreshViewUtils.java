package com.dorlalia.app.tools;

import android.content.Context;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * The list screens' common pull-to-refresh setup: pull down refreshes, pull up loads more.
 */
public class TwinklingRefreshViewUtils {

    public static void getDefaultStyle(TwinklingRefreshLayout refreshLayout, Context context) {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOverScrollRefreshShow(false);
    }
}
