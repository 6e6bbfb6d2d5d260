/*
 * Layout helpers for adapters that wrap another adapter. `onAttachedToRecyclerView` forwards the
 * attach to the inner adapter. On a `GridLayoutManager` it then replaces the span size lookup with
 * one that asks a callback for every position, handing it the lookup it replaced. `setFullSpan`
 * makes a row span all columns of a staggered grid.
 */
package com.draralio.tech.app.adapter.util;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Helpers for adapters that wrap another adapter and add rows of their own (headers, load more):
 * such rows take a full line in grid and staggered grid layouts.
 */
public class WrapperUtils {

    /**
     * Gets the layout manager, so it can return `getSpanCount()` for full rows, and the replaced
     * lookup, to use for positions it does not handle itself.
     */
    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

    /**
     * Passes the attach on to the inner adapter; on a grid the span size of each position is then
     * asked from the callback, which gets the lookup that was set before.
     */
    public static void onAttachedToRecyclerView(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView, final SpanSizeCallback callback) {
        // The inner adapter attaches first, so a lookup it installs is the one captured as
        // `oldLookup` and keeps serving its rows.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Captured once at attach time; a lookup set on the manager later replaces this
            // wrapper.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridLayoutManager, oldLookup, position);
                }
            });
        }
    }

    /**
     * 瀑布流中让该行占满整行
     */
    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Other layout params are left as they are, so the call does nothing outside a staggered
        // grid.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
