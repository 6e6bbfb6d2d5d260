/*
 * Plain holder for one row of the channel table, with every column kept as a String.
 */
package com.draralio.tech.db.entity;

public class ChannelDBEntity {

    /**
     * Stored in a UNIQUE column, so it identifies the row that insertOrReplace overwrites.
     */
    private String id;

    private String channel_name;//栏目名称

    private String selected;//是否被选中推荐，0不推荐，1 推荐

    /**
     * 是否固定栏目
     */
    private String stable;

    /**
     * The argument order matches the column order that ChannelDBEntityDao.readEntity passes: id,
     * name, selected, stable. Reordering the parameters would mix up the columns.
     */
    public ChannelDBEntity(String id, String channel_name, String selected, String stable) {
        this.id = id;
        this.channel_name = channel_name;
        this.selected = selected;
        this.stable = stable;
    }

    public ChannelDBEntity() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel_name() {
        return this.channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getSelected() {
        return this.selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getStable() {
        return this.stable;
    }

    public void setStable(String stable) {
        this.stable = stable;
    }
}
