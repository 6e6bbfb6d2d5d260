package com.draralio.tech.app.entity.welfare;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * 小米红包活动接口的返回
 */
public class MiNumberEntity extends BaseEntity {
}
