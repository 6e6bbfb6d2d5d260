/*
 * Extends BaseEvent with a public MediaListEntity data field, null by default.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.media.MediaListEntity;

public class CpVideoListEvent extends BaseEvent {

    public MediaListEntity data;

}
