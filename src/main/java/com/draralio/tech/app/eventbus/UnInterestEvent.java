package com.draralio.tech.app.eventbus;

/**
 * 不感兴趣/负反馈事件：message 为被处理的视频；type 2 表示转去举报，1 表示已反馈
 */
public class UnInterestEvent extends BaseEvent {
    private int type;
    private String channelId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
