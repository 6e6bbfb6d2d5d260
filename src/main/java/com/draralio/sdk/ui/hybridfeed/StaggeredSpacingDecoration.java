/*
 * Spaces the items of a two-column grid. Each item gets a 4dp top gap and a 2dp gap on the side
 * facing the other column, which adds up to 4dp between columns.
 */
package com.draralio.sdk.ui.hybridfeed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.draralio.tech.common.util.FSScreen;

public class StaggeredSpacingDecoration extends RecyclerView.ItemDecoration {

    public StaggeredSpacingDecoration() {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The adapter position is the fallback when the params are not staggered-grid params; even
        // positions are then treated as the left column.
        int index = parent.getChildAdapterPosition(view);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            // In a staggered grid an item's column is given by its span index, not by its adapter
            // position.
            index = ((StaggeredGridLayoutManager.LayoutParams) layoutParams).getSpanIndex();
        }

        // Span 0 (left) gets a right gap and span 1 (right) gets a left gap; any other span is
        // treated by parity.
        if (index % 2 == 0) {
            outRect.right = FSScreen.dip2px(2);
        } else {
            outRect.left = FSScreen.dip2px(2);
        }
        outRect.top = FSScreen.dip2px(4);
    }


}
