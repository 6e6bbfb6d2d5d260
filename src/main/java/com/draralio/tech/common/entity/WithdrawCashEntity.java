/*
 * Cash-withdrawal entity whose data payload is a CdkeyEntity, read and written through plain
 * accessors.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * describe: 提现
 */
public class WithdrawCashEntity extends BaseEntity {
    private CdkeyEntity data;

    public CdkeyEntity getData() {
        return data;
    }

    public void setData(CdkeyEntity data) {
        this.data = data;
    }
}
