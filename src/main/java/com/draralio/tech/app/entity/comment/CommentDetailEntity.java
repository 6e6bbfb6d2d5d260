/*
 * Response holding the replies under one top-level comment: a list of CommentEntity replies and
 * their total, both read-only through getters.
 */
package com.draralio.tech.app.entity.comment;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * 评论详情：以某条一级评论为根的回复列表
 */
public class CommentDetailEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Inner, non-static class, so each Data is tied to an enclosing CommentDetailEntity instance.
     */
    public class Data {

        private List<CommentEntity> reply; // 回复列表
        private int reply_num = 0;         // 回复总数

        public List<CommentEntity> getReply() {
            return reply;
        }

        public int getReply_num() {
            return reply_num;
        }
    }
}
