/*
 * Extends BaseEvent with a public MediaEntity data field and one type constant.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.media.MediaEntity;

public class BlackStyleVideoListEvent extends BaseEvent {

    public static final int TYPE_RELATIVE = 1024;//相关视频

    public MediaEntity data;
}
