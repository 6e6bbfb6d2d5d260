/*
 * Extends BaseEvent with a raw List and a Channel; the only constructor requires the channel,
 * while data starts null.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.channel.Channel;

import java.util.List;

public class RecommendListEvent extends BaseEvent {

    public List data;

    public Channel channel;

    public RecommendListEvent(Channel channel) {
        this.channel = channel;
    }
}
