/*
 * Entity listing exchange records, reusing WalletRecordEntity for each entry, the same element
 * type that WalletRecordListEntity uses.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * describe: 兑换记录列表
 */
public class ExchangeRecordListEntity extends BaseEntity {
    private List<WalletRecordEntity> data;

    public List<WalletRecordEntity> getData() {
        return data;
    }

    public void setData(List<WalletRecordEntity> data) {
        this.data = data;
    }
}
