/*
 * Response wrapper holding a list of withdrawal records.
 */
package com.draralio.tech.provider.net.entity;

import java.util.List;

/**
 * describe: 提现记录列表
 */
public class WithdrawListEntity extends BaseEntity {
    private List<WithdrawEntity> data;

    /**
     * Null when the data field was never set.
     */
    public List<WithdrawEntity> getData() {
        return data;
    }
}
