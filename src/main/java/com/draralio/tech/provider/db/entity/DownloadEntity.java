package com.draralio.tech.provider.db.entity;

import com.draralio.tech.provider.net.entity.media.MediaPlayEntity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 下载记录
 */
@Entity(nameInDb = "download")
public class DownloadEntity {

    @Id(autoincrement = true)
    private Long id;

    /**
     * 下载地址
     */
    private String url;

    /**
     * 文件目录
     */
    private String filePath;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 视频ID
     */
    private String videoId;

    /**
     * 视频信息（MediaPlayEntity 的 JSON）
     */
    private String info;

    /**
     * 下载状态，见 DownloadConstant
     */
    private int downloadStatus;

    /**
     * 下载进度
     */
    private int progress;

    /**
     * 已下载长度
     */
    private long currentLength;

    /**
     * 文件总长度
     */
    private long fileLength;

    /**
     * 由 info 解析出的视频信息，不存库
     */
    @Transient
    private MediaPlayEntity mediaPlayEntity;

    public DownloadEntity(String url, String filePath, String fileName, String videoId, String info,
            MediaPlayEntity mediaPlayEntity) {
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.videoId = videoId;
        this.info = info;
        this.mediaPlayEntity = mediaPlayEntity;
    }

    @Generated(hash = 72360318)
    public DownloadEntity(Long id, String url, String filePath, String fileName, String videoId,
            String info, int downloadStatus, int progress, long currentLength, long fileLength) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.videoId = videoId;
        this.info = info;
        this.downloadStatus = downloadStatus;
        this.progress = progress;
        this.currentLength = currentLength;
        this.fileLength = fileLength;
    }

    @Generated(hash = 288535415)
    public DownloadEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getCurrentLength() {
        return this.currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public long getFileLength() {
        return this.fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public MediaPlayEntity getMediaPlayEntity() {
        return mediaPlayEntity;
    }

    public void setMediaPlayEntity(MediaPlayEntity mediaPlayEntity) {
        this.mediaPlayEntity = mediaPlayEntity;
    }

    @Override
    public String toString() {
        return "DownloadEntity{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", videoId='" + videoId + '\'' +
                ", downloadStatus=" + downloadStatus +
                ", progress=" + progress +
                ", currentLength=" + currentLength +
                ", fileLength=" + fileLength +
                '}';
    }
}
