/*
 * Response listing MediaEntity videos for a second-level channel page, used by both its more and
 * swap actions.
 */
package com.draralio.tech.app.entity.media;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.List;

/**
 * 二级频道（更多、换一换）视频列表
 */
public class SecondCategoryMediaEntity extends BaseEntity {

    private List<MediaEntity> data;

    public List<MediaEntity> getData() {
        return data;
    }
}
