/*
 * Holds the comment total for the list's title row; the constructor sets it and addCommentNum
 * shifts it.
 */
package com.draralio.tech.app.entity.comment;

/**
 * 评论列表标题行：显示评论总数
 */
public class CommentTitleEntity {

    private int commentNum; // 评论总数

    public CommentTitleEntity(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    /**
     * 发表评论时加 1，删除时传负数
     */
    public void addCommentNum(int num) {
        commentNum += num;
    }
}
