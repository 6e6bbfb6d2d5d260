/*
 * A channel with id, name, template, a web url, sub-categories and several flags stored as strings
 * in which "1" means true. Raw flag getters and setters keep the string form for storage, while
 * the is-methods interpret it. Equality and hashing use only the id, so lists and sets treat two
 * channels with the same id as one, whatever their other fields hold.
 */
package com.draralio.tech.provider.net.entity.channel;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * describe: 频道
 */
public class Channel implements Serializable {
    private String id;
    private String channel_name;
    private String template;//频道模板 choice/video/web/cute
    private String selected;//是否被选中 1：是
    private String stable;//是否固定频道 1：是
    private String url;//web频道的地址
    private String chosen;//是否显示每日精选 1：是
    private ArrayList<SubcategoryEntity> blocks;//二级分类

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Returns the raw string for storage; isSelected interprets it.
     */
    public String getSelected() {
        return selected;
    }

    public boolean isSelected() {
        // Only the exact string "1" is true; null, "0" and any other value are false. isStable and
        // isChosen follow the same rule.
        return TextUtils.equals("1", selected);
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getStable() {
        return stable;
    }

    public boolean isStable() {
        return TextUtils.equals("1", stable);
    }

    public void setStable(String stable) {
        this.stable = stable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * chosen has no getter or setter of its own, so it can only be read through this check.
     */
    public boolean isChosen() {
        return TextUtils.equals("1", chosen);
    }

    public ArrayList<SubcategoryEntity> getBlocks() {
        return blocks;
    }

    public void setBlocks(ArrayList<SubcategoryEntity> blocks) {
        this.blocks = blocks;
    }

    /**
     * 有二级分类时频道页顶部显示分类栏
     */
    public boolean isHasSubcategory() {
        // Null and empty both mean no sub-categories.
        return blocks != null && !blocks.isEmpty();
    }

    /**
     * 同一个id的频道视为同一个
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Channel channel = (Channel) o;

        // TextUtils.equals treats two null ids as equal, which matches hashCode giving 0 for a
        // null id.
        return TextUtils.equals(id, channel.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
