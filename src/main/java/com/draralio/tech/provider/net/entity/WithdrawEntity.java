/*
 * One withdrawal record with amount, remark, status text and creation time, all read-only strings.
 */
package com.draralio.tech.provider.net.entity;

import android.text.TextUtils;

/**
 * describe: 一条提现记录
 */
public class WithdrawEntity {
    private String amount;//提现金额
    private String remark;
    private String status_desc;//状态文字
    private String create_time;

    public String getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public String getCreate_time() {
        return create_time;
    }

    /**
     * 有金额才是一条有效记录
     */
    public boolean isAvailable() {
        // Null and "" both count as missing, so a record with no amount text is not available.
        return !TextUtils.isEmpty(amount);
    }
}
