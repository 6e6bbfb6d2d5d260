/*
 * Wraps one `CommentEntity` as a reply row of a multi-type list whose rows are told apart by
 * `getItemType`.
 */
package com.draralio.tech.app.adapter.recycler.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draralio.tech.app.entity.comment.CommentEntity;

/**
 * One reply row on the comment detail page; always view type 5.
 */
public class CommentDetailItemEntity implements MultiItemEntity {

    private CommentEntity commentEntity;

    public CommentDetailItemEntity(CommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }

    @Override
    public int getItemType() {
        // The type is fixed; it has to differ from the other row types in the same list, such as 3
        // and 7 used by `CommentTitleItemEntity`.
        return 5;
    }

    public CommentEntity getCommentEntity() {
        return commentEntity;
    }
}
