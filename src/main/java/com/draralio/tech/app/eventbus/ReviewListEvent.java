/*
 * Carries one page of review items in a raw List, so receivers cast each element themselves.
 */
package com.draralio.tech.app.eventbus;

import java.util.List;

/**
 * 复审频道列表的一页数据
 */
public class ReviewListEvent extends BaseEvent {
    private List data;

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }
}
