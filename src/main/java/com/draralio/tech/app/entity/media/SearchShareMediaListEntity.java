/*
 * Response listing MediaEntity videos offered when a search finds nothing; the list is read-only
 * to callers.
 */
package com.draralio.tech.app.entity.media;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.List;

/**
 * 搜索无结果时推荐的分享视频列表
 */
public class SearchShareMediaListEntity extends BaseEntity {

    private List<MediaEntity> data;

    public List<MediaEntity> getData() {
        return data;
    }

}
