/*
 * Base for the multi-type adapters. Its constructor passes the data to MultipleItemRvAdapter, then
 * calls the subclass's init() and finishInitialize(), in that order, so providers exist before
 * they are registered. It also stores a page string through setPage and getPage.
 */
package com.draralio.tech.app.adapter.recycler.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends MultipleItemRvAdapter<T, K> {

    private String mPage = "";

    public BaseMultiItemAdapter(List<T> data) {
        super(data);

        // Runs before the subclass constructor body and before its field initializers, so init()
        // must not rely on state those set up.
        init();
        finishInitialize();
    }

    public abstract void init();

    public void setPage(String page) {
        this.mPage = page;
    }

    public String getPage() {
        return mPage;
    }
}
