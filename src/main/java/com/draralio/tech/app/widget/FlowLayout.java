/*
 * Arranges children in rows from left to right, starting a new row when the next child, margins
 * included, would pass the content width, and can cap how many rows are shown. onMeasure and
 * onLayout apply the same wrapping rule separately, so the two must stay in step. onMeasure also
 * records the total and shown row counts that the getters return. GONE children are skipped in
 * both passes.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps them into new lines. With a max line set, the
 * children after that line are not shown; 0 shows every line.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Row cap; zero or negative shows every row.
     */
    private int mMaxLine;
    // 当前显示的行数
    private int mShowedLines;
    // 全部子View所需的行数
    private int mTotalLines;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLine(int maxLine) {
        mMaxLine = maxLine;
        requestLayout();
    }

    public int getShowedLines() {
        return mShowedLines;
    }

    public int getTotalLines() {
        return mTotalLines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unbounded width everything fits on one row.
        int lineLimit = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lines = 0;
        int showedLines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The first visible child opens row 1. After that, an overflowing child starts a new
            // row even if it alone exceeds the limit, so an oversized child sits on a row by
            // itself.
            if (lines == 0 || lineWidth + childWidth > lineLimit) {
                // 换行
                if (lines > 0 && (mMaxLine <= 0 || lines <= mMaxLine)) {
                    height += lineHeight;
                }
                lines++;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // Rows past the cap still raise mTotalLines but no longer change the shown count or
            // the width.
            if (mMaxLine <= 0 || lines <= mMaxLine) {
                showedLines = lines;
                maxWidth = Math.max(maxWidth, lineWidth);
            }
        }
        // The last row's height is added here because the loop adds a row's height only when the
        // next row starts. Example with a cap of 2 and rows 40, 50 and 30 high: 40 and 50 are
        // added at the wraps, and row 3 is over the cap, so the content height is 90 plus padding.
        if (lines > 0 && (mMaxLine <= 0 || lines <= mMaxLine)) {
            height += lineHeight;
        }
        mTotalLines = lines;
        mShowedLines = showedLines;

        // An exact width is kept as given. Otherwise the width is the widest shown row plus
        // padding, limited by the spec through resolveSize.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : maxWidth + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x starts at the left padding, so comparing it to this right boundary matches the content
        // width used in onMeasure.
        int lineLimit = r - l - getPaddingRight();
        int lines = 0;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lines == 0 || x + childWidth > lineLimit) {
                if (lines > 0) {
                    x = getPaddingLeft();
                    y += lineHeight;
                }
                lines++;
                lineHeight = 0;
            }
            // The row count never drops, so once it passes the cap every later child is hidden as
            // well.
            if (mMaxLine > 0 && lines > mMaxLine) {
                // 超出最大行数的子View不显示
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * Both passes cast child params to MarginLayoutParams. checkLayoutParams makes addView convert
     * any other params through generateLayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
