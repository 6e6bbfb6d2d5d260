/*
 * Entry in a pop-up choice list: a title plus a selected flag that callers read and set.
 */
package com.draralio.sdk.player.ylplayer.ui;

/**
 * 弹出选择框的条目
 */
public interface IPopItem {

    String getTitle();

    boolean isSelect();

    void setSelect(boolean isSelect);
}
