/*
 * Extends BaseEntity with a single TaskEntity data field, which stays null until setData stores
 * one.
 */
package com.draralio.tech.app.entity.welfare;

import com.draralio.tech.provider.net.entity.BaseEntity;

public class TaskFinishEntity extends BaseEntity{
    private TaskEntity data;

    public TaskEntity getData() {
        return data;
    }

    public void setData(TaskEntity data) {
        this.data = data;
    }
}
