/*
 * Groups the photos of one topic or one reply with the ids that locate them; an empty reply_id
 * means the photos belong to the topic itself.
 */
package com.draralio.tech.app.entity.question;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一个话题或一条回复的图片组, 供图片回复视图使用
 */
public class TopicPhotoListEntity implements Serializable {

    private String id; // 话题 id
    private String reply_id; // 回复 id, 话题本身为空
    /**
     * setPhotos stores the given list itself, so later changes to that list show up here.
     */
    private ArrayList<TopicPhotoEntity> photos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public ArrayList<TopicPhotoEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<TopicPhotoEntity> photos) {
        this.photos = photos;
    }
}
