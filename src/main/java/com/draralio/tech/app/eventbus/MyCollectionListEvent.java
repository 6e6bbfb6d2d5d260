/*
 * Extends BaseEvent with a public MediaRecordEntity data field, initially null.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.media.MediaRecordEntity;

public class MyCollectionListEvent extends BaseEvent {
    public MediaRecordEntity data;
}
