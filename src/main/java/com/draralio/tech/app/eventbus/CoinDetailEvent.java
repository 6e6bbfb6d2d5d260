/*
 * Same shape as the cash detail event: a private WalletDetailListEntity data field, null until
 * setData.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.WalletDetailListEntity;

public class CoinDetailEvent extends BaseEvent {
    private WalletDetailListEntity data;

    public WalletDetailListEntity getData() {
        return data;
    }

    public void setData(WalletDetailListEntity data) {
        this.data = data;
    }
}
