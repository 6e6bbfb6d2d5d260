/*
 * Holds the text of a divider row in channel management: a fixed title, plus hint and action text
 * that can be changed later.
 */
package com.draralio.tech.app.entity.channel;

/**
 * 频道管理列表中的分隔行：标题、提示和可选的操作按钮文字
 */
public class ChannelDivider {

    private String title;
    private String hint;
    private String action;

    public ChannelDivider(String title, String hint, String action) {
        this.title = title;
        this.hint = hint;
        this.action = action;
    }

    /**
     * `title` has no setter, so it keeps the value given to the constructor.
     */
    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
