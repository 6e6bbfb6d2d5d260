/*
 * A banner pager that keeps its ancestors from intercepting touches while paging is allowed. With
 * paging off, it neither intercepts nor pages.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 轮播用 ViewPager: 拖动时不让父布局抢走事件, 只有一页时可关掉滑动
 */
public class InterceptViewPager extends ViewPager {

    /**
     * Paging starts enabled. setCanScroll takes effect from the next touch event.
     */
    private boolean canScroll = true;

    public InterceptViewPager(Context context) {
        super(context);
    }

    public InterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canScroll) {
            // 横向拖动轮播时, 外层列表/下拉刷新不拦截
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off the pager never intercepts, so taps reach the page's own views.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            // 不可滑动时仍消费事件, 点击由页面自身处理
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
