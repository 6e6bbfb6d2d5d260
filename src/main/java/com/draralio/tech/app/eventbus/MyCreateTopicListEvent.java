/*
 * Extends BaseEvent with a public TopicListEntity data field, initially null.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.app.entity.question.TopicListEntity;

public class MyCreateTopicListEvent extends BaseEvent {
    public TopicListEntity data;
}
