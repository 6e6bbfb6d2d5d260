/*
 * A local image or video found by a media query. Its identity is its path and type, so items from
 * a fresh query still match earlier selections in equals-based collections.
 */
package com.draralio.tech.app.topic.selectmedia;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 本地图片/视频, 由媒体库查询得到
 */
public class LocalMedia implements Serializable {

    private String path; // 文件路径
    /**
     * 0 is an image and 1 is a video; equals and hashCode also use this value.
     */
    private int type; // 0：图片 1：视频
    private long duration; // 视频时长, 毫秒
    private long modfyTime; // 修改时间
    private boolean selected; // 是否已选

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getModfyTime() {
        return modfyTime;
    }

    public void setModfyTime(long modfyTime) {
        this.modfyTime = modfyTime;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 同一路径即同一文件, 重新查询后仍能对上已选项
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalMedia)) return false;
        LocalMedia other = (LocalMedia) o;
        // Duration, modification time and the selected flag are ignored, so a re-queried item
        // equals the one selected before.
        return type == other.type && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null path with type 1 hashes to 1, and path "a" with type 0 hashes
        // to "a".hashCode() * 31.
        return path == null ? type : path.hashCode() * 31 + type;
    }
}
