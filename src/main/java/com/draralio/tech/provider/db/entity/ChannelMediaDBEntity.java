package com.draralio.tech.provider.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * 频道列表缓存，一条记录是频道中的一条内容
 */
@Entity(nameInDb = "channel_media", indexes = {@Index(value = "channelId, id", unique = true)})
public class ChannelMediaDBEntity {

    /**
     * 自增索引，越晚插入越大
     */
    @Id(autoincrement = true)
    private Long index;

    /**
     * 内容ID
     */
    private String id;

    /**
     * 频道ID
     */
    private String channelId;

    /**
     * 下拉刷新或者上拉加载，见 DBConstant.RefreshType
     */
    private int action;

    /**
     * 缓存时间
     */
    private long ctimestamp;

    /**
     * 内容（ChannelMediaEntity 的 JSON）
     */
    private String info;

    @Generated(hash = 1191302410)
    public ChannelMediaDBEntity(Long index, String id, String channelId, int action,
            long ctimestamp, String info) {
        this.index = index;
        this.id = id;
        this.channelId = channelId;
        this.action = action;
        this.ctimestamp = ctimestamp;
        this.info = info;
    }

    @Generated(hash = 1808670798)
    public ChannelMediaDBEntity() {
    }

    public Long getIndex() {
        return this.index;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getAction() {
        return this.action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getCtimestamp() {
        return this.ctimestamp;
    }

    public void setCtimestamp(long ctimestamp) {
        this.ctimestamp = ctimestamp;
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
