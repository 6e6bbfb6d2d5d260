/*
 * A ViewPager page listener and click listener that can also be told which ViewPager it is
 * attached to. Report uses this when it finds an enclosing pager.
 */
package com.draralio.tech.provider.net.report;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

interface IReportView extends ViewPager.OnPageChangeListener, View.OnClickListener {
    void setViewPager(ViewPager viewPager);
}
