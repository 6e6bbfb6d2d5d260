// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), written from the project's callers.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that owns sub rows; BaseQuickAdapter.expand inserts them after it and collapse takes
 * them out again.
 */
public abstract class AbstractExpandableItem<T> {
    private boolean mExpanded;
    private final List<T> mSubItems = new ArrayList<>();

    public boolean isExpanded() {
        return mExpanded;
    }

    /** Used by the adapter when it expands or collapses this row. */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /** The sub rows, in the order the adapter inserts them. */
    public List<T> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(T subItem) {
        mSubItems.add(subItem);
    }

    public abstract int getLevel();
}
