/*
 * Serializable album link of a video: the album id, the video's position in it, and display text
 * and icon, all read-only fields filled by Gson.
 */
package com.draralio.sdk.data.entity;

import java.io.Serializable;

/**
 * 视频所属合集
 */
public class MediaAlbumInfo implements Serializable {
    private String album_id;
    private int order_num;
    private String display;
    private String icon;

    public String getAlbum_id() {
        return album_id;
    }

    /**
     * 视频在合集中的序号
     */
    public int getOrder_num() {
        return order_num;
    }

    public String getDisplay() {
        return display;
    }

    public String getIcon() {
        return icon;
    }
}
