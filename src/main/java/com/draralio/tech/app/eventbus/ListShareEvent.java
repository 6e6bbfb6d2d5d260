/*
 * Extends BaseEvent with a private MediaEntity, null until set, plus three int type constants with
 * the values 1 to 3.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.media.MediaEntity;

public class ListShareEvent extends BaseEvent {

    //暗黑风pop分享
    public static final int TYPE_BLACK_STYLE = 1;
    //分类更多分享
    public static final int TYPE_CATEGORY_SHARE = 2;
    //分类点开分享
    public static final int TYPE_CATEGORY_MORE = 3;

    /**
     * Reached only through getMediaEntity and setMediaEntity; the constants are not tied to it in
     * this class.
     */
    private MediaEntity mediaEntity;

    public MediaEntity getMediaEntity() {
        return mediaEntity;
    }

    public void setMediaEntity(MediaEntity mediaEntity) {
        this.mediaEntity = mediaEntity;
    }
}
