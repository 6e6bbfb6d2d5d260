/*
 * Wraps a MediaEntity as a type-1 row built on the library's expandable-item base, and always
 * reports level 0.
 */
package com.draralio.tech.app.adapter.recycler.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

public class MediaItemEntity extends AbstractExpandableItem<MediaItemEntity> implements MultiItemEntity {
    private MediaEntity mediaEntity;

    /**
     * Leaves mediaEntity null until setMediaEntity is called, so getMediaEntity can return null.
     */
    public MediaItemEntity() {

    }

    public MediaItemEntity(MediaEntity mediaEntity) {
        this.mediaEntity = mediaEntity;
    }

    public MediaEntity getMediaEntity() {
        return mediaEntity;
    }

    public void setMediaEntity(MediaEntity mediaEntity) {
        this.mediaEntity = mediaEntity;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        // A constant 0, so every instance sits at the outermost expansion level.
        return 0;
    }
}
