/*
 * Entity listing wallet records in data; ExchangeRecordListEntity holds the same
 * WalletRecordEntity element type.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * describe: 钱包记录列表
 */
public class WalletRecordListEntity extends BaseEntity {
    private List<WalletRecordEntity> data;

    public List<WalletRecordEntity> getData() {
        return data;
    }

    public void setData(List<WalletRecordEntity> data) {
        this.data = data;
    }
}
