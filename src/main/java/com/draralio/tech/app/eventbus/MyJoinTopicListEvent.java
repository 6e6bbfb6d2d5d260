/*
 * Extends BaseEvent with a raw, untyped List and a logid string.
 */
package com.draralio.tech.app.eventbus;

import java.util.List;

public class MyJoinTopicListEvent extends BaseEvent {

    public List data;

    public String logid;

}
