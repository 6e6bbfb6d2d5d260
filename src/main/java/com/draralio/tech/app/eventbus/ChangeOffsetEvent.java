/*
 * Pairs an int offset, default zero, with a Channel, and carries none of the BaseEvent fields.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.channel.Channel;

public class ChangeOffsetEvent {

    public int offset;

    public Channel channel;
}
