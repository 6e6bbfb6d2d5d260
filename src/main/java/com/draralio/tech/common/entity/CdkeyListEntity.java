/*
 * Response for the redemption code list; wechat is sent once for the whole list, while each
 * CdkeyEntity carries its own code and status.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * describe: 兑换码记录列表
 */
public class CdkeyListEntity extends BaseEntity {
    private List<CdkeyEntity> data;
    private String wechat;//兑换的微信公众号，对列表中每个兑换码都适用

    public List<CdkeyEntity> getData() {
        return data;
    }

    public String getWechat() {
        return wechat;
    }
}
