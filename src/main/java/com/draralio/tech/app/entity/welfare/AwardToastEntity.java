package com.draralio.tech.app.entity.welfare;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * 看视频/试玩奖励的提示接口的返回
 */
public class AwardToastEntity extends BaseEntity {
}
