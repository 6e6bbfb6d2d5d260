/*
 * Extends BaseEvent with one public MediaListEntity data field, initially null.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.media.MediaListEntity;

public class FollowUpdateEvent extends BaseEvent {

    public MediaListEntity data;


}
