/*
 * Event carrying a WalletRecordListEntity through a getter and setter, the same entity type that
 * WithdrawRecordEvent carries.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.common.entity.WalletRecordListEntity;

/**
 * 收益记录
 */
public class IncomeRecordEvent extends BaseEvent {
    private WalletRecordListEntity data;

    public WalletRecordListEntity getData() {
        return data;
    }

    public void setData(WalletRecordListEntity data) {
        this.data = data;
    }
}
