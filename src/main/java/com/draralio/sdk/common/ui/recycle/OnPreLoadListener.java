/*
 * Lets the adapter ask whether more pages exist before requesting the next one.
 */
package com.draralio.sdk.common.ui.recycle;

/**
 * 预加载: 列表快滑到底时加载下一页
 */
public interface OnPreLoadListener {
    /**
     * @return 是否还有更多数据
     */
    boolean hasMore();

    void onLoadMore();
}
