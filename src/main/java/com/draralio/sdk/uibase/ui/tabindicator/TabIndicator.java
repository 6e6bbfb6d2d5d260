/*
 * Hosts a single IPagerNavigator inside a FrameLayout and forwards ViewPager scroll, selection and
 * state callbacks to it. setNavigator swaps navigators: it detaches the old one, clears the
 * children and adds the new one full-size if it is a View. setupWithViewPager binds whichever
 * navigator is current, so setNavigator should come first.
 */
package com.draralio.sdk.uibase.ui.tabindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.draralio.sdk.uibase.ui.tabindicator.navigator.IPagerNavigator;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.helper.ViewPagerHelper;

public class TabIndicator extends FrameLayout {

    private IPagerNavigator navigator;

    public TabIndicator(Context context) {
        super(context);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three forwarding methods are no-ops until a navigator is set.
     */
    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void setNavigator(IPagerNavigator pagerNavigator) {
        // Passing the current navigator again returns early, which avoids a pointless detach and
        // reattach.
        if (navigator == pagerNavigator) {
            return;
        }
        if (navigator != null) {
            navigator.onDetachFromIndicator();
        }
        navigator = pagerNavigator;
        // Removes the old navigator's view without forcing a layout first. The addView below
        // requests layout for the new child.
        removeAllViewsInLayout();
        // A navigator that is not a View is still stored and still receives scroll events, but it
        // is never added as a child and never gets onAttachToIndicator.
        if (navigator instanceof View) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView((View) navigator, lp);
            navigator.onAttachToIndicator();
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // Passes the current navigator, which is null if setNavigator has not been called yet.
        ViewPagerHelper.bind(navigator, viewPager);
    }
}
