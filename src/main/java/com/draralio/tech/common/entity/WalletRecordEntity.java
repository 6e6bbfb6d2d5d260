/*
 * One wallet record row with every value kept as text: item and desc describe it, and income, cash
 * or sale holds the amount for an income, withdraw or exchange record.
 */
package com.draralio.tech.common.entity;

/**
 * describe: 钱包记录（收入/提现/兑换）
 */
public class WalletRecordEntity {
    private String item;//项目
    private String desc;
    private String time;
    private String income;//收入的兔币
    private String cash;//提现金额
    private String sale;//兑换花费的兔币

    public String getItem() {
        return item;
    }

    public String getDesc() {
        return desc;
    }

    public String getTime() {
        return time;
    }

    public String getIncome() {
        return income;
    }

    public String getCash() {
        return cash;
    }

    public String getSale() {
        return sale;
    }
}
