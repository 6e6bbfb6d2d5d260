/*
 * Bus event carrying a loaded reply list; from lets each receiver tell whether the load was
 * requested by its own page before applying it.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.app.entity.comment.CommentDetailEntity;

/**
 * 评论回复列表加载结果事件，from 为发起加载的页面
 */
public class CommentDetailEvent extends BaseEvent {

    private CommentDetailEntity.Data data;
    private String from;

    public CommentDetailEntity.Data getData() {
        return data;
    }

    public void setData(CommentDetailEntity.Data data) {
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
