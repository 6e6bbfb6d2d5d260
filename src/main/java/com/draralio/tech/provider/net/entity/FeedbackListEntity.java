/*
 * Holds a list of FeedbackEntity items with no status fields; the list is null until set.
 */
package com.draralio.tech.provider.net.entity;

import java.util.List;

public class FeedbackListEntity {
    private List<FeedbackEntity> data;

    public List<FeedbackEntity> getData() {
        return data;
    }

    public void setData(List<FeedbackEntity> data) {
        this.data = data;
    }
}
