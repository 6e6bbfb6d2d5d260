/*
 * Holds the paging state of one list: the items gathered so far, the item offset and page number
 * of the next request, whether more data exists, and a busy flag. prepareForNextPage advances the
 * offset and the page. updateListInfo appends the returned items and stores hasMore.
 * rollbackOnFail undoes the advance after a failed request. tryEnterLock and releaseLock keep a
 * second request from starting while one is marked as running.
 */
package com.draralio.tech.app.data;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ListPageInfo<T> {

    private List<T> mDataList; //维护列表数据
    private int mNumPerPage = 0; //每次请求多少条数据
    private int mStart = 0;//下次请求的start
    /**
     * Offset before the last prepareForNextPage, restored by rollbackOnFail.
     */
    private int mLastStart = 0;
    private boolean mHasMore = true; //标记列表本地是否还要更多数据
    private boolean mIsBusy = false; //列表刷新页请求中标记
    private AtomicInteger mPage = new AtomicInteger(0);//请求页码数从0开始


    public ListPageInfo(int numPerPage) {
        this.mNumPerPage = numPerPage;
    }


    private void addMore(List<T> dataList) {
        if (dataList != null) {
            // A start of 0 marks the first page, so the old list is replaced instead of appended
            // to. After goToHead, the next data therefore replaces the list.
            if (mStart == 0 || mDataList == null) {
                mDataList = new ArrayList<T>();
            }
            mDataList.addAll(dataList);
        }
    }


    public void updateListInfo(List<T> dataList, int total) {
        addMore(dataList);
        // For example, 40 items held with total 45 gives hasMore true; 45 held with total 45 gives
        // false.
        mHasMore = mDataList.size() < total;
        mIsBusy = false;
    }

    public void updateListInfo(List<T> dataList, boolean hasMore) {
        addMore(dataList);
        mHasMore = hasMore;
        mIsBusy = false;
    }

    public void rollbackOnFail() { //调用次方法出现的情况仅为请求失败时，则不更新start
        mStart = mLastStart;
        // mPage is null only after destroy, and then it restarts at 0 instead of being
        // decremented. For example, with 20 per page, start 40 and page 2 go back to start 20 and
        // page 1.
        if (mPage == null) {
            mPage = new AtomicInteger(0);
        } else {
            mPage.decrementAndGet();
        }
    }

    /**
     * Returns true and marks the list busy only when no request is marked as running; otherwise it
     * logs and returns false.
     */
    public boolean tryEnterLock() {
        if (mIsBusy) {
            Logger.i("request not finish,please try after");
        } else {
            mIsBusy = true;
            return true;
        }
        return false;
    }

    public void releaseLock() {
        mIsBusy = false;
    }

    public int getStart() {
        return mStart;
    }

    public int getNumPerPage() {
        return mNumPerPage;
    }

    public int getPage() {
        return mPage.intValue();
    }

    public void goToHead() {
        mStart = 0;
        mPage.set(0);
        mHasMore = true;
    }

    public T getItem(int position) {
        return mDataList != null && position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    public boolean isEmpty() {
        return mDataList == null || mDataList.size() == 0;
    }

    public boolean prepareForNextPage() {
        // For example, with 20 per page, start 20 and page 1 become start 40 and page 2, and 20 is
        // saved for rollback.
        if (hasMore()) {
            mLastStart = mStart;
            mStart += mNumPerPage;
            mPage.incrementAndGet();
            return true;
        } else {
            Logger.i("no more data");
            return false;
        }
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public int getListLength() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public T firstItem() {
        return mDataList == null || mDataList.size() == 0 ? null : mDataList.get(0);
    }

    public T lastItem() {
        return mDataList == null || mDataList.size() == 0 ? null : mDataList.get(mDataList.size() - 1);
    }

    public boolean hasMore() {
        // Before any data has arrived, the list reports more data whatever mHasMore says.
        return mDataList == null || mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void destroy() {
        if (mDataList != null) {
            mDataList.clear();
            mDataList = null;
        }
        mStart = 0;
        // The page counter is dropped here, and rollbackOnFail recreates it at 0.
        mPage = null;
        mIsBusy = false;
    }

}
