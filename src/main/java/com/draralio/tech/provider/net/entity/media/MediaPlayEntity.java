/*
 * Holds a VideoInfoEntity together with a Play and compares them by value. equals and hashCode
 * both use these two fields only, so instances with equal parts behave as the same key in
 * hash-based collections. The class implements Serializable, but serialization succeeds only if
 * the objects held in both fields are themselves serializable at runtime.
 */
package com.draralio.tech.provider.net.entity.media;

import java.io.Serializable;

public class MediaPlayEntity implements Serializable {

    private VideoInfoEntity videoInfoEntity;
    private Play play;

    /**
     * No-argument constructor. Both fields stay null until the setters are called.
     */
    public MediaPlayEntity() {

    }

    public MediaPlayEntity(VideoInfoEntity videoInfoEntity, Play play) {
        this.videoInfoEntity = videoInfoEntity;
        this.play = play;
    }

    public VideoInfoEntity getVideoInfoEntity() {
        return videoInfoEntity;
    }

    public Play getPlay() {
        return play;
    }

    public void setVideoInfoEntity(VideoInfoEntity videoInfoEntity) {
        this.videoInfoEntity = videoInfoEntity;
    }

    public void setPlay(Play play) {
        this.play = play;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() rather than instanceof, so a subclass instance is never equal to a
        // MediaPlayEntity, even with the same fields.
        if (o == null || getClass() != o.getClass()) return false;

        MediaPlayEntity that = (MediaPlayEntity) o;

        // Null-safe field comparison: two null videoInfoEntity values match, and a null never
        // matches a non-null value.
        if (videoInfoEntity != null ? !videoInfoEntity.equals(that.videoInfoEntity) : that.videoInfoEntity != null)
            return false;
        return play != null ? play.equals(that.play) : that.play == null;

    }

    @Override
    public int hashCode() {
        // A null field contributes 0. With both fields null the result is 31 * 0 + 0 = 0.
        // Otherwise it is 31 * videoHash + playHash, which agrees with equals as long as the field
        // types keep their own equals and hashCode consistent.
        int result = videoInfoEntity != null ? videoInfoEntity.hashCode() : 0;
        result = 31 * result + (play != null ? play.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MediaPlayEntity{" +
                "videoInfoEntity=" + videoInfoEntity +
                ", play=" + play +
                '}';
    }
}
