/*
 * One item of a help or application form: its title, its description, whether it must be filled,
 * and the parameter name its value is submitted under.
 */
package com.draralio.tech.provider.net.entity;

import android.text.TextUtils;

/**
 * describe: 帮助/申请表单的一项
 */
public class FeedbackEntity {
    private String title;
    private String desc;
    private String require;//是否必填 1：是
    private String param_key;//提交时的参数名

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * True only for the exact string "1"; null or any other value means optional.
     */
    public boolean isRequire() {
        return TextUtils.equals("1", require);
    }

    public String getParam_key() {
        return param_key;
    }
}
