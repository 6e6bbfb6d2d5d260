/*
 * Gives every item the same inset on all four sides: half of the configured space.
 */
package com.draralio.tech.app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves an even gap between items: half the space on every side of each item, so two
 * neighbours are a whole space apart in lists and grids alike.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving drops any remainder. A space of 9 gives 4 per side, so neighbours sit 8
        // apart and the outer edges get 4 too.
        int half = mSpace / 2;
        outRect.set(half, half, half, half);
    }
}
