/*
 * Event type with no fields; its type alone is the signal.
 */
package com.draralio.sdk.ui.event;

public class RefreshEvent {
    public RefreshEvent() {
    }
}
