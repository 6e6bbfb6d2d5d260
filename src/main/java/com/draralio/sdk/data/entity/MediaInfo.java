/*
 * Serializable video entry filled by Gson from list responses. Most fields are read-only, but the
 * share URL, like count, comment count and like flag have setters so a local copy can follow user
 * actions. provider and albumInfo are nested objects and stay null when the JSON lacks them.
 */
package com.draralio.sdk.data.entity;

import java.io.Serializable;

/**
 * 视频条目, 字段名与接口 JSON 一致
 */
public class MediaInfo implements Serializable {
    private String video_id;
    private String title;
    private String image;
    private String share_url;
    private String h5_url;
    private String fImg;
    private double duration;
    private int video_type;
    private int video_w;
    private int video_h;
    private int like_num;
    private int comment_num;
    private int isLike;
    private String referpage;
    private Provider provider;
    private MediaAlbumInfo albumInfo;

    public String getVideo_id() {
        return video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getH5_url() {
        return h5_url;
    }

    public String getFImg() {
        return fImg;
    }

    public double getDuration() {
        return duration;
    }

    /**
     * 1 横版视频, 2 竖版小视频
     */
    public int getVideo_type() {
        return video_type;
    }

    public int getVideo_w() {
        return video_w;
    }

    public int getVideo_h() {
        return video_h;
    }

    public int getLike_num() {
        return like_num;
    }

    /**
     * Setters change only this object; nothing here reports the new value to the server.
     */
    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    /**
     * 1 已点赞
     */
    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /**
     * True only when isLike is exactly 1; 0 or any other value counts as not liked.
     */
    public boolean isLike() {
        return isLike == 1;
    }

    /**
     * 来源页面, 统计用
     */
    public String getReferpage() {
        return referpage;
    }

    public Provider getProvider() {
        return provider;
    }

    public MediaAlbumInfo getAlbumInfo() {
        return albumInfo;
    }
}
