/*
 * Shared base: four public fields, defaulting to zero and null.
 */
package com.draralio.tech.app.eventbus;

public class BaseEvent {

    public int what;
    public Object message;
    public int refreshType;
    public int errorType;
}
