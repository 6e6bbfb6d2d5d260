/*
 * Video list response; Gson fills data from the JSON array, which stays null without a data field.
 */
package com.draralio.sdk.data.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * 视频列表接口的返回, 条目在 data 中
 */
public class MediaList extends BaseEntity {
    private List<MediaInfo> data;

    public List<MediaInfo> getData() {
        return data;
    }
}
