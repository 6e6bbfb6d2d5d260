/*
 * Extends BaseEvent with one public RecommendCpEntity data field, null until assigned.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.RecommendCpEntity;

public class RecommendCpEvent extends BaseEvent {

    public RecommendCpEntity data;
}
