/*
 * Snap helper for a paged RecyclerView that picks the child whose centre lies nearest the start
 * edge. It then scrolls so that the child's start lines up with the padded start of the list. The
 * orientation helpers are created on first use and cached.
 */
package com.draralio.tech.app.widget;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link PagerSnapHelper} implementation that aligns the snap position with the top of its parent.
 */
public class PageTopSnapHelper extends PagerSnapHelper {

    private OrientationHelper mVerticalHelper;
    private OrientationHelper mHorizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager, View targetView) {
        // Each entry is the signed scroll for that axis. A child starting 120 px below a padded
        // start of 0 gives 120, and an axis the layout manager can't scroll gets 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToTop(layoutManager,targetView,getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToTop(layoutManager,targetView,getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // The vertical helper is used whatever the layout orientation.
        return findTopView(layoutManager, getVerticalHelper(layoutManager));
    }

    private View findTopView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        int top = helper.getStartAfterPadding();
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childTop = helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) / 2);
            // Example with start 0: a child at -300 with height 400 has centre -100 and distance
            // 100, which beats a child at 100 with height 400, centre 300 and distance 300. The
            // strict < keeps the earlier child on ties.
            int absDistance = Math.abs(childTop - top);

            /** if child center is closer than previous closest, set it as closest  */
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    private int distanceToTop(RecyclerView.LayoutManager layoutManager, View targetView,
                              OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * Cached after the first call, so the helper stays bound to the first layout manager passed
     * in.
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mVerticalHelper == null) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

}
