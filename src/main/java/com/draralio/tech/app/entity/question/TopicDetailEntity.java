/*
 * Topic detail response: Data extends TopicEntity, so it carries every topic field plus the
 * activity link and the current page of replies.
 */
package com.draralio.tech.app.entity.question;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.ArrayList;

/**
 * 话题详情, 带当前页的回复列表
 */
public class TopicDetailEntity extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so Data can be created without an outer TopicDetailEntity; setData lets callers swap
     * in one they built.
     */
    public static class Data extends TopicEntity {

        private String activity_title; // 活动标题
        private String activity_url; // 活动链接
        private ArrayList<TopicReplyEntity> reply_list; // 回复列表

        public String getActivity_title() {
            return activity_title;
        }

        public String getActivity_url() {
            return activity_url;
        }

        public ArrayList<TopicReplyEntity> getReply_list() {
            return reply_list;
        }
    }
}
