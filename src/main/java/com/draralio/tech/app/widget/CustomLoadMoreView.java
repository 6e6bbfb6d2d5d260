/*
 * Supplies the load-more footer layout and the ids of its loading, end and fail views to the
 * adapter library's LoadMoreView; setFailViewId can swap the fail view id at runtime.
 */
package com.draralio.tech.app.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.draralio.tech.app.R;

public final class CustomLoadMoreView extends LoadMoreView {

    private int mFailViewId = R.id.load_more_load_fail_view;

    @Override
    protected int getLoadFailViewId() {
        return mFailViewId;
    }

    public void setFailViewId(int id){
        mFailViewId = id;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_load_more;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }
}
