/*
 * Draws horizontal dividers under RecyclerView items. Adapter positions in the given list get a
 * 10dp full-width band, and every other item gets a 1dp line inset by 12dp on each side.
 * getItemOffsets reserves the space below each item, and onDraw paints the matching drawable into
 * that space.
 */
package com.draralio.tech.app.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.util.FSScreen;

import java.util.ArrayList;

/*
 *@function    自定义RecyclerView分隔线
 */
public class WelfareTaskDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Holds boxed adapter positions; contains() compares the autoboxed int index by equality, so
     * position 3 matches an Integer 3.
     */
    private ArrayList mPositionList;
    private int mRightMargin;
    private int mLeftMargin;
    private final Drawable mItemDivider;
    private final Drawable mTitleDivider;
    private final Rect mBounds = new Rect();

    /**
     * The drawable heights match the offsets below, 1dp and 10dp, so each divider exactly fills
     * the gap reserved under its item.
     */
    public WelfareTaskDividerItemDecoration(ArrayList<Integer> positionList) {

        this.mPositionList = positionList;
        GradientDrawable itemDrawable = new GradientDrawable();
        itemDrawable.setColor(0xffefefef);
        itemDrawable.setSize(FSScreen.getScreenWidth(BaseApp.get()), FSScreen.dip2px(1));

        mItemDivider = itemDrawable;

        GradientDrawable titleDrawable = new GradientDrawable();
        titleDrawable.setColor(0xffefefef);
        titleDrawable.setSize(FSScreen.getScreenWidth(BaseApp.get()), FSScreen.dip2px(10));

        mTitleDivider = titleDrawable;

        mRightMargin = FSScreen.dip2px(12);
        mLeftMargin = FSScreen.dip2px(12);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int index = parent.getChildAdapterPosition(view);
        // With a null or empty list no bottom offset is set at all, so items get no spacing.
        if (mPositionList != null && mPositionList.size() > 0) {
            if (mPositionList.contains(index)) {
                outRect.bottom = FSScreen.dip2px(10);
            } else {
                outRect.bottom = FSScreen.dip2px(1);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mTitleDivider == null || mItemDivider == null) {
            return;
        }
        drawVertical(c, parent);
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        // Stops before the last attached child, so the bottom-most visible item gets no divider
        // drawn even though space was reserved for it.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            final int index = parent.getChildAdapterPosition(child);
            if (mPositionList.contains(index)) {
                int left = 0;
                int right = 0;
                canvas.save();
                // When the parent clips to its padding, the divider is clipped to the padded area
                // so it never draws over the padding.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    canvas.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }
                // mBounds includes the bottom offset, so its bottom edge is the foot of the
                // reserved gap; subtracting the drawable height places the divider in that gap.
                // Adding the translation makes it follow items during animations.
                final int dividerTop = mBounds.bottom + Math.round(child.getTranslationY());
                final int dividerBottom = dividerTop - mTitleDivider.getIntrinsicHeight();
                mTitleDivider.setBounds(left, dividerBottom, right, dividerTop);
                mTitleDivider.draw(canvas);
                canvas.restore();
            } else {
                int left = 0;
                int right = 0;
                canvas.save();
                if (parent.getClipToPadding()) {
                    // Item lines are inset 12dp from each side, unlike the title band, which spans
                    // the full width.
                    left = parent.getPaddingLeft() + mLeftMargin;
                    right = parent.getWidth() - parent.getPaddingRight() - mRightMargin;
                    canvas.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = mLeftMargin;
                    right = parent.getWidth() - mRightMargin;
                }
                final int dividerTop = mBounds.bottom + Math.round(child.getTranslationY());
                final int dividerBottom = dividerTop - mItemDivider.getIntrinsicHeight();
                mItemDivider.setBounds(left, dividerBottom, right, dividerTop);
                mItemDivider.draw(canvas);
                canvas.restore();
            }
        }
    }
}
