/*
 * Display data for one chat-room message, filled in by ChatroomKit.extractMsgInfo and read by the
 * list view holders.
 */
package com.draralio.tech.app.milliondollar.chatroom.model;

/**
 * 聊天室里一条消息的展示信息
 */
public class MessageInfo {

    /**
     * COMMON 普通用户发言，EXPERT 专家发言
     */
    public enum Type {
        COMMON, EXPERT
    }

    private String userId;
    private String name;
    private String avatar;
    private String content;
    /**
     * Type stays null until it is set, and isExpert then returns false.
     */
    private Type type;
    /**
     * common_text 用户发言，system_text 系统提示（如进入房间）
     */
    private String style;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isExpert() {
        return type == Type.EXPERT;
    }

    public boolean isSystem() {
        // Compares against the literal string, so a null or unknown style counts as not a system
        // message.
        return "system_text".equals(style);
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
