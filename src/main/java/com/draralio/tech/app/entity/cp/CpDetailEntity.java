/*
 * Response wrapper whose info field carries a single CpListEntity.Cp record, the same nested type
 * used for cp list entries.
 */
package com.draralio.tech.app.entity.cp;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;

public class CpDetailEntity extends BaseEntity {

    private CpListEntity.Cp info;

    public CpListEntity.Cp getInfo() {
        return info;
    }

    public void setInfo(CpListEntity.Cp info) {
        this.info = info;
    }

}
