/*
 * Response entity that carries a list of WalletDetailEntity items in its data field, on top of
 * what BaseEntity supplies.
 */
package com.draralio.tech.provider.net.entity;

import java.util.List;

public class WalletDetailListEntity extends BaseEntity {
    private List<WalletDetailEntity> data;

    public List<WalletDetailEntity> getData() {
        return data;
    }

    public void setData(List<WalletDetailEntity> data) {
        this.data = data;
    }

}
