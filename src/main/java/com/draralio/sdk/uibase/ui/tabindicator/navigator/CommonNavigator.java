/*
 * Builds a row of title views from a CommonNavigatorAdapter once attached to an indicator, with
 * the adapter's indicator view layered on top, and marks the title at selectedIndex as selected.
 * init rebuilds the whole layout on attach, on an adapter change while attached, and on the
 * adapter's data-change notification while attached. onPageSelected only re-marks the titles. init
 * reads adjustMode, so a change to it takes effect only at the next rebuild.
 */
package com.draralio.sdk.uibase.ui.tabindicator.navigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.draralio.sdk.uibase.ui.tabindicator.navigator.abs.CommonNavigatorAdapter;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.abs.IPagerIndicator;
import com.draralio.sdk.uibase.ui.tabindicator.navigator.abs.IPagerTitleView;

/**
 * 通用导航器: 按 adapter 排一行标题, 选中页的标题调用 onSelected, 其余 onDeselected。
 * adjustMode 下标题平分宽度, 否则按内容宽度排在可横向滚动的 AutoSizeLinearLayout 里。
 * adapter 数据变化时, 已挂到 TabIndicator 上的导航器重建标题
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    /**
     * The observer is registered on whichever adapter is current and removed when that adapter is
     * replaced.
     */
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    /**
     * Rebuilds happen only while attached; before attachment, setAdapter just stores the adapter.
     */
    private boolean attached;
    /**
     * Kept across rebuilds, so titles recreated by init keep the current selection.
     */
    private int selectedIndex;
    /**
     * Points at the row created by the latest init, and is null until the first init.
     */
    private LinearLayout titleContainer;

    /**
     * Rebuilds the whole row on any data change, but only while attached.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (attached) {
                init();
            }
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Passing the same adapter again does nothing, which avoids registering the observer
        // twice.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        if (attached) {
            init();
        }
    }

    private void init() {
        // Removes the old row, scroll view and indicator before building new ones.
        removeAllViews();
        // In adjust mode a plain LinearLayout fills the width, and the titles split it evenly by
        // weight.
        if (adjustMode) {
            titleContainer = new LinearLayout(getContext());
            addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // Otherwise the titles keep their own widths inside a horizontally scrolling
            // AutoSizeLinearLayout, with the scroll bar hidden.
            HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            titleContainer = new AutoSizeLinearLayout(getContext());
            scrollView.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Without an adapter the empty container is still left in place.
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            // Title views that are not Android Views are skipped.
            if (!(titleView instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams lp;
            if (adjustMode) {
                // Width 0 with weight 1: with 4 titles, each one gets a quarter of the row.
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            titleContainer.addView((View) titleView, lp);
        }
        IPagerIndicator indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            // Added after the title row, so it draws above the row in the FrameLayout.
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Applies the stored selection to the newly built titles.
        updateTitles();
    }

    private void updateTitles() {
        if (titleContainer == null) {
            return;
        }
        // Each title gets its own index and the total child count.
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = titleContainer.getChildAt(i);
            if (child instanceof IPagerTitleView) {
                if (i == selectedIndex) {
                    ((IPagerTitleView) child).onSelected(i, count);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, count);
                }
            }
        }
    }

    /**
     * Scroll progress is ignored; titles change only in onPageSelected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored even before attachment, so the first init shows this selection.
        selectedIndex = position;
        updateTitles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToIndicator() {
        attached = true;
        init();
    }

    @Override
    public void onDetachFromIndicator() {
        // Only stops future rebuilds; the existing views and the observer stay in place.
        attached = false;
    }
}
