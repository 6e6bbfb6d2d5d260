/*
 * Event carrying a QuestionListEntity in a public, directly assigned field.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.common.entity.QuestionListEntity;

/**
 * 收藏问题列表
 */
public class CollectedQuestionListEvent extends BaseEvent {

    public QuestionListEntity data;
}
