/*
 * Holds a topic as the topic endpoints return it: text, status, counters, originator, photos or
 * video, and reply covers. The local taskId ties a draft to its upload task, and isPubishing reads
 * the draft state from status. Counters such as browse_num and join_num stay strings, so
 * arithmetic on them needs parsing first.
 */
package com.draralio.tech.app.entity.question;

import android.text.TextUtils;

import com.draralio.tech.app.topic.Constant;
import com.draralio.tech.provider.net.entity.CpListEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题
 */
public class TopicEntity implements Serializable {

    private String id; // 话题 id
    private String title; // 话题标题
    private String description; // 话题描述
    /**
     * Holds server values as well as the local upload constants that isPubishing compares against.
     */
    private String status; // 话题状态
    private String status_desc; // 状态说明, 如 审核中
    private String mark; // 标签, 如 热门
    private String browse_num; // 浏览数
    private String join_num; // 参与数
    private String create_time; // 发布时间
    /**
     * The same Cp type the reply entity uses for its author.
     */
    private CpListEntity.Cp cp_info; // 发起者
    private ArrayList<TopicPhotoEntity> photos; // 话题图片
    private TopicVideoEntity video_info; // 话题视频
    /**
     * Covers of replies, each with its own size check; these are separate from video_info, which
     * is the topic's own video.
     */
    private ArrayList<TopicCoverEntity> videos; // 参与话题的回复封面

    // 本地草稿的上传任务 id, 不来自接口
    private String taskId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    /**
     * 本地草稿(上传中或上传失败)即为发布中
     */
    public boolean isPubishing() {
        // TextUtils.equals is null-safe, so a null status is simply compared against both
        // constants; a status matching neither gives false.
        return TextUtils.equals(Constant.STATUS_UPLOADING, status) || TextUtils.equals(Constant.STATUS_ERROR, status);
    }

    public String getMark() {
        return mark;
    }

    public String getBrowse_num() {
        return browse_num;
    }

    public String getJoin_num() {
        return join_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public CpListEntity.Cp getCp_info() {
        return cp_info;
    }

    public ArrayList<TopicPhotoEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<TopicPhotoEntity> photos) {
        this.photos = photos;
    }

    public TopicVideoEntity getVideo_info() {
        return video_info;
    }

    public void setVideo_info(TopicVideoEntity video_info) {
        this.video_info = video_info;
    }

    public ArrayList<TopicCoverEntity> getVideos() {
        return videos;
    }

    /**
     * taskId is not transient, so Java serialization keeps it along with the server fields.
     */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
