/*
 * Holder for a tip bar in a list, with a title, a secondary title and a hint; it is read-only and
 * not a BaseEntity response.
 */
package com.draralio.tech.common.entity;

/**
 * describe: 列表中的提示条
 */
public class TipEntity {
    private String title;
    private String secTitle;
    private String hint;

    public String getTitle() {
        return title;
    }

    public String getSecTitle() {
        return secTitle;
    }

    public String getHint() {
        return hint;
    }
}
