/*
 * Spreads a fixed gap across the columns of a grid so every column loses the same total inset,
 * with optional outer margins.
 */
package com.draralio.tech.app.widget.module;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的等间距：每列宽度相同，includeEdge 时左右和首行上方也留出间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The column comes from the position alone, so this assumes each item takes exactly one
        // span and spanCount is not zero.
        int column = position % spanCount;

        if (includeEdge) {
            // Example with 3 columns, spacing 30 and edges on: left/right insets are 30/10, 20/20
            // and 10/30. Each column gives up 40 and adjacent items sit 30 apart.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges the same grid gets 0/20, 10/10 and 20/0. That is 20 per column and 30
            // between items, with nothing at the sides.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
