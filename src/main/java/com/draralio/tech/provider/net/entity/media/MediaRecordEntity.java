/*
 * Response wrapper for collection or play records, each one a full MediaEntity.
 */
package com.draralio.tech.provider.net.entity.media;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * describe: 收藏/播放记录列表
 */
public class MediaRecordEntity extends BaseEntity {
    private List<MediaEntity> data;

    public List<MediaEntity> getData() {
        return data;
    }
}
