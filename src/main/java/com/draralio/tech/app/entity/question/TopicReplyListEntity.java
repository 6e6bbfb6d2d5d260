/*
 * Response wrapper holding replies as a concrete ArrayList of TopicReplyEntity; the stored list is
 * returned without copying and may be null.
 */
package com.draralio.tech.app.entity.question;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.ArrayList;

/**
 * 话题回复列表
 */
public class TopicReplyListEntity extends BaseEntity {

    private ArrayList<TopicReplyEntity> data; // 回复列表

    public ArrayList<TopicReplyEntity> getData() {
        return data;
    }

    public void setData(ArrayList<TopicReplyEntity> data) {
        this.data = data;
    }
}
