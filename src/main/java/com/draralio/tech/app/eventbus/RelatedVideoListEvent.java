/*
 * Extends BaseEvent with a public MediaListEntity data field that starts null.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.media.MediaListEntity;

public class RelatedVideoListEvent extends BaseEvent {

    public MediaListEntity data;


}
