/*
 * Drives paged loading on top of a ListPageInfo. The query methods take its lock and advance its
 * page, then call the subclass's doQueryData. doQueryData must report back through
 * setRequestResult or setRequestFail, which release the lock, and then call sendPageData so the
 * registered handler receives the updated state. mIsFirstRequest records which kind of request is
 * in flight, so the subclass can tell a refresh from a load-more.
 */
package com.draralio.tech.provider.net.data;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 分页数据模型：第一页、下一页，请求由子类的doQueryData发出，
 * 结果通过setRequestResult/setRequestFail写入mListPageInfo，再由sendPageData通知PagedListDataHandler
 */
public abstract class PagedListDataModel<T> {

    /**
     * queryFirstPage and queryNextPage use this without a null check, so it must be assigned
     * before either is called; destroy alone tolerates null.
     */
    protected ListPageInfo<T> mListPageInfo;
    private PagedListDataHandler<T> mPagedListDataHandler;
    private boolean mIsFirstRequest = true;

    public interface PagedListDataHandler<T> {
        void onPageDataLoaded(ListPageInfo<T> listPageInfo, ExtraInfo extraInfo);
    }

    /**
     * 按mListPageInfo当前的页码发出请求
     */
    protected abstract void doQueryData();

    public void setPageListDataHandler(PagedListDataHandler<T> handler) {
        mPagedListDataHandler = handler;
    }

    public ListPageInfo<T> getListPageInfo() {
        return mListPageInfo;
    }

    public void queryFirstPage() {
        queryFirstPage(false);
    }

    /**
     * 从第一页重新请求（刷新不受正在进行的下一页请求限制，第一页已在请求中时不重复请求）；async为true时放到主线程消息队列里发出
     */
    public void queryFirstPage(boolean async) {
        // A free lock is taken. If a next-page request holds the lock (mIsFirstRequest false), the
        // refresh goes ahead with the lock still set. Only a first-page request already in flight
        // causes a skip.
        if (!mListPageInfo.tryEnterLock() && mIsFirstRequest) {
            return;
        }
        mIsFirstRequest = true;
        mListPageInfo.goToHead();
        if (!mListPageInfo.prepareForNextPage()) {
            mListPageInfo.releaseLock();
            return;
        }
        if (async) {
            // With async, the page is already set to 1 and the lock is held while doQueryData
            // waits in the main thread queue.
            new Handler(Looper.getMainLooper()).post(this::doQueryData);
        } else {
            doQueryData();
        }
    }

    /**
     * 请求下一页；上一个请求未结束或者没有更多数据时不请求
     */
    public void queryNextPage() {
        if (!mListPageInfo.hasMore()) {
            return;
        }
        if (!mListPageInfo.tryEnterLock()) {
            return;
        }
        if (!mListPageInfo.prepareForNextPage()) {
            mListPageInfo.releaseLock();
            return;
        }
        // Set only after the lock and page steps succeed, so a rejected call keeps the previous
        // request's kind.
        mIsFirstRequest = false;
        doQueryData();
    }

    /**
     * 当前请求是否为第一页
     */
    protected boolean isFirstRequest() {
        return mIsFirstRequest;
    }

    protected void setRequestResult(List<T> dataList, boolean hasMore) {
        mListPageInfo.updateListInfo(dataList, hasMore);
    }

    protected void setRequestFail() {
        mListPageInfo.rollbackOnFail();
    }

    protected void sendPageData() {
        sendPageData(null);
    }

    protected void sendPageData(ExtraInfo extraInfo) {
        if (mPagedListDataHandler != null) {
            mPagedListDataHandler.onPageDataLoaded(mListPageInfo, extraInfo);
        }
    }

    public void destroy() {
        mPagedListDataHandler = null;
        if (mListPageInfo != null) {
            mListPageInfo.destroy();
        }
    }
}
