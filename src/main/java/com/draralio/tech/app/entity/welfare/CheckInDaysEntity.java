package com.draralio.tech.app.entity.welfare;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * 签到天数接口的返回
 */
public class CheckInDaysEntity extends BaseEntity {
}
