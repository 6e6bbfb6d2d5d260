/*
 * Holds one expandable entry of the personal-information list; the title, summary and detail lines
 * are fixed at construction.
 */
package com.draralio.tech.app.entity;

import java.util.List;

/**
 * One category of the personal-information list: its title, a short summary of what is
 * collected, and the detail lines shown when the row is expanded.
 */
public class PersonalInfoItem {

    private String title;
    private String description;
    private List<String> details;
    private boolean isExpanded;

    public PersonalInfoItem(String title, String description, List<String> details) {
        this.title = title;
        this.description = description;
        // The list reference is stored as passed, so later changes to the caller's list show up
        // here.
        this.details = details;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getDetails() {
        return details;
    }

    /**
     * `isExpanded` starts false, and the class has no setter for it.
     */
    public boolean isExpanded() {
        return isExpanded;
    }
}
