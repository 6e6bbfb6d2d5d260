/*
 * Title row for a group of welfare tasks; the title has no setter.
 */
package com.draralio.tech.app.entity.welfare;

/**
 * 任务分组的标题行
 */
public class TaskTitleEntity {

    private String title;

    public String getTitle() {
        return title;
    }
}
