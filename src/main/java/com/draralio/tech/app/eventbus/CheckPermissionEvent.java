/*
 * Extends BaseEvent with fromPage, which starts as an empty string rather than null until
 * setFromPage replaces it.
 */
package com.draralio.tech.app.eventbus;

public class CheckPermissionEvent extends BaseEvent {

    private String fromPage
            = "";

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }
}
