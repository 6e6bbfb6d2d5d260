/*
 * Extends the base comment with a video id and a lazily created reply list, and builds itself from
 * a plain CommentEntity through contain.
 */
package com.draralio.tech.app.entity.comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 单条评论模型，子评论存放在这里
 */
public class VideoCommentEntity extends CommentEntity {


    /**
     * Copies the eleven listed fields one by one into a fresh instance, leaving videoId empty and
     * reply null; a field added to CommentEntity is not carried over unless copied here. A null
     * entity throws NullPointerException.
     */
    public static VideoCommentEntity contain(CommentEntity entity) {
        VideoCommentEntity commentEntity = new VideoCommentEntity();
        commentEntity.setUser_id(entity.getUser_id());
        commentEntity.setNickname(entity.getNickname());
        commentEntity.setAvatar(entity.getAvatar());
        commentEntity.setComment_id(entity.getComment_id());
        commentEntity.setContent(entity.getContent());
        commentEntity.setContent_type(entity.getContent_type());
        commentEntity.setLike_num(entity.getLike_num());
        commentEntity.setReply_num(entity.getReply_num());
        commentEntity.setIs_like(entity.getIs_like());
        commentEntity.setCreate_time(entity.getCreate_time());
        commentEntity.setMine(entity.isMine());
        return commentEntity;
    }

    /**
     * Defaults to the empty string rather than null.
     */
    private String videoId = "";

    private List<CommentEntity> reply; // 子评论

    public List<CommentEntity> getReply() {
        // Creates the list on first access so callers can add to it directly; after
        // setReply(null), the next call creates a fresh empty list.
        if (reply == null) reply = new ArrayList<>();
        return reply;
    }

    public void setReply(List<CommentEntity> reply) {
        this.reply = reply;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Empties the list and sets reply_num to 0 together, so the counter does not keep claiming
     * replies the list no longer holds.
     */
    public void clearReply() {
        getReply().clear();
        setReply_num(0);
    }
}
