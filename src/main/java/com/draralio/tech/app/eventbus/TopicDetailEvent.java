/*
 * Extends BaseEvent with a public TopicDetailEntity data field, null by default.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.app.entity.question.TopicDetailEntity;

public class TopicDetailEvent extends BaseEvent {
    public TopicDetailEntity data;
}
