/*
 * An immutable notice of a comment-count change for one video. All fields are final and set once
 * in the constructor.
 */
package com.draralio.sdk.ui.comment.add;

/**
 * 评论数变化事件: 发表评论(加 1)或删除评论(减去 count 条, 含其回复)
 */
public class CommentAddEvent {
    private final String videoId;
    private final boolean add;
    private final int count;

    public CommentAddEvent(String videoId, boolean add, int count) {
        this.videoId = videoId;
        this.add = add;
        this.count = count;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * true 为新增评论, false 为删除
     */
    public boolean getCommentCount() {
        // Despite the name, this returns the add flag, not a number.
        return add;
    }

    /**
     * 删除的条数
     */
    public int getCount() {
        return count;
    }
}
