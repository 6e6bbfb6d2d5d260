/*
 * Extends BaseEvent with a pageId string and a MediaListEntity, both initially null.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.media.MediaListEntity;

public class TagVideoEvent extends BaseEvent {
    public String pageId;
    public MediaListEntity data;
}
