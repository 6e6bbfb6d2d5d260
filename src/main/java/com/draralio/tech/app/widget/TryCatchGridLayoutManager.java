/*
 * Wraps GridLayoutManager so that an IndexOutOfBoundsException raised while laying out children is
 * sent to crash reporting instead of being thrown.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.common.util.CrashReportUtil;

public class TryCatchGridLayoutManager extends GridLayoutManager {
    public TryCatchGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public TryCatchGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public TryCatchGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only this exception type is caught; any other error from the layout pass still
        // propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            CrashReportUtil.postException(e);
        }
    }
}
