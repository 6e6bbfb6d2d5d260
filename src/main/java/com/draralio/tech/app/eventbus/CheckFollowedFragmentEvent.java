/*
 * Adds nothing to BaseEvent; only its class type tells it apart.
 */
package com.draralio.tech.app.eventbus;

public class CheckFollowedFragmentEvent extends BaseEvent {
}
