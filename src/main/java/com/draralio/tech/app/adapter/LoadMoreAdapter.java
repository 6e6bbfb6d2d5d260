/*
 * Wraps another RecyclerView adapter and appends one footer row for load-more status. Positions
 * below the inner count go to the inner adapter, and the final position is the footer. Binding
 * rows near the end asks the OnLoadMoreListener for more data while it reports hasMoreData.
 * Binding the footer reports LOADING or LOADED. Grid and staggered layouts give the footer the
 * full row width.
 */
package com.draralio.tech.app.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.adapter.util.WrapperUtils;
import com.draralio.tech.app.adapter.viewholder.ViewHolder;
import com.draralio.tech.common.util.CrashReportUtil;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = LoadMoreAdapter.class.getSimpleName();

    /**
     * View type reserved for the footer. If the inner adapter returned this same value, its rows
     * would be created from the footer view, because onCreateViewHolder checks this type first.
     */
    private static final int TYPE_LOAD_MORE = 120000;

    private OnLoadMoreListener mOnLoadMoreListener;
    private RecyclerView.Adapter mInnerAdapter;
    private View mLoadMoreView;
    /**
     * Number of trailing positions that trigger a request. With the default 0 and 10 inner items,
     * getItemCount is 11 and no bound position reaches 11, so no request is ever made.
     */
    private int realPreLoadNum;
    /**
     * Positions at or below this value never trigger a request; the default 2 excludes rows 0 to
     * 2.
     */
    private int minNum = 2;

    public String channelID;

    public LoadMoreAdapter(RecyclerView.Adapter adapter, View loadMoreView) {
        mInnerAdapter = adapter;
        mLoadMoreView = loadMoreView;
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadMorePosition(position)) {
            return TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            // Without a footer view, the error is logged and null is returned as the holder.
            ViewHolder viewholder = null;
            if (mLoadMoreView != null) {
                viewholder = ViewHolder.createViewHolder(parent.getContext(), mLoadMoreView);
            } else {
                Log.e(TAG,"LoadMore adapter must be set load more view");
            }
            return viewholder;
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: 10 inner items with preload 3 gives 11 positions, so binding positions 8, 9 or
        // 10 requests data when more is available. Each such bind fires again, so one page can be
        // requested several times.
        if (showPreLoad(position)) {
            if (hasLoadMore()) {
                requestNextData();
            } else {
                Log.i(TAG, "no more data, not start request data");
            }
        }
        // The footer is never bound itself; it only reports LOADING while more data is expected
        // and LOADED otherwise.
        if (isLoadMorePosition(position)) {
            if (hasLoadMore()) {
                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.load(OnLoadMoreListener.LOADING);
                }
            } else {
                if (mOnLoadMoreListener != null) {
                    mOnLoadMoreListener.load(OnLoadMoreListener.LOADED);
                }
            }
        } else {
            // A ClassCastException from the inner bind is printed and reported instead of crashing
            // the list.
            try {
                mInnerAdapter.onBindViewHolder(holder, position);
            } catch (ClassCastException exception) {
                exception.printStackTrace();
                CrashReportUtil.postException(exception);
            }

        }
    }

    private void requestNextData() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMoreRequested();
        }

    }

    public interface OnLoadMoreListener {
        int LOADING = 1;
        int LOADED = 2;

        void onLoadMoreRequested();

        boolean hasMoreData();

        void load(int type);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // The footer spans every column. Other rows keep the previous lookup's size, or 1
                // if there was none.
                return isLoadMorePosition(position) ? layoutManager.getSpanCount() : oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (mInnerAdapter != null) {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
        // For staggered layouts, the layout position identifies the footer so its holder can be
        // set to full span.
        int position = holder.getLayoutPosition();
        if (isLoadMorePosition(position)) {
            WrapperUtils.setFullSpan(holder);
        }
        if (onViewWindowListener != null) {
            onViewWindowListener.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (mInnerAdapter != null) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
        if (onViewWindowListener != null) {
            onViewWindowListener.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the inner count, so the footer exists even when the inner list is
        // empty.
        return mInnerAdapter.getItemCount() + 1;
    }

    public LoadMoreAdapter setPreLoadNum(int num) {
        realPreLoadNum = num;
        return this;
    }

    /**
     * Negative values are ignored and the previous threshold is kept.
     */
    public LoadMoreAdapter setMinRequestNum(int minRequestNum) {
        if (minRequestNum < 0) {
            return this;
        }
        minNum = minRequestNum;
        return this;
    }

    private boolean hasLoadMore() {
        return mOnLoadMoreListener != null && mOnLoadMoreListener.hasMoreData();
    }

    private boolean isLoadMorePosition(int position) {
        // The footer sits at the index equal to the inner count; anything at or past it is treated
        // as the footer.
        return position >= 0 && position >= mInnerAdapter.getItemCount();
    }

    private boolean showPreLoad(int position) {
        return position > minNum && position >= getItemCount() - realPreLoadNum;
    }

    /**
     * Clears the inner adapter's data only when it is a MultiAdapter, then drops the reference.
     * getItemCount and the other delegating methods dereference it afterwards, so the wrapper must
     * not be used after destroy.
     */
    public void destroy() {
        if (mInnerAdapter != null) {
            if (mInnerAdapter instanceof MultiAdapter) {
                ((MultiAdapter) mInnerAdapter).destroy();
            }
            mInnerAdapter = null;
        }

    }

    public LoadMoreAdapter setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Null is ignored, so passing null cannot clear a listener that is already set.
        if (listener != null) {
            mOnLoadMoreListener = listener;
        }
        return this;
    }

    public interface OnViewWindowListener {

        void onViewAttachedToWindow(RecyclerView.ViewHolder holder);

        void onViewDetachedFromWindow(RecyclerView.ViewHolder holder);

    }

    private OnViewWindowListener onViewWindowListener;

    public void setViewWindowListener(OnViewWindowListener listener) {
        this.onViewWindowListener = listener;
    }

}
