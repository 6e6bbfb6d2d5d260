/*
 * Receives ViewPager paging callbacks, which ViewPagerHelper forwards one to one, plus notices
 * when the navigator is attached to or detached from an indicator.
 */
package com.draralio.sdk.uibase.ui.tabindicator.navigator;

/**
 * TabIndicator 里的导航器: 接收 ViewPager 的翻页进度, 以及挂上 / 摘下 TabIndicator 的通知
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToIndicator();

    void onDetachFromIndicator();
}
