/*
 * Response wrapper listing ChannelMediaEntity items under contents rather than data; the list is
 * returned as stored and is null until set.
 */
package com.draralio.tech.app.entity.media;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * 频道内容列表
 */
public class ChannelMediaListEntity extends BaseEntity {

    private List<ChannelMediaEntity> contents;

    public List<ChannelMediaEntity> getContents() {
        return contents;
    }

    public void setContents(List<ChannelMediaEntity> contents) {
        this.contents = contents;
    }

}
