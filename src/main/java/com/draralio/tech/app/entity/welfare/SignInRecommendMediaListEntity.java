/*
 * Wraps an ArrayList of MediaEntity in one data field, added to what BaseEntity supplies; getData
 * returns null until setData is called.
 */
package com.draralio.tech.app.entity.welfare;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.ArrayList;

public class SignInRecommendMediaListEntity extends BaseEntity {

    private ArrayList<MediaEntity> data;

    public ArrayList<MediaEntity> getData() {
        return data;
    }

    public void setData(ArrayList<MediaEntity> data) {
        this.data = data;
    }
}
