/*
 * Connects a ViewPager to an IPagerNavigator by registering a listener that passes every page
 * callback straight through, then pushes the current page once.
 */
package com.draralio.sdk.uibase.ui.tabindicator.navigator.helper;

import androidx.viewpager.widget.ViewPager;

import com.draralio.sdk.uibase.ui.tabindicator.navigator.IPagerNavigator;

/**
 * 把 ViewPager 的翻页回调转给导航器, 并同步当前页
 */
public class ViewPagerHelper {

    public static void bind(final IPagerNavigator navigator, ViewPager viewPager) {
        // A null navigator or a null pager makes the call a no-op, so nothing is registered.
        if (navigator == null || viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                navigator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                navigator.onPageScrollStateChanged(state);
            }
        });
        // The listener only fires on later changes, so the page already showing is reported now;
        // for example, a pager opened at item 2 selects title 2 at once.
        navigator.onPageSelected(viewPager.getCurrentItem());
    }
}
