/*
 * Response wrapper whose contents are a list of videos.
 */
package com.draralio.tech.provider.net.entity.media;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * describe: 视频列表
 */
public class MediaListEntity extends BaseEntity {
    private List<MediaEntity> contents;

    public List<MediaEntity> getContents() {
        return contents;
    }
}
