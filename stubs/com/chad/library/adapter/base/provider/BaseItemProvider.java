// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), written from the project's callers.
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Binds one view type of a MultipleItemRvAdapter; the layout and view type come from the
 * class's @ItemProviderTag.
 */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {
    /** Context of the RecyclerView, set when the provider's first row is created. */
    public Context mContext;
    /** The adapter's data list, set when the adapter finishes its initialisation. */
    public List<T> mData;

    public abstract void convert(V helper, T data, int position);

    /**
     * Abstract here, so every provider must implement both; in the library onClick does nothing
     * and onLongClick returns false unless overridden.
     */
    public abstract void onClick(V helper, T data, int position);

    public abstract boolean onLongClick(V helper, T data, int position);
}
