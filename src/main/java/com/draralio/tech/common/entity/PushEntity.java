package com.draralio.tech.common.entity;

import android.text.TextUtils;

/**
 * describe: 推送消息
 * 由fastjson解析，需要setter
 */
public class PushEntity {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 有id的推送才处理
     */
    public static boolean check(PushEntity entity) {
        return entity != null && !TextUtils.isEmpty(entity.getId());
    }
}
