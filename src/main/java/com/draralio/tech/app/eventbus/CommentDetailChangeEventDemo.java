/*
 * Extends BaseEvent with the same five-part shape as CommentDetailChangeEvent, but holds a video
 * id, a CommentItemEntity and an index instead. The sole constructor sets every field, and plain
 * setters let each one be replaced later; none of the values is validated.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.app.adapter.recycler.entity.CommentItemEntity;

public class CommentDetailChangeEventDemo extends BaseEvent{

    /**
     * This false initializer is always overwritten by the constructor.
     */
    private boolean mIsReply = false;
    private String mVideoId;
    private String mFrom;
    private CommentItemEntity mCommentItemEntity;
    /**
     * Stored as given with no range check, so a negative or out-of-range index reaches the
     * receiver unchanged.
     */
    private int mIndex ;

    public CommentDetailChangeEventDemo(String videoId, String from, boolean isReply, CommentItemEntity commentItemEntity, int index) {
        mVideoId = videoId;
        mFrom = from;
        mIsReply = isReply;
        mCommentItemEntity = commentItemEntity;
        mIndex = index;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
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

    public CommentItemEntity getCommentItemEntity() {
        return mCommentItemEntity;
    }

    public void setCommentItemEntity(CommentItemEntity commentItemEntity) {
        mCommentItemEntity = commentItemEntity;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }
}
