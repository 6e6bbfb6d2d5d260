/*
 * A ViewPager whose scrollTo can be turned off with setCanScroll, so scroll offsets requested
 * through it are ignored while scrolling is disabled.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager {
    private boolean isCanScroll=true;
    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        // When the flag is false the call is dropped and the current offset stays.
        if (isCanScroll) {
            super.scrollTo(x, y);
        }
    }

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
    }
}
