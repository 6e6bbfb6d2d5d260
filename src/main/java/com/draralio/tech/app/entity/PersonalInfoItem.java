package com.draralio.tech.app.entity;

import java.util.List;

/**
 * One category of collected personal information: a title, a short description and its detail
 * lines, with a UI expand flag.
 */
public class PersonalInfoItem {

    private String title;
    private String description;
    private List<String> details;
    private boolean isExpanded;

    public PersonalInfoItem(String title, String description, List<String> details) {
        this.title = title;
        this.description = description;
        this.details = details;
        // Every item starts collapsed.
        isExpanded = false;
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

    public boolean isExpanded() {
        return isExpanded;
    }
}
