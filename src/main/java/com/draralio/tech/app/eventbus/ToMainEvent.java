/*
 * Event with no payload of its own; its type alone signals the receivers.
 */
package com.draralio.tech.app.eventbus;

/***
 * 回到主页
 */
public class ToMainEvent extends BaseEvent {
    public ToMainEvent() {
    }
}
