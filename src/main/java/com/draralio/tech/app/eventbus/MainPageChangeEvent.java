/*
 * Extends BaseEvent with a fragment tag and a hidden flag that defaults to false.
 */
package com.draralio.tech.app.eventbus;

public class MainPageChangeEvent extends BaseEvent {

    public String fragmentTag;
    public boolean isHidden;

}
