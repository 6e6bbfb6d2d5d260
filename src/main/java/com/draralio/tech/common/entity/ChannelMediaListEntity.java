/*
 * Entity carrying the ordered list of ChannelMediaEntity items for a channel in contents; the list
 * stays null if never set.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * describe: 频道内容列表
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
