/*
 * A second-level category of a channel, or a video tag, with id, name, type and cover. It is
 * Serializable, and the note says it is also stored as JSON, so each stored field has a setter.
 */
package com.draralio.tech.provider.net.entity.channel;

import java.io.Serializable;

/**
 * describe: 频道下的二级分类 / 视频标签
 * 频道的二级分类以fastjson存入数据库，需要setter
 */
public class SubcategoryEntity implements Serializable {
    private String id;
    private String name;
    private String type;
    private String cover;
    /**
     * transient keeps this local flag out of Java serialization, so a restored copy starts with
     * report set to false.
     */
    private transient boolean report;//是否已上报展示

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }
}
