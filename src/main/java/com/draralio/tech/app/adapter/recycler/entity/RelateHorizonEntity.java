/*
 * Bundles a media list and an ad into one type-9 row, with public fields that callers set directly
 * and no getters.
 */
package com.draralio.tech.app.adapter.recycler.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draralio.sdk.ui.ad.AdEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.List;

public class RelateHorizonEntity implements MultiItemEntity {
    public List<MediaEntity> mediaList;
    public AdEntity adEntity;

    @Override
    public int getItemType() {
        return 9;
    }
}
