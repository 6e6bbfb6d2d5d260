/*
 * Event carrying a SingleDataEntity result in a public field.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.common.entity.SingleDataEntity;

/**
 * 题目修改成功
 */
public class QuestionUpdateEvent extends BaseEvent {
    public SingleDataEntity data;
}
