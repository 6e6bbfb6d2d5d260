/*
 * Callbacks a comment row fires for reply, delete, like and show-all-replies, each given the
 * comment and its list position.
 */
package com.draralio.sdk.ui.comment;

import com.draralio.tech.app.entity.comment.VideoCommentEntity;

/**
 * Comment action listener
 */
public interface CommentActionListener {
    void onReply(VideoCommentEntity entity, int postion);

    void onDel(VideoCommentEntity entity, int postion);

    void onLike(VideoCommentEntity entity, int postion);

    void onAllReply(VideoCommentEntity entity, int postion);
}
