/*
 * One redemption code, with the WeChat account it is redeemed in and a status string that
 * isEnabled reads.
 */
package com.draralio.tech.common.entity;

import android.text.TextUtils;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.io.Serializable;

/**
 * describe: 兑换码
 */
public class CdkeyEntity extends BaseEntity implements Serializable {
    private String code;//兑换码
    private String wechat;//兑换的微信公众号
    private String status;//状态 1：可用

    public String getCode() {
        return code;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    /**
     * Only a status of exactly "1" is enabled; null or any other value gives false, since
     * TextUtils.equals accepts null.
     */
    public boolean isEnabled() {
        return TextUtils.equals("1", status);
    }
}
