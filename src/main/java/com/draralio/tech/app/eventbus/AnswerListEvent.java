/*
 * Extends BaseEvent with a public QuestionEntity data field, null by default.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.common.entity.QuestionEntity;

public class AnswerListEvent extends BaseEvent {

    public QuestionEntity data;
}
