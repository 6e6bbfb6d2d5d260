/*
 * Extends BaseEvent with one public KnowledgeListEntity field, initially null.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.app.entity.knowledge.KnowledgeListEntity;

public class KnowledgeListEvent extends BaseEvent {

    public KnowledgeListEntity data;
}
