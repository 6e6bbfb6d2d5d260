package com.draralio.tech.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class MediaDBEntity {

    @Id(autoincrement = true)
    private Long id;
    /**
     * 视频ID
     */
    private String videoId;
    /**
     * 视频时长
     */
    private String duration;
    /**
     * 文件名称
     */
    private String name;
    /**
     * 首图
     */
    private String still;
    /**
     * 添加时间(发布时间)
     */
    private String publish_date;
    /**
     * 推荐时间(点播时间)
     */
    private String rec_time;
    private String vv;
    private String cpId;
    private String cpHeader;
    private String cpName;
    private String logid;
    @Generated(hash = 1471611206)
    public MediaDBEntity(Long id, String videoId, String duration, String name,
            String still, String publish_date, String rec_time, String vv,
            String cpId, String cpHeader, String cpName, String logid) {
        this.id = id;
        this.videoId = videoId;
        this.duration = duration;
        this.name = name;
        this.still = still;
        this.publish_date = publish_date;
        this.rec_time = rec_time;
        this.vv = vv;
        this.cpId = cpId;
        this.cpHeader = cpHeader;
        this.cpName = cpName;
        this.logid = logid;
    }
    @Generated(hash = 1237006628)
    public MediaDBEntity() {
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
    public String getDuration() {
        return this.duration;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getStill() {
        return this.still;
    }
    public void setStill(String still) {
        this.still = still;
    }
    public String getPublish_date() {
        return this.publish_date;
    }
    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }
    public String getRec_time() {
        return this.rec_time;
    }
    public void setRec_time(String rec_time) {
        this.rec_time = rec_time;
    }
    public String getVv() {
        return this.vv;
    }
    public void setVv(String vv) {
        this.vv = vv;
    }
    public String getCpId() {
        return this.cpId;
    }
    public void setCpId(String cpId) {
        this.cpId = cpId;
    }
    public String getCpHeader() {
        return this.cpHeader;
    }
    public void setCpHeader(String cpHeader) {
        this.cpHeader = cpHeader;
    }
    public String getCpName() {
        return this.cpName;
    }
    public void setCpName(String cpName) {
        this.cpName = cpName;
    }
    public String getLogid() {
        return this.logid;
    }
    public void setLogid(String logid) {
        this.logid = logid;
    }

}
