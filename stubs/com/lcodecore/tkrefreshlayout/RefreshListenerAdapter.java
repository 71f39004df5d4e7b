// Stand-in for the TwinklingRefreshLayout listener (com.lcodecore.tkrefreshlayout): screens extend
// it and override what they need.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
