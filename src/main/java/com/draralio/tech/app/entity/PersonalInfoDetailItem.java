/*
 * Holds one entry with four free-text fields: a title, a purpose, a scenario and a collection
 * status. It also has a flag for whether the entry is shown expanded. The constructor sets all
 * four texts at once, and each can be replaced later; the flag is separate view state changed
 * through setExpanded.
 */
package com.draralio.tech.app.entity;

public class PersonalInfoDetailItem {

    private String title;
    private String purpose;
    private String scenario;
    private String collectionStatus;
    /**
     * View state, not part of the constructor's data; every new item starts collapsed until
     * setExpanded(true) is called.
     */
    private boolean isExpanded;

    public PersonalInfoDetailItem(String title, String purpose, String scenario, String collectionStatus) {
        this.title = title;
        this.purpose = purpose;
        this.scenario = scenario;
        this.collectionStatus = collectionStatus;
        isExpanded = false;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public String getCollectionStatus() {
        return collectionStatus;
    }

    public void setCollectionStatus(String collectionStatus) {
        this.collectionStatus = collectionStatus;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
