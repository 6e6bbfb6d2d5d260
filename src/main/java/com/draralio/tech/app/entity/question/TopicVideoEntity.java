/*
 * Holds a video of a topic or reply: playback ids and url, cover, duration, reported size and
 * review status from the server. It also keeps local publish state (from, taskId, pubishing,
 * progress) and cached display sizes. The display sizes follow the same pattern as
 * TopicPhotoEntity: needCaculate starts true, and outWidth and outHeight hold the computed result.
 */
package com.draralio.tech.app.entity.question;

import android.text.TextUtils;

import com.draralio.tech.app.utils.CommonUtil;

import java.io.Serializable;

/**
 * 话题/回复中的视频
 */
public class TopicVideoEntity implements Serializable {

    /**
     * The topic id; reply_id is set only for a reply's video, and video_id is what playback uses.
     */
    private String id; // 话题 id
    private String reply_id; // 回复 id, 话题本身为空
    private String video_id; // 视频 id, 用于播放
    private String still; // 封面图
    private String video_url; // 播放地址
    /**
     * Formatted text such as 01:20, not a number of seconds.
     */
    private String duration; // 时长, 如 01:20
    private String video_type;
    private String video_width;
    private String video_height;
    /**
     * A string status compared as text: "0" is under review, "1" is normal.
     */
    private String status; // 0：审核中 1：正常

    // 本地发布中的视频, 不来自接口
    private String from;
    /**
     * These publish fields are not transient, so unlike the display sizes they survive Java
     * serialization.
     */
    private String taskId;
    private boolean pubishing;
    /**
     * Holds whatever setProgress stores; nothing here limits its range.
     */
    private int progress;

    // 列表中计算过的显示宽高, 不来自接口
    private transient boolean needCaculate = true;
    /**
     * Transient fields are skipped by Java serialization, and their initializers do not run on
     * deserialization, so a restored copy has needCaculate false and null out sizes.
     */
    private transient String outWidth;
    private transient String outHeight;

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

    /**
     * No setter, so video_id, video_width and video_height keep the values they were built with.
     */
    public String getVideo_id() {
        return video_id;
    }

    public String getStill() {
        return still;
    }

    public void setStill(String still) {
        this.still = still;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public String getVideo_width() {
        return video_width;
    }

    public String getVideo_height() {
        return video_height;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isPubishing() {
        return pubishing;
    }

    public void setPubishing(boolean pubishing) {
        this.pubishing = pubishing;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * 视频宽高为空、为 0 或不是整数时为 true
     */
    public boolean isWHIllegal() {
        // Uses video_width and video_height, not the cover's size; video_width "1280" with
        // video_height "0" gives true.
        return TextUtils.isEmpty(video_width) || TextUtils.isEmpty(video_height) ||
                TextUtils.equals(video_width, "0") || TextUtils.equals(video_height, "0") ||
                !CommonUtil.canParseInt(video_width) || !CommonUtil.canParseInt(video_height);
    }

    public boolean isNeedCaculate() {
        return needCaculate;
    }

    public void setNeedCaculate(boolean needCaculate) {
        this.needCaculate = needCaculate;
    }

    public String getOutWidth() {
        return outWidth;
    }

    public void setOutWidth(String outWidth) {
        this.outWidth = outWidth;
    }

    public String getOutHeight() {
        return outHeight;
    }

    public void setOutHeight(String outHeight) {
        this.outHeight = outHeight;
    }
}
