package com.draralio.tech.app.entity.welfare;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * 分享奖励接口的返回
 */
public class ShareRewardEntity extends BaseEntity {
}
