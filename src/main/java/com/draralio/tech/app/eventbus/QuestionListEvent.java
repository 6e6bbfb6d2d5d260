/*
 * Event carrying a QuestionListEntity in a public data field.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.common.entity.QuestionListEntity;

/**
 * 问题列表
 */
public class QuestionListEvent extends BaseEvent {
    public QuestionListEntity data;
}
