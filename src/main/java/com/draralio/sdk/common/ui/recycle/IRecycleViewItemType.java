/*
 * Maps a data item and its data index to a view type.
 */
package com.draralio.sdk.common.ui.recycle;

/**
 * 按数据决定条目的 viewType, 传给 IViewHolderCreator
 */
public interface IRecycleViewItemType<T> {
    int getItemTypeForDataPosition(T data, int position);
}
