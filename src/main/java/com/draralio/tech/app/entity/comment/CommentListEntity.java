/*
 * Wraps a page of video comments: a Data holder with the comment list and a total count, plus a
 * curr_u string. isAvailable reports whether any comment actually came back.
 */
package com.draralio.tech.app.entity.comment;

import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * 视频评论列表数据
 */
public class CommentListEntity extends BaseEntity {

    private String curr_u; // 用户头像
    private Data data;

    public String getCurr_u() {
        return curr_u;
    }

    public void setCurr_u(String curr_u) {
        this.curr_u = curr_u;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * True only when data is present and its comment list is non-empty per FSString.isListEmpty; a
     * response with comment_num 5 but an empty list still returns false.
     */
    public boolean isAvailable() {
        return data != null && !FSString.isListEmpty(data.getComments());
    }

    /**
     * Non-static inner class, so each Data instance is tied to an enclosing CommentListEntity.
     */
    public class Data {

        private List<VideoCommentEntity> comments; // 评论列表
        /**
         * Stored apart from comments, so it is not kept in step with comments.size().
         */
        private int comment_num = 0; // 评论数量

        public List<VideoCommentEntity> getComments() {
            return comments;
        }

        public void setComments(List<VideoCommentEntity> comments) {
            this.comments = comments;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }
    }
}
