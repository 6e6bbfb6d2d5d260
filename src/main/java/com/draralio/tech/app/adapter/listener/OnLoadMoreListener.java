/*
 * Declares one no-argument callback, onLoadMore, for an owner to implement.
 */
package com.draralio.tech.app.adapter.listener;

 public interface OnLoadMoreListener {
    void onLoadMore();
}
