package com.lcodecore.tkrefreshlayout;

/**
 * Stand-in for com.lcodecore.tkrefreshlayout.RefreshListenerAdapter (TwinklingRefreshLayout library, not
 * served): the listener of TwinklingRefreshLayout, with the members the app overrides.
 */
public abstract class RefreshListenerAdapter {

    /** A refresh has started: by a pull down or by startRefresh(). */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** finishRefreshing() has ended the refresh. */
    public void onFinishRefresh() {
    }
}
