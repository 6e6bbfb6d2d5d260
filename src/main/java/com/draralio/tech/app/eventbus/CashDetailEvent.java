/*
 * Extends BaseEvent with a private WalletDetailListEntity data field reached through getData and
 * setData; it stays null until set.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.WalletDetailListEntity;

public class CashDetailEvent extends BaseEvent {

    private WalletDetailListEntity data;

    public WalletDetailListEntity getData() {
        return data;
    }

    public void setData(WalletDetailListEntity data) {
        this.data = data;
    }
}
