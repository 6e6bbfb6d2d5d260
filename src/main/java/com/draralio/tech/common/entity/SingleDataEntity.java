/*
 * Response whose data field is a single string, with a setter so a caller can replace the value.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * describe: data为单个字符串的返回
 */
public class SingleDataEntity extends BaseEntity {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
