/*
 * Login response entity that holds a redbag_info string and reads the reward outcome from
 * BaseEntity's retcode.
 */
package com.draralio.tech.provider.net.entity.user;

import android.text.TextUtils;

import com.draralio.tech.provider.net.entity.BaseEntity;

public class FirstLoginEntity extends BaseEntity {

    /**
     * Package-private rather than private, so classes in this package can read it directly without
     * the getter.
     */
    String redbag_info;

    public String getRedbag_info() {
        return redbag_info;
    }

    public void setRedbag_info(String redbag_info) {
        this.redbag_info = redbag_info;
    }

    /**
     * True only when the retcode is exactly "500". TextUtils.equals handles a null retcode and
     * returns false for it.
     */
    public boolean hasGotReward() {
        return TextUtils.equals("500", getRetcode());
    }

}
