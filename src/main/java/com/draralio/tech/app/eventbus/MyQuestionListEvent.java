/*
 * Event carrying a QuestionListEntity in a public field, the same shape as QuestionListEvent.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.common.entity.QuestionListEntity;

/**
 * 我的问题列表
 */
public class MyQuestionListEvent extends BaseEvent {
    public QuestionListEntity data;
}
