/*
 * Holds the text of a comment-section heading row together with the view type the list uses to
 * pick its layout.
 */
package com.draralio.tech.app.adapter.recycler.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Comment section title row; view type 3 by default, 7 on the comment detail page.
 */
public class CommentTitleItemEntity implements MultiItemEntity {

    private String title;
    /**
     * Both constructors overwrite this; the one-argument constructor passes 3.
     */
    private int mItemType = 3;

    public CommentTitleItemEntity(String title) {
        this(title, 3);
    }

    public CommentTitleItemEntity(String title, int itemType) {
        this.title = title;
        // Any int is kept unchecked.
        mItemType = itemType;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
