/*
 * Builds the holder for one view type; the adapter passes the parent's context.
 */
package com.draralio.sdk.common.ui.recycle;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 创建某一类条目的 ViewHolder
 */
public interface IViewHolderCreator<T> {
    BaseViewHolder<T> createViewHolder(Context context, ViewGroup parent, int viewType);
}
