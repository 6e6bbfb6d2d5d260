/*
 * Response whose data is the list of Channel objects for recommended authors, returned exactly as
 * parsed.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.channel.Channel;

import java.util.List;

/**
 * describe: 推荐作者的频道
 */
public class RecommendCpChannelEntity extends BaseEntity {

    private List<Channel> data;

    public List<Channel> getData() {
        return data;
    }
}
