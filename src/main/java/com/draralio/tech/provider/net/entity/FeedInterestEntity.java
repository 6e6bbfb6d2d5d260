/*
 * Wraps a single MediaEntity that is set at construction and can be replaced through the setter.
 * Unlike the response entities, it carries no status fields.
 */
package com.draralio.tech.provider.net.entity;

import com.draralio.tech.provider.net.entity.media.MediaEntity;

public class FeedInterestEntity {

    private MediaEntity mMediaEntity;

    public FeedInterestEntity(MediaEntity mMediaEntity){
        this.mMediaEntity = mMediaEntity;
    }

    public void setMediaEntity(MediaEntity mMediaEntity) {
        this.mMediaEntity = mMediaEntity;
    }

    public MediaEntity getMediaEntity() {
        return mMediaEntity;
    }
}
