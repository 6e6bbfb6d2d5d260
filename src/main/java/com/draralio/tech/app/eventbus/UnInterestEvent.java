/*
 * Adds a type code and a channel id to BaseEvent; channelId lets a receiver tell whether the
 * affected video belongs to its own channel.
 */
package com.draralio.tech.app.eventbus;

/**
 * 不感兴趣 / 负反馈后通知列表：message 为被处理的视频，type 1 表示已审核（原位替换），2 表示不感兴趣（从列表移除），
 * channelId 为所在频道。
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
