/*
 * Marker event type that carries no data.
 */
package com.draralio.sdk.ui.event;

public class EmptyEvent {
}
