/*
 * Extends BaseEvent with one public MediaRecordEntity data field, null until assigned.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.media.MediaRecordEntity;

public class PlayHistoryListEvent extends BaseEvent {
    public MediaRecordEntity data;
}
