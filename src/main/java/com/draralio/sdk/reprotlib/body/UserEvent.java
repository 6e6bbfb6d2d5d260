/*
 * Maps each user action to the string that ReporterEngine sends as the event query parameter,
 * which it reads through getName.
 */
package com.draralio.sdk.reprotlib.body;

/**
 * 用户行为事件, name 为上报的事件名
 */
public enum UserEvent {
    CLICK_CP("click_cp"),
    CLICK_FOLLOW("click_follow"),
    CLICK_LIKE("click_like"),
    CLICK_SHARE("click_share"),
    CLICK_COMMENT("click_comment"),
    ALBUM_SHOW("album_show");

    /**
     * This is the wire value, kept apart from the constant's Java name.
     */
    private final String name;

    UserEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
