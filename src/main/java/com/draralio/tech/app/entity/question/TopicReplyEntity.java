/*
 * Holds one reply under a topic: content, review status, like and comment counts, author, photos
 * or video, and the topics it belongs to. Counts and flags stay strings as received, so callers
 * parse them before doing arithmetic. The local taskId links a reply that is still being published
 * to its upload task.
 */
package com.draralio.tech.app.entity.question;

import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.TopicRelateEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题回复
 */
public class TopicReplyEntity implements Serializable {

    /**
     * The parent topic's id; the reply's own id is reply_id.
     */
    private String id; // 话题 id
    private String reply_id; // 回复 id
    private String description; // 回复内容
    /**
     * A string, so checks compare "0" or "1" as text rather than as numbers.
     */
    private String status; // 0：审核中 1：正常
    private String mark; // 标签
    private String like_num; // 点赞数
    /**
     * Holds the string "1" when liked; setIs_like and setLike_num allow both values to be changed
     * in place.
     */
    private String is_like; // 1：已点赞
    /**
     * No setter, unlike like_num, so it keeps the value it was built with.
     */
    private String reply_num; // 评论数
    private String reply_time; // 回复时间
    /**
     * The same CpListEntity.Cp type TopicEntity uses for the topic's originator; setCp_info allows
     * replacing it.
     */
    private CpListEntity.Cp cp_info; // 回复者
    private ArrayList<TopicPhotoEntity> photos; // 回复图片
    private TopicVideoEntity video_info; // 回复视频
    /**
     * Read-only list of the topics this reply is linked to.
     */
    private ArrayList<TopicRelateEntity> relate_topic; // 回复所属话题

    // 本地发布中回复的上传任务 id, 不来自接口
    private String taskId;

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

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getReply_num() {
        return reply_num;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public CpListEntity.Cp getCp_info() {
        return cp_info;
    }

    public void setCp_info(CpListEntity.Cp cp_info) {
        this.cp_info = cp_info;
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

    public ArrayList<TopicRelateEntity> getRelate_topic() {
        return relate_topic;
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
