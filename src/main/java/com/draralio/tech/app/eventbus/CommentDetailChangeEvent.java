/*
 * Extends BaseEvent with a snapshot of one comment change: the source id, where the comment came
 * from, whether it is a reply, the comment entity and its list position. The constructor fills all
 * five fields, and each field also has a setter, so any holder of the event can replace values
 * afterwards.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.app.entity.comment.VideoCommentEntity;

/**
 * 点赞评论状态改变事件
 */

public class CommentDetailChangeEvent extends BaseEvent {
    private boolean mIsReply = false;//是否是一条回复，false表示父评论
    private String mSourceId;//视频或专题ID
    private String mFrom;//评论来源
    private VideoCommentEntity mVideoCommentEntity;//实体类
    private int mPostion = 0;//在列表中的位置

    /**
     * The only constructor; it overwrites the false and zero field initializers, so those defaults
     * are never observed. The position is stored unchecked, so a negative index passes straight
     * through.
     */
    public CommentDetailChangeEvent(String sourceId, String from, boolean isReply, VideoCommentEntity videoCommentEntity, int position) {
        mSourceId = sourceId;
        mFrom = from;
        mIsReply = isReply;
        mVideoCommentEntity = videoCommentEntity;
        mPostion = position;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public void setSourceId(String sourceId) {
        mSourceId = sourceId;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public boolean isReply() {
        return mIsReply;
    }

    public void setIsReply(boolean isReply) {
        mIsReply = isReply;
    }

    public VideoCommentEntity getVideoCommentEntity() {
        return mVideoCommentEntity;
    }

    public void setVideoCommentEntity(VideoCommentEntity videoCommentEntity) {
        mVideoCommentEntity = videoCommentEntity;
    }

    public int getPostion() {
        return mPostion;
    }

    public void setPostion(int position) {
        mPostion = position;
    }
}
