/*
 * Event carrying an ExchangeRecordListEntity through a getter and setter; the data stays null
 * until set.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.common.entity.ExchangeRecordListEntity;

/**
 * 兑换记录
 */
public class ExchangeRecordEvent extends BaseEvent {
    private ExchangeRecordListEntity data;

    public ExchangeRecordListEntity getData() {
        return data;
    }

    public void setData(ExchangeRecordListEntity data) {
        this.data = data;
    }
}
