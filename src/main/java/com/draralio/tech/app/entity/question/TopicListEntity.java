/*
 * Response holding a page of topics; unlike most responses here, the list can be replaced through
 * setData.
 */
package com.draralio.tech.app.entity.question;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * 话题列表
 */
public class TopicListEntity extends BaseEntity {

    private List<TopicEntity> data; // 话题列表

    public List<TopicEntity> getData() {
        return data;
    }

    public void setData(List<TopicEntity> data) {
        this.data = data;
    }
}
