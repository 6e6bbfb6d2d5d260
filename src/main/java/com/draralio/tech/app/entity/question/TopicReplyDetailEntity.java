/*
 * Response wrapper with a single TopicReplyEntity in data, beside the inherited BaseEntity fields;
 * null until set.
 */
package com.draralio.tech.app.entity.question;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * 回复详情数据模型
 */
public class TopicReplyDetailEntity extends BaseEntity {

    private TopicReplyEntity data;

    public TopicReplyEntity getData() {
        return data;
    }

    public void setData(TopicReplyEntity data) {
        this.data = data;
    }

}
