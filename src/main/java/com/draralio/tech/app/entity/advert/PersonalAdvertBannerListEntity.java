/*
 * Response wrapper that adds a list of advert banner entries to the fields inherited from
 * BaseEntity; the list is null until set.
 */
package com.draralio.tech.app.entity.advert;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

public class PersonalAdvertBannerListEntity extends BaseEntity {

    private List<PersonalAdvertBannerEntity> data; // 广告列表

    public List<PersonalAdvertBannerEntity> getData() {
        return data;
    }

    public void setData(List<PersonalAdvertBannerEntity> data) {
        this.data = data;
    }

}
