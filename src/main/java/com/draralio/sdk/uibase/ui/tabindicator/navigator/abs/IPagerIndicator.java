package com.draralio.sdk.uibase.ui.tabindicator.navigator.abs;

/**
 * 标题下方的指示器; 实现类须是 View, CommonNavigator 把它放在标题之下
 */
public interface IPagerIndicator {
}
