/*
 * One read-only slideshow item: item_type decides where a tap leads, and param carries the target
 * for that type.
 */
package com.draralio.tech.app.entity.media;

import java.io.Serializable;

/**
 * 每日精选轮播中的一项
 */
public class DailyChoiceEntity implements Serializable {

    private String item_type; // 跳转类型
    private String item_name; // 名称
    /**
     * Its meaning depends on item_type, for example a video id.
     */
    private String param; // 跳转参数, 如视频 id
    private String cover; // 封面图

    public String getItem_type() {
        return item_type;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getParam() {
        return param;
    }

    public String getCover() {
        return cover;
    }
}
