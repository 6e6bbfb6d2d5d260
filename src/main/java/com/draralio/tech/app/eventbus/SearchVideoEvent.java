/*
 * Extends BaseEvent with a public MediaListEntity data field, null until set.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.media.MediaListEntity;

public class SearchVideoEvent extends BaseEvent{

    public MediaListEntity data;

}
