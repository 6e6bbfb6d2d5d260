/*
 * Author-info response; Gson fills data from the JSON data object, leaving null when absent.
 */
package com.draralio.sdk.data.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * 作者信息接口的返回
 */
public class CpInfo extends BaseEntity {
    private Provider data;

    public Provider getData() {
        return data;
    }
}
