/*
 * Holds a list of game entries as the response's data field, read and replaced through its getter
 * and setter.
 */
package com.draralio.tech.provider.net.entity.welfare;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.List;

public class GameListEntity extends BaseEntity {

    private List<GameEntity> data;

    public List<GameEntity> getData() {
        return data;
    }

    public void setData(List<GameEntity> data) {
        this.data = data;
    }

}
