package com.draralio.tech.app.entity.welfare;

import com.draralio.tech.provider.net.entity.BaseEntity;

/**
 * 红包消息盒子接口的返回
 */
public class GroupMsgBoxEntity extends BaseEntity {
}
