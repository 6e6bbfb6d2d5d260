/*
 * Holds one item of channel content, tagged by a type string and an id, that can carry a video, a
 * question or a ugc item. Equality and hashing use only type and id. Two items with the same pair
 * therefore count as equal even when their payloads differ.
 */
package com.draralio.tech.app.entity.media;

import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.SmallMediaEntity;

/**
 * 频道内容模型
 */
public class ChannelMediaEntity {

    /**
     * Together with id, forms the item's identity for equals and hashCode; changing either after
     * the item is put in a hash-based collection stops it being found there.
     */
    private String type;
    private MediaEntity video;
    private QuestionEntity question;
    private String id;
    private SmallMediaEntity ugc;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MediaEntity getVideo() {
        return video;
    }

    public void setVideo(MediaEntity video) {
        this.video = video;
    }

    public QuestionEntity getQuestion() {
        return question;
    }

    public void setQuestion(QuestionEntity question) {
        this.question = question;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Null-safe comparison: two null types match, but null against non-null does not, and id
     * follows the same rule.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        ChannelMediaEntity that = (ChannelMediaEntity) object;

        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Null fields hash to 0; for example, type null and id "5" give 31 * 0 + "5".hashCode(),
        // which is 53.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    public SmallMediaEntity getUgc() {
        return ugc;
    }

    public void setUgc(SmallMediaEntity ugc) {
        this.ugc = ugc;
    }
}
