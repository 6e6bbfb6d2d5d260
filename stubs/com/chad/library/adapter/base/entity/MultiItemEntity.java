// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), written from the project's callers.
package com.chad.library.adapter.base.entity;

/** A list row that names its own view type. */
public interface MultiItemEntity {
    int getItemType();
}
