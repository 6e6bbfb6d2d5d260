/*
 * Event carrying one CdkeyListEntity through a getter and setter; the field stays null until set.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.common.entity.CdkeyListEntity;

/**
 * 激活码列表
 */
public class CdkeyRecordEvent extends BaseEvent {
    private CdkeyListEntity data;

    public CdkeyListEntity getData() {
        return data;
    }

    public void setData(CdkeyListEntity data) {
        this.data = data;
    }
}
