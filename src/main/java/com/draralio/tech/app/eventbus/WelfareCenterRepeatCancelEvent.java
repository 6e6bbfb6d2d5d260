/*
 * Has no fields and is not a BaseEvent; its empty constructor is annotated to silence unused
 * warnings.
 */
package com.draralio.tech.app.eventbus;

public class WelfareCenterRepeatCancelEvent {

    @SuppressWarnings("unused")
    public WelfareCenterRepeatCancelEvent() {
    }
}
