/*
 * Actions on a comment in a detail list; reply, like and delete also carry the item position, and
 * report gets a reason list plus an id.
 */
package com.draralio.tech.app.utils.listener;

import com.draralio.tech.app.entity.comment.CommentEntity;
import com.draralio.tech.app.entity.comment.CommentReasonListEntity;

import java.util.List;

public interface CommentDetailListener {
    void onUserDetail(CommentEntity entity);

    void onReply(CommentEntity entity,int position);

    void onLike(CommentEntity entity,int position);

    void onDel(CommentEntity entity,int position);

    void onReport(List<CommentReasonListEntity.Reason> listener, String id);
}
