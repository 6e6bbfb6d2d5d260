package com.draralio.tech.provider.net.entity;

/**
 * describe: user/stevejobs 检查接口的结果
 */
public class CheckEntity extends BaseEntity {
}
