/*
 * Extends BaseEvent with a single islike flag that defaults to false.
 */
package com.draralio.tech.app.eventbus;

public class VideoUpdateEvent extends BaseEvent {

   public boolean islike;

}
