/*
 * Mutable state of the row under the related videos: its label and whether the list above is
 * expanded.
 */
package com.draralio.tech.app.adapter.recycler.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * "Show more / collapse" row under the related videos; always view type 2.
 */
public class RelateMoreItemEntity implements MultiItemEntity {

    private String title;
    /**
     * No constructor sets the fields, so `expand` starts false and `title` starts null.
     */
    private boolean expand;

    @Override
    public int getItemType() {
        return 2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
