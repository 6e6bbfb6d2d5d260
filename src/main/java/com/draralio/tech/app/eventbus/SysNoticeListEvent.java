/*
 * Extends BaseEvent with a private ChatroomNoticeListEntity data field, read and written only
 * through getData and setData, and null until set.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.app.entity.question.ChatroomNoticeListEntity;

public class SysNoticeListEvent extends BaseEvent {

    private ChatroomNoticeListEntity data;

    public ChatroomNoticeListEntity getData() {
        return data;
    }

    public void setData(ChatroomNoticeListEntity data) {
        this.data = data;
    }
}
