/*
 * Extends BaseEvent with three public strings and a Channel, all null until assigned.
 */
package com.draralio.tech.app.eventbus;

import com.draralio.tech.provider.net.entity.channel.Channel;

public class ListPullVideoEvent extends BaseEvent {

    public String id;

    public String refer;

    public String referAction;

    public Channel channel;

}
