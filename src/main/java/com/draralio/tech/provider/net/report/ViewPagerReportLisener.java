/*
 * Acts as a ViewPager page-change listener that keeps the set of event types given to
 * setEventType; onPageSelected checks that set for PAGER_SELECT.
 */
package com.draralio.tech.provider.net.report;

import androidx.viewpager.widget.ViewPager;

import java.util.HashSet;

/**
 *
 * ViewPager上报监听器
 *
 * 没有进行短时间重复内容滤除
 *
 */
public class ViewPagerReportLisener implements ViewPager.OnPageChangeListener, IReportV{
    private HashSet<Report.EventType> types = new HashSet<>(4);

    @Override
    public void setShowPolicy(long time) {

    }

    @Override
    public void setDelayTime(long time) {

    }

    /**
     * Each call replaces the whole set; repeated types collapse to one entry, and calling it with
     * no arguments leaves the set empty.
     */
    public void setEventType(Report.EventType... type) {
        types.clear();
        for (Report.EventType item : type) types.add(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //未处理
    }

    @Override
    public void onPageSelected(int position) {
        types.contains(Report.EventType.PAGER_SELECT);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //未处理
    }
}
