/*
 * Serializable video record, carried inside ChannelMediaEntity feed items and also usable on its
 * own as a BaseEntity subclass. Identity rests on id alone: equals and hashCode ignore the name,
 * tags, author and counts. Two records whose ids are both null count as equal.
 */
package com.draralio.tech.common.entity;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * describe: 视频实体类
 */
public class MediaEntity extends BaseEntity implements Serializable {
    private String id;
    private String name;
    private String still;
    /**
     * Kept as a string exactly as set; no unit or format is enforced here.
     */
    private String duration;
    private List<String> tags;//提取标签 用于分类
    private CpListEntity.Cp cp_info;//用于展示nickname
    private String publish_date;//发布时间
    private String rec_time;
    private String vv;//播放次数
    private String log_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }


    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * May be null if never set, so check for null before reading the nickname through it.
     */
    public CpListEntity.Cp getCp_info() {
        return cp_info;
    }

    public void setCp_info(CpListEntity.Cp cp_info) {
        this.cp_info = cp_info;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getRec_time() {
        return rec_time;
    }

    public void setRec_time(String rec_time) {
        this.rec_time = rec_time;
    }

    public String getVv() {
        return vv;
    }

    public void setVv(String vv) {
        this.vv = vv;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaEntity that = (MediaEntity) o;

        // Null-safe: two null ids match, but one null id and one set id do not.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, so hashing stays consistent with equals.
        return id != null ? id.hashCode() : 0;
    }
}
