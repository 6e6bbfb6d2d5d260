/*
 * Response wrapper holding a list of ChatroomNoticeEntity notices in data; the stored list is
 * returned as is and stays null until set.
 */
package com.draralio.tech.app.entity.question;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * 聊天室公告列表
 */
public class ChatroomNoticeListEntity extends BaseEntity {

    private List<ChatroomNoticeEntity> data;

    public List<ChatroomNoticeEntity> getData() {
        return data;
    }

    public void setData(List<ChatroomNoticeEntity> data) {
        this.data = data;
    }

}
