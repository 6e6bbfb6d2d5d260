/*
 * Wraps ViewPager with two switches, both off by default: swipe paging and animated page changes.
 * When swiping is off, the pager neither intercepts touches nor pages on them, yet still claims
 * the touches that reach it, so they do not fall through to views behind it.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SlideViewPager extends ViewPager {

    private boolean isSlide; //默认不可左右滑动【true时，可进行左右滑动】
    private boolean isSmooth; //默认滑动fragment时没有过渡动画【true时，启用过渡动画】

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideViewPager(Context context) {
        super(context);
    }

    @Override
    public void setCurrentItem(int item) {
        // Sends the one-argument call through isSmooth, so by default setCurrentItem switches
        // pages without the scroll animation.
        super.setCurrentItem(item, isSmooth);
    }

    /**
     * isSlide = true，按ViewPager默认逻辑拦截事件
     * isSlide = false，不拦截事件，交由子view处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isSlide) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    /**
     * isSlide = false时消费触摸事件，但不进行左右滑动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSlide) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * @param isSlide 设置滑动状态 true表示可以左右滑动，反之，不可滑动
     */
    public void setSlide(boolean isSlide) {
        this.isSlide = isSlide;
    }

    /**
     * @param isSmooth 设置切换滑动fragment时，是否有动画可执行 true为可执行动画，反之，无动画
     */
    public void setSmoothScroll(boolean isSmooth) {
        this.isSmooth = isSmooth;
    }

}
