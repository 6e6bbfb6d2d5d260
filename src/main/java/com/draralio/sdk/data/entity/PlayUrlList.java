/*
 * Play-URL response; bitrates holds one Play per quality in JSON order, or null when the field is
 * missing.
 */
package com.draralio.sdk.data.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * 播放地址接口的返回: 各清晰度
 */
public class PlayUrlList extends BaseEntity {
    private List<Play> bitrates;

    public List<Play> getBitrates() {
        return bitrates;
    }
}
