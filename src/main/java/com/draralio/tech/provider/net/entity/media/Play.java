/*
 * The play address of a single quality level, with its code and name, a backup address, a
 * watermark flag and the file size in bytes.
 */
package com.draralio.tech.provider.net.entity.media;

import java.io.Serializable;

/**
 * describe: 一种清晰度的播放地址
 */
public class Play implements Serializable {
    private String code;//清晰度标识
    private String name;//清晰度名称
    /**
     * The only field with a setter, so the address can be replaced after parsing while the other
     * fields keep their received values.
     */
    private String uri;//播放地址
    private String backUri;//备用播放地址，不为空时优先使用
    private String watermark;//是否有水印 1：有
    private long size;//视频文件大小（字节）

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getBackUri() {
        return backUri;
    }

    public String getWatermark() {
        return watermark;
    }

    public long getSize() {
        return size;
    }
}
