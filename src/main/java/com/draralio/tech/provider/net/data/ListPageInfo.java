/*
 * Tracks the state of one paged list: the current page, the page to fall back to, whether more
 * pages exist, a busy flag and all rows loaded so far. A request cycle calls tryEnterLock, then
 * prepareForNextPage to advance the page, then either updateListInfo on success or rollbackOnFail
 * on failure; both of those clear the busy flag. Page numbers start at 0 before any request, so
 * the first request is always page 1.
 */
package com.draralio.tech.provider.net.data;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的状态：已加载的全部数据、最近一次加载的那一页、页码（第一页为1）、是否还有更多、请求中的锁
 */
public class ListPageInfo<T> {

    private List<T> mDataList;                          //已加载的全部数据
    private List<T> mDataPageList = new ArrayList<>();  //最近一次加载的那一页
    private int mNumPerPage;                            //每页多少条数据
    /**
     * Stays 0 until prepareForNextPage runs; goToHead and destroy reset it to 0.
     */
    private int mPage = 0;                              //当前页码，请求第一页前为0
    /**
     * Set by prepareForNextPage just before the page advances, so it always holds the page that
     * was current before the request.
     */
    private int mLastPage = 0;                          //请求失败时回退到的页码
    private boolean mHasMore = true;                    //是否还有更多数据
    private boolean mIsBusy = false;                    //请求中标记
    private boolean mDestroyed = false;                 //列表已销毁，不再请求

    public ListPageInfo(int numPerPage) {
        mNumPerPage = numPerPage;
    }

    /**
     * 第一页替换已有数据，之后的页追加；dataList为null时本页记为空
     */
    public void updateListInfo(List<T> dataList, boolean hasMore) {
        // The passed list itself becomes the current page. Null becomes an empty list, so
        // getDataPageList never returns null.
        mDataPageList = dataList == null ? new ArrayList<T>() : dataList;
        // Page 1, or a list cleared by destroy, starts fresh, so a refresh drops old rows; later
        // pages append. Example: pages 1 and 2 of 10 rows give length 20, and loading page 1 again
        // gives 10.
        if (mPage <= 1 || mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(mDataPageList);
        mHasMore = hasMore;
        mIsBusy = false;
    }

    /**
     * 请求失败，页码回到请求前
     */
    public void rollbackOnFail() {
        // Example: prepareForNextPage moves from page 3 to 4 with mLastPage 3; a failure puts
        // mPage back to 3, so the next attempt asks for page 4 again.
        mPage = mLastPage;
        mIsBusy = false;
    }

    /**
     * 请求中返回false，否则加锁并返回true
     */
    public boolean tryEnterLock() {
        if (mIsBusy) {
            Logger.i("request not finish,please try after");
            return false;
        }
        mIsBusy = true;
        return true;
    }

    public void releaseLock() {
        mIsBusy = false;
    }

    /**
     * 回到第一页之前：页码0，还有更多
     */
    public void goToHead() {
        mLastPage = 0;
        mPage = 0;
        mHasMore = true;
    }

    /**
     * 页码加一（第一次为1）；列表已销毁时返回false。
     * 是否还有更多由调用方看hasMore决定：没有更多之后，下拉刷新仍要能请求
     */
    public boolean prepareForNextPage() {
        if (mDestroyed) {
            Logger.i("list destroyed");
            return false;
        }
        mLastPage = mPage;
        mPage++;
        return true;
    }

    public int getPage() {
        return mPage;
    }

    /**
     * 从某一页接着加载，下一次请求为 page + 1
     */
    public void setPage(int page) {
        // mLastPage is not changed here; prepareForNextPage copies this value into it before
        // advancing.
        mPage = page;
    }

    public int getNumPerPage() {
        return mNumPerPage;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public List<T> getDataPageList() {
        return mDataPageList;
    }

    public int getListLength() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public void destroy() {
        if (mDataList != null) {
            mDataList.clear();
            mDataList = null;
        }
        mDataPageList = new ArrayList<>();
        mPage = 0;
        mLastPage = 0;
        mIsBusy = false;
        // Only destroy sets this, and no method clears it, so prepareForNextPage refuses for the
        // rest of this object's life.
        mDestroyed = true;
    }
}
