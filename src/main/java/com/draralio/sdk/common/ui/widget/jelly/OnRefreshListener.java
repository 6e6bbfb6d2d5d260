/*
 * Called by RefreshLayout when released past its threshold; call close() when done.
 */
package com.draralio.sdk.common.ui.widget.jelly;

/**
 * RefreshLayout 的回调: 下拉刷新、上拉加载更多
 */
public interface OnRefreshListener {
    void onRefresh();

    void onLoadMore();
}
