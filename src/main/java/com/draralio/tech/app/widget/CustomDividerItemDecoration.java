/*
 * Draws RecyclerView dividers in two matching steps. getItemOffsets reserves the divider's
 * intrinsic size after every item, and also before the first item when drawHeader is set. onDraw
 * paints the drawable into exactly that space. The theme's listDivider is the default drawable and
 * setDrawable replaces it; with no drawable, nothing is reserved or drawn.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线, 每项之后画一条; drawHeader 为 true 时第一项之前也画一条
 */
public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    /**
     * VERTICAL draws lines between rows; any other value is treated as a horizontal list.
     */
    private final int mOrientation;
    private final boolean mDrawHeader;
    /**
     * Reused for every child so no rectangle is allocated per frame.
     */
    private final Rect mBounds = new Rect();

    public CustomDividerItemDecoration(Context context, int orientation) {
        this(context, orientation, false);
    }

    public CustomDividerItemDecoration(Context context, int orientation, boolean drawHeader) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
        mDrawHeader = drawHeader;
    }

    public void setDrawable(@NonNull Drawable drawable) {
        mDivider = drawable;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        if (mOrientation == DividerItemDecoration.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        int left = parent.getPaddingLeft();
        // The lines span the list's inner width, between its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        int size = mDivider.getIntrinsicHeight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding the translation makes dividers follow items during animations; e.g. bounds
            // bottom 300, translationY 10 and a 2px divider give a line from 308 to 310.
            int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            mDivider.setBounds(left, bottom - size, right, bottom);
            mDivider.draw(canvas);
            // Adapter position is checked instead of the child index, so the header line appears
            // only while the real first item is on screen.
            if (mDrawHeader && parent.getChildAdapterPosition(child) == 0) {
                int top = mBounds.top + Math.round(child.getTranslationY());
                mDivider.setBounds(left, top, right, top + size);
                mDivider.draw(canvas);
            }
        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int size = mDivider.getIntrinsicWidth();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // The same as the vertical case turned sideways: the line fills the rightmost size
            // pixels of the decorated bounds, moved by the translation.
            int right = mBounds.right + Math.round(child.getTranslationX());
            mDivider.setBounds(right - size, top, right, bottom);
            mDivider.draw(canvas);
            if (mDrawHeader && parent.getChildAdapterPosition(child) == 0) {
                int left = mBounds.left + Math.round(child.getTranslationX());
                mDivider.setBounds(left, top, left + size, bottom);
                mDivider.draw(canvas);
            }
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // This must match the drawing test, so the first item gets leading space only when a
        // header line will be drawn; e.g. vertical with a 2px divider gives the first item top 2
        // and bottom 2, every other item top 0 and bottom 2.
        boolean first = mDrawHeader && parent.getChildAdapterPosition(view) == 0;
        if (mOrientation == DividerItemDecoration.VERTICAL) {
            int size = mDivider.getIntrinsicHeight();
            outRect.set(0, first ? size : 0, 0, size);
        } else {
            int size = mDivider.getIntrinsicWidth();
            outRect.set(first ? size : 0, 0, size, 0);
        }
    }
}
