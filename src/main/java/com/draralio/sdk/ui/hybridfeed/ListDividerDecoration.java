/*
 * Draws a 1dp translucent grey line under items of a vertical list, inset 16dp from each side
 * inside the padding. getItemOffsets reserves the line's height below every item, and onDraw
 * paints into that gap.
 */
package com.draralio.sdk.ui.hybridfeed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.common.util.FSScreen;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final Paint paint;

    public ListDividerDecoration() {
        // Converted to pixels once, so offsets and drawing use the same height.
        this.dividerHeight = FSScreen.dip2px(1);
        paint = new Paint();
        paint.setColor(Color.parseColor("#22777777"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft() + FSScreen.dip2px(16);
        int right = parent.getWidth() - parent.getPaddingRight() - FSScreen.dip2px(16);
        // Stops before the last attached child, so the bottom-most visible view gets no line even
        // though its space is reserved. With no children the loop does not run.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, paint);
        }
    }
}
