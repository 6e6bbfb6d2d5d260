/*
 * Drives paged loading. A subclass sets `mListPageInfo`, performs the request in `doQueryData`,
 * and reports back with `setRequestResult` or `setRequestFail`. `ListPageInfo` holds the page
 * number and a lock that keeps one request at a time. `mIsFirstRequest` records whether the
 * request in flight started from the first page, which decides whether a failure rolls the page
 * back.
 */
package com.draralio.tech.app.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据模型：第一页（页码0）、下一页，请求由子类的doQueryData发出，
 * 结果通过setRequestResult/setRequestFail写入mListPageInfo
 */
public abstract class PagedListDataModel<T> {

    /**
     * Must be set by the subclass before any query; the query methods use it without a null check.
     */
    protected ListPageInfo<T> mListPageInfo;
    private boolean mIsFirstRequest = true;

    /**
     * 按mListPageInfo当前的页码发出请求
     */
    protected abstract void doQueryData();

    public ListPageInfo<T> getListPageInfo() {
        return mListPageInfo;
    }

    /**
     * 从第一页重新请求：刷新不受正在进行的下一页请求限制，第一页已在请求中时不重复请求
     */
    public void queryFirstPage() {
        // Skips only when the lock is held and the request holding it is a first-page one.
        // Example: while a next page loads, `mIsFirstRequest` is false, so a refresh goes ahead
        // and marks itself as first.
        if (!mListPageInfo.tryEnterLock() && mIsFirstRequest) {
            return;
        }
        mIsFirstRequest = true;
        mListPageInfo.goToHead();
        doQueryData();
    }

    /**
     * 请求下一页；上一个请求未结束或者没有更多数据时不请求
     */
    public void queryNextPage() {
        if (!mListPageInfo.tryEnterLock()) {
            return;
        }
        // No further page exists, so no request will finish; the lock is released here instead.
        if (!mListPageInfo.prepareForNextPage()) {
            mListPageInfo.releaseLock();
            return;
        }
        mIsFirstRequest = false;
        doQueryData();
    }

    protected boolean isFirstRequest() {
        return mIsFirstRequest;
    }

    /**
     * dataList为null时按空页处理，第一页为空时列表也就确定为空，不再有下一页
     */
    protected void setRequestResult(List<T> dataList, boolean hasMore) {
        mListPageInfo.updateListInfo(dataList == null ? new ArrayList<T>() : dataList, hasMore);
    }

    /**
     * 第一页失败时页码仍为0；下一页失败时回到上一页
     */
    protected void setRequestFail() {
        if (!mIsFirstRequest) {
            mListPageInfo.rollbackOnFail();
        }
        mListPageInfo.releaseLock();
    }
}
