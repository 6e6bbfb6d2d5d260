/*
 * Response carrying the report reasons a user can pick; each Reason pairs an id with the text
 * shown for it.
 */
package com.draralio.tech.app.entity.comment;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * 评论举报理由列表
 */
public class CommentReasonListEntity extends BaseEntity {

    private List<Reason> data;

    public List<Reason> getData() {
        return data;
    }

    /**
     * Static, so a Reason needs no enclosing list instance.
     */
    public static class Reason {

        private String reason_id;   // 理由id
        private String reason_name; // 理由文案

        public String getReason_id() {
            return reason_id;
        }

        public String getReason_name() {
            return reason_name;
        }
    }
}
