/*
 * A mutable holder for one push message. Every field is a String that starts null and is set
 * through its setter or by parsing. check is the only logic here, and it reads type alone.
 */
package com.draralio.tech.push.entity;

import android.text.TextUtils;

/**
 * 推送消息的内容（推送 JSON 与 ylft:// 链接都解析成它）
 */
public class PushEntity {
    private String id;
    private String push_id;
    private String push_type;
    private String type;
    private String push_img;
    private String rid;
    private String title;
    private String name;
    private String content;

    /**
     * 能跳转的推送才处理：要有跳转类型
     */
    public static boolean check(PushEntity entity) {
        // TextUtils.isEmpty treats null and "" alike, so an entity with a title and content but an
        // unset or "" type is still rejected. A null entity returns false before any getter is
        // called.
        return entity != null && !TextUtils.isEmpty(entity.getType());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPush_img() {
        return push_img;
    }

    public void setPush_img(String push_img) {
        this.push_img = push_img;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
