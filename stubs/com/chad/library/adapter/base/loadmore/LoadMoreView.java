// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), written from the project's callers.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

/**
 * The load-more footer: a layout with one view per state (loading, failed, end); the adapter
 * shows the one that matches its current state.
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /** Shows the state view for status inside the footer root and hides the other two. */
    public void bind(View root, int status) {
        show(root, getLoadingViewId(), status == STATUS_LOADING);
        show(root, getLoadFailViewId(), status == STATUS_FAIL);
        show(root, getLoadEndViewId(), status == STATUS_END);
    }

    private static void show(View root, int id, boolean visible) {
        View view = root.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
