/*
 * Serializable channel record whose identity is its id alone: equals and hashCode use only id, so
 * two instances with different names or flags still match in sets, maps and list lookups. The
 * selected and stable flags are kept as raw strings and turned into booleans by comparing them
 * with "1".
 */
package com.draralio.tech.common.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * describe: 频道
 */
public class Channel implements Serializable {
    private String id;
    private String channel_name;
    private String template;
    private String selected;
    private String stable;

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

    public String getSelected() {
        return selected;
    }

    /**
     * Only the exact string "1" counts; null, "0" or any other text gives false.
     */
    public boolean isSelected() {
        return TextUtils.equals("1", selected);
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    /**
     * Same rule as isSelected: true only for the exact string "1".
     */
    public boolean isStable() {
        return TextUtils.equals("1", stable);
    }

    public String getStable() {
        return stable;
    }

    public void setStable(String stable) {
        this.stable = stable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Channel channel = (Channel) o;

        return id.equals(channel.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        // Prints id, name and the selected flag, leaving out template and stable.
        return "Channel{" +
                "id='" + id + '\'' +
                ", channel_name='" + channel_name + '\'' +
                ", selected='" + selected + '\'' +
                '}';
    }
}
