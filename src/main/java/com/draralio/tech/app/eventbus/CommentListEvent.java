/*
 * Bus event carrying a loaded CommentListEntity; from tells receivers which page asked, so each
 * handles only its own results.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.app.entity.comment.CommentListEntity;

/**
 * 评论列表加载结果事件，from 为发起加载的页面
 */
public class CommentListEvent extends BaseEvent {

    private CommentListEntity data;
    private String from;

    public CommentListEntity getData() {
        return data;
    }

    public void setData(CommentListEntity data) {
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
