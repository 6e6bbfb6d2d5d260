package com.draralio.tech.app.eventbus;

import com.draralio.tech.app.entity.question.QuestionEntity;

/**
 * Event carrying one QuestionEntity for an answer list.
 */
public class AnswerListEvent extends BaseEvent {

    public QuestionEntity data;
}
