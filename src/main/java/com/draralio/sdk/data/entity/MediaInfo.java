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
}
