/*
 * One report reason in a multi-select list: an id, the reason text and whether the user has
 * checked it.
 */
package com.draralio.tech.provider.net.entity;

/**
 * describe: 举报理由，列表中可多选
 */
public class ReportItem {
    private String id;
    private String tip;//理由文字
    /**
     * Starts false unless set, so every reason begins unchecked.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
