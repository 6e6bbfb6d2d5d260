/*
 * Entity for one author's detail, reusing CpListEntity.Cp as its info payload instead of a
 * separate type.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * describe: 作者/爵行号详情
 */
public class CpDetailEntity extends BaseEntity {
    private CpListEntity.Cp info;

    public CpListEntity.Cp getInfo() {
        return info;
    }

    public void setInfo(CpListEntity.Cp info) {
        this.info = info;
    }
}
