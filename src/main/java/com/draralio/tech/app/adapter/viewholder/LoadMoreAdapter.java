/*
 * Wraps an inner RecyclerView adapter and appends one footer row that shows a caller-supplied
 * load-more view. Positions below the inner item count go to the inner adapter, and the final
 * position gets view type 120000. During binding, rows near the end ask the listener for the next
 * page when it reports more data. Binding the footer tells the listener LOADING or LOADED. On grid
 * layouts the footer takes every span, and on attach it is marked full-span.
 */
package com.draralio.tech.app.adapter.viewholder;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.util.WrapperUtils;

/**
 * 加载更多适配器
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter mInnerAdapter;
    private View mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Number of trailing positions, footer included, that trigger a next-page request when bound.
     * The default 0 never triggers, because no position reaches getItemCount().
     */
    private int realPreLoadNum;
    /**
     * A position must be greater than this to trigger a request, so with the default 2 the first
     * three rows never do.
     */
    private int minNum = 2;

    public LoadMoreAdapter(RecyclerView.Adapter innerAdapter, View loadMoreView) {
        mInnerAdapter = innerAdapter;
        mLoadMoreView = loadMoreView;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position at or past the inner count is the footer, which here is only the last
        // one.
        return isLoadMorePosition(position) ? 120000 : mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any holder whose type is 120000 is built from mLoadMoreView, so an inner view type with
        // the same number would also get the footer.
        if (viewType == 120000) {
            if (mLoadMoreView != null) {
                viewHolder = ViewHolder.createViewHolder(parent.getContext(), mLoadMoreView);
            }else {
                // With no footer view, the holder stays null and null is returned.
                Logger.e("LoadMore adapter must be set load more view");
            }
        } else {
            viewHolder = mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The prefetch check runs before the footer check, so binding the footer can both request
        // data and report LOADING in one call.
        if (showPreLoad(position)) {
            if (hasLoadMore()) {
                requestNextData();
            }else {
                Logger.i("no more data, not start request data");
            }
        }
        if (isLoadMorePosition(position)) {
            if (hasLoadMore()) {
                if (mOnLoadMoreListener != null)
                    mOnLoadMoreListener.load(OnLoadMoreListener.LOADING);
            } else {
                if (mOnLoadMoreListener != null)
                    mOnLoadMoreListener.load(OnLoadMoreListener.LOADED);
            }
        } else {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    private void requestNextData() {
        if (mOnLoadMoreListener != null)
            mOnLoadMoreListener.onLoadMoreRequested();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // The footer spans the whole row, and other rows keep the previous lookup's size,
                // or 1 when there was none.
                return isLoadMorePosition(position) ? layoutManager.getSpanCount() : ((oldLookup != null) ? oldLookup.getSpanSize(position) : 1);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewAttachedToWindow(holder);
        // The inner adapter is notified first, and then only the footer is marked full-span, using
        // its layout position.
        int position = holder.getLayoutPosition();
        if (isLoadMorePosition(position)) {
            WrapperUtils.setFullSpan(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // The footer row exists even when the inner adapter is empty, in which case position 0 is
        // the footer.
        return mInnerAdapter.getItemCount() + 1;
    }


    public LoadMoreAdapter setPreLoadNum(int preLoadNum) {
        this.realPreLoadNum = preLoadNum;
        return this;
    }

    public LoadMoreAdapter setMinRequestNum(int num) {
        // Negative values are ignored and the previous threshold is kept.
        if (num >= 0) {
            this.minNum = num;
        }
        return this;
    }

    private boolean hasLoadMore() {
        return mOnLoadMoreListener != null && mOnLoadMoreListener.hasMoreData();
    }

    private boolean isLoadMorePosition(int position) {
        return position >= mInnerAdapter.getItemCount();
    }

    private boolean showPreLoad(int position) {
        // Example: 10 inner rows give a count of 11, so with preLoadNum 3 and minNum 2, positions
        // 8, 9 and 10 trigger a request.
        return position > minNum && position >= getItemCount() - realPreLoadNum;
    }

    public void destroy() {
        // A MultiAdapter inner adapter gets its own destroy call before the reference is dropped.
        if (mInnerAdapter != null) {
            if (mInnerAdapter instanceof MultiAdapter) {
                MultiAdapter adapter = (MultiAdapter) mInnerAdapter;
                adapter.destroy();
            }
            mInnerAdapter = null;
        }
    }


    public LoadMoreAdapter setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // Null is ignored, so this setter cannot clear an existing listener.
        if (onLoadMoreListener != null) {
            mOnLoadMoreListener = onLoadMoreListener;
        }
        return this;
    }


    public interface OnLoadMoreListener {
        /**
         * Passed to load() when the footer binds: LOADING if hasMoreData() is true, LOADED
         * otherwise.
         */
        int LOADING = 1;
        int LOADED = 2;

        boolean hasMoreData();

        void load(int state);

        void onLoadMoreRequested();
    }
}
