/*
 * Response wrapper carrying a list of DailyChoiceListEntity blocks next to the BaseEntity fields;
 * getData returns the stored list itself, or null if never set.
 */
package com.draralio.tech.app.entity.channel;

import com.draralio.tech.app.entity.media.DailyChoiceListEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.ArrayList;

public class ChannelBlockEntity extends BaseEntity {

    private ArrayList<DailyChoiceListEntity> data;

    public ArrayList<DailyChoiceListEntity> getData() {
        return data;
    }

    public void setData(ArrayList<DailyChoiceListEntity> data) {
        this.data = data;
    }

}
