/*
 * Supplies the layout and view ids that the adapter library's load-more footer uses for its
 * loading, failed and end states, with the failure view id replaceable at runtime.
 */
package com.draralio.tech.app.widget;

import com.draralio.tech.app.R;

public class BlackStyleCommentLoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    private int mFailViewId = R.id.load_more_load_fail_view;

    @Override protected int getLoadFailViewId() {
        return mFailViewId;
    }

    /**
     * Must name a view inside layout_custom_load_more.
     */
    public void setFailViewId(int loadFailViewId) {
        this.mFailViewId = loadFailViewId;
    }

    @Override public int getLayoutId() {
        return R.layout.layout_custom_load_more;
    }

    @Override protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.black_style_load_more_load_end_view;
    }
}
