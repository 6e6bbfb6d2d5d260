/*
 * Extends BaseEvent with one public MediaListEntity data field, null until assigned.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.media.MediaListEntity;

public class RecommendHistoryListEvent extends BaseEvent {

    public MediaListEntity data;
}
