/*
 * Holds a list of FeedbackEntity items in data; unlike the other list wrappers here, it does not
 * extend BaseEntity.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.FeedbackEntity;

import java.util.List;

/**
 * describe: 帮助列表
 */
public class FeedbackListEntity {
    private List<FeedbackEntity> data;

    public List<FeedbackEntity> getData() {
        return data;
    }

    public void setData(List<FeedbackEntity> data) {
        this.data = data;
    }
}
