package com.draralio.tech.provider.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 视频播放进度
 */
@Entity(nameInDb = "video_process")
public class VideoProcessEntity {

    @Id(autoincrement = true)
    private Long id;

    /**
     * 视频ID
     */
    private String videoId;

    /**
     * 播放进度（毫秒）
     */
    private long process;

    public VideoProcessEntity(String videoId, long process) {
        this.videoId = videoId;
        this.process = process;
    }

    @Generated(hash = 447771086)
    public VideoProcessEntity(Long id, String videoId, long process) {
        this.id = id;
        this.videoId = videoId;
        this.process = process;
    }

    @Generated(hash = 775677725)
    public VideoProcessEntity() {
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

    public long getProcess() {
        return this.process;
    }

    public void setProcess(long process) {
        this.process = process;
    }
}
