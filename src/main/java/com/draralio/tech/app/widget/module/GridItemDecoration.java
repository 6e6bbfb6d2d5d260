package com.draralio.tech.app.widget.module;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格模式分割
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int colomnSpacing;
    private int spanCount;
    private int lineSpacing;
    private boolean includeEdge;
    private int topSpacing = -1;

    public GridItemDecoration(int spanCount, int lineSpacing, int colomnSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.lineSpacing = lineSpacing;
        this.colomnSpacing = colomnSpacing;
        this.includeEdge = includeEdge;
    }

    /**
     * Uses the same value for both the horizontal and vertical gaps.
     */
    public GridItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, spacing, includeEdge);
    }

    /**
     * -1 means no separate top spacing is set.
     */
    public int getTopSpacing() {
        return topSpacing;
    }

    public void setTopSpacing(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes every item takes one span. Items with a wider span would shift the computed
        // columns.
        int column = position % spanCount;
        if (includeEdge) {
            rectWithEdge(outRect, position, column);
        } else {
            rectWithoutEdge(outRect, position, column);
        }
    }

    /**
     * 四边留有空隙
     *
     * @param outRect    Rect to receive the output.
     * @param position   Item position in the viewgroup.
     * @param spanColumn Item column index
     */
    private void rectWithEdge(Rect outRect, int position, int spanColumn) {
        // item left
        outRect.left = lineSpacing - spanColumn * lineSpacing / spanCount;
        // item right
        outRect.right = (spanColumn + 1) * lineSpacing / spanCount;
        // Only the first row gets a top inset. Later rows are separated by the bottom inset of the
        // row above.
        if (position < spanCount) {//top edge
            if (topSpacing == -1) {
                outRect.top = colomnSpacing;
            } else {
                outRect.top = topSpacing;
            }

        }
        outRect.bottom = colomnSpacing; // item bottom
    }

    /**
     * 四边没有空隙,两边都有分隔Line
     *
     * @param outRect    Rect to receive the output.
     * @param position   Item position in the viewgroup.
     * @param spanColumn Item column index
     */
    private void rectWithoutEdge(Rect outRect, int position, int spanColumn) {
        // item left
        outRect.left = spanColumn * lineSpacing / spanCount;
        // item right
        outRect.right = lineSpacing - (spanColumn + 1) * lineSpacing / spanCount;
        // With no edge, each row below the first gets the gap as a top inset. The first row gets
        // no top inset unless topSpacing is set.
        if (position >= spanCount) { //not top edge
            outRect.top = colomnSpacing;
        } else {
            if (topSpacing != -1) {
                outRect.top = topSpacing;
            }
        }
    }

}
