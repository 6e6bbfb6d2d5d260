/*
 * One tab title, told each time it gains or loses the selection.
 */
package com.draralio.sdk.uibase.ui.tabindicator.navigator.abs;

/**
 * 导航器里的一个标题
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
