/*
 * Extends BaseEvent with a TopicListEntity and an int sort that defaults to zero.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.app.entity.question.TopicListEntity;

public class TopicListEvent extends BaseEvent {
    public TopicListEntity data;

    public int sort;
}
