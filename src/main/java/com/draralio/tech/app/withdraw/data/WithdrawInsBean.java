/*
 * Row data for the withdraw instructions list: WithdrawManager builds one row per step, with a
 * ColorDrawable that marks the step done or open, and hands the list to WithdrawInsAdapter. The
 * values are fixed at construction because there are no setters.
 */
package com.draralio.tech.app.withdraw.data;

import android.graphics.drawable.Drawable;

/**
 * One row of the withdraw instructions: a step's title, its text (HTML) and its picture.
 */
public class WithdrawInsBean {

    private String title;
    private String content;
    private Drawable drawable;

    public WithdrawInsBean(String title, String content, Drawable drawable) {
        this.title = title;
        this.content = content;
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
