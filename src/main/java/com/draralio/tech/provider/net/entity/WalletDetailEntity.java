/*
 * One row of cash or coin history: item, amount, time and description, read-only after parsing.
 */
package com.draralio.tech.provider.net.entity;

/**
 * describe: 现金/金币明细的一条记录
 */
public class WalletDetailEntity {
    private String item;//项目
    /**
     * A string, so any sign or number must be parsed from the text; a negative value begins with a
     * minus sign.
     */
    private String amount;//金额，负数为支出
    private String time;
    private String desc;

    public String getItem() {
        return item;
    }

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }
}
