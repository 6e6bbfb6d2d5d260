package com.draralio.tech.provider.net.entity;

/**
 * describe: 填写邀请码的结果
 */
public class UseInviteCodeEntity extends BaseEntity {
}
