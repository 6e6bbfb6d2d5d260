/*
 * Holds one AdEntity as a type-8 expandable row at level 0; the ad stays null until setAdEntity is
 * called.
 */
package com.draralio.tech.app.adapter.recycler.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draralio.sdk.ui.ad.AdEntity;

/**
 * 相关视频 区域的 广告
 */

public class RelateAdItemEntity extends AbstractExpandableItem<RelateAdItemEntity> implements MultiItemEntity {
    private AdEntity adEntity;

    public AdEntity getAdEntity() {
        return adEntity;
    }

    public void setAdEntity(AdEntity adEntity) {
        this.adEntity = adEntity;
    }

    @Override
    public int getItemType() {
        // A constant, so every instance maps to the same view type whatever ad it carries.
        return 8;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
