/*
 * Actions on a video comment row; every callback except onUserDetail also receives the row's
 * position.
 */
package com.draralio.tech.app.utils.listener;

import com.draralio.tech.app.entity.comment.VideoCommentEntity;

public interface CommentListener {
    void onUserDetail(VideoCommentEntity entity);

    void onReply(VideoCommentEntity entity,int position);

    void onLike(VideoCommentEntity entity,int position);

    void onDel(VideoCommentEntity entity,int position);

    void onAllReply(VideoCommentEntity entity,int position);
}
