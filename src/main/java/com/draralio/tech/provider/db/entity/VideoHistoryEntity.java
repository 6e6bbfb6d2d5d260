package com.draralio.tech.provider.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 视频播放历史
 */
@Entity(nameInDb = "video_history")
public class VideoHistoryEntity {

    @Id(autoincrement = true)
    private Long id;

    /**
     * 视频ID
     */
    private String videoId;

    /**
     * 视频信息（MediaEntity 的 JSON）
     */
    private String mediaEntity;

    public VideoHistoryEntity(String videoId, String mediaEntity) {
        this.videoId = videoId;
        this.mediaEntity = mediaEntity;
    }

    @Generated(hash = 1857876032)
    public VideoHistoryEntity(Long id, String videoId, String mediaEntity) {
        this.id = id;
        this.videoId = videoId;
        this.mediaEntity = mediaEntity;
    }

    @Generated(hash = 1941621560)
    public VideoHistoryEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getMediaEntity() {
        return this.mediaEntity;
    }

    public void setMediaEntity(String mediaEntity) {
        this.mediaEntity = mediaEntity;
    }
}
