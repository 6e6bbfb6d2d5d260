/*
 * Response wrapper around the list of channel patterns; it is null when the data field was never
 * set.
 */
package com.draralio.tech.provider.net.entity.channel;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

/**
 * describe: CPA渠道号列表，"*"匹配所有渠道，"abc*"匹配包含abc的渠道
 */
public class CpaChannelEntity extends BaseEntity {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
