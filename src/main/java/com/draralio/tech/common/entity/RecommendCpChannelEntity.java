package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * describe: 推荐作者的频道
 */
public class RecommendCpChannelEntity extends BaseEntity {
}
