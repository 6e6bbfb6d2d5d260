/*
 * Wraps another RecyclerView adapter and puts header views before its items. Positions below
 * `getHeadersCount()` are headers: they use their own view types from `mHeaderViews` and get plain
 * holders that are never bound. Every other position, view type, bind and attach call goes to the
 * inner adapter, with the position moved back by the header count. In a grid, headers take the
 * whole row; in a staggered grid they are made full span when attached. `addHeaderView` sends no
 * change notification, so headers added after display need a notify from the caller.
 */
package com.draralio.tech.app.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.adapter.util.Constant;
import com.draralio.tech.app.adapter.util.WrapperUtils;
import com.draralio.tech.app.adapter.viewholder.ViewHolder;

/**
 * Wraps another adapter and puts header views before its items; inner positions are shifted by
 * getHeadersCount().
 */
public class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header views keyed by their view type, BASE_ITEM_TYPE_HEADER plus the order they were
     * added in.
     */
    private SparseArray<View> mHeaderViews = new SparseArray<>();

    /**
     * Adapter whose items follow the headers; its position is this adapter's position minus
     * `getHeadersCount()`.
     */
    private RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterAdapter(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type found in `mHeaderViews` always means a header. The inner adapter's own view
        // types must therefore not equal any header key, or its rows would be given a header view.
        if (mHeaderViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(parent.getContext(), mHeaderViews.get(viewType));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // Keys are `BASE_ITEM_TYPE_HEADER` plus the order of adding, and `SparseArray` keeps
            // keys sorted. So `keyAt(position)` is the type of the header added at that position.
            return mHeaderViews.keyAt(position);
        }
        // Example: with 2 headers, position 5 asks the inner adapter for item 3.
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header views come filled by their owner, so there is nothing to bind.
        if (isHeaderViewPos(position)) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + mInnerAdapter.getItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                // A header takes the whole row of a grid.
                if (isHeaderViewPos(position)) {
                    return layoutManager.getSpanCount();
                }
                // With no earlier lookup, each inner item takes one span.
                return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position)) {
            // Headers are made full span here only in a staggered grid; `setFullSpan` ignores
            // other layout params.
            WrapperUtils.setFullSpan(holder);
            return;
        }
        mInnerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Header holders are never passed on, so the inner adapter only sees holders it created.
        if (isHeaderViewPos(holder.getLayoutPosition())) {
            return;
        }
        mInnerAdapter.onViewDetachedFromWindow(holder);
    }

    private boolean isHeaderViewPos(int position) {
        // Negative positions, such as `RecyclerView.NO_POSITION` (-1) for a holder not yet laid
        // out, are not headers.
        return position >= 0 && position < getHeadersCount();
    }

    public void addHeaderView(View view) {
        // The new key is the current count plus the base, so the third header added gets
        // `BASE_ITEM_TYPE_HEADER` + 2.
        mHeaderViews.put(mHeaderViews.size() + Constant.BASE_ITEM_TYPE_HEADER, view);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }
}
