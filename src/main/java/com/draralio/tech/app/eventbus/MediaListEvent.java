/*
 * Event carrying a plain list of MediaEntity items in a public field.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.common.entity.MediaEntity;

import java.util.List;

/**
 * 媒体列表
 */
public class MediaListEvent extends BaseEvent {
    public List<MediaEntity> data;

}
