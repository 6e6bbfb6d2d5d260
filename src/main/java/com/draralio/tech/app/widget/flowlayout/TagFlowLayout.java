/*
 * A flow layout of tags that rebuilds all its children from a TagAdapter whenever the adapter or
 * its data changes. It tracks selected adapter positions and can centre each row. onChanged
 * creates the views and wires click toggles that update both each view's selected state and the
 * position set. onLayout lets FlowLayout place the children, then shifts each row sideways when
 * centring is on.
 */
package com.draralio.tech.app.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.draralio.tech.app.widget.FlowLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * 可选中的标签流式布局: 标签由 TagAdapter 提供, 点击标签切换其选中状态 (View.setSelected).
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;
    // 选中的位置; getSelectedList 返回的就是这个集合本身
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnTagClickListener mOnTagClickListener;
    private boolean mCenterHorizontal;

    public interface OnTagClickListener {
        /**
         * Called after the clicked tag's selection has been toggled.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter must not be null. It is attached to this layout and all tags are built at once.
     */
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.attach(this);
        onChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setCenterHorizontal(boolean centerHorizontal) {
        mCenterHorizontal = centerHorizontal;
        requestLayout();
    }

    public Set<Integer> getSelectedList() {
        return mSelectedView;
    }

    /**
     * 重建全部标签, 选中状态取自 adapter 的 setSelectedList
     */
    @SuppressWarnings("unchecked")
    void onChanged() {
        removeAllViews();
        // The adapter's set may be this layout's own set, so it is copied before the clear.
        Set<Integer> preChecked = new HashSet<>(mTagAdapter.getPreCheckedList());
        // Selection is rebuilt from scratch, so positions toggled by clicks but never passed to
        // setSelectedList are lost on a rebuild.
        mSelectedView.clear();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            // A skipped position leaves no child, so child indexes stop matching adapter positions
            // from here on.
            if (tagView == null) {
                continue;
            }
            final int position = i;
            if (preChecked.contains(position)) {
                mSelectedView.add(position);
                tagView.setSelected(true);
            }
            tagView.setOnClickListener(v -> {
                // Set.remove reports whether the position was selected, so one call both tests and
                // clears it.
                if (mSelectedView.remove(position)) {
                    v.setSelected(false);
                } else {
                    mSelectedView.add(position);
                    v.setSelected(true);
                }
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(tagView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mCenterHorizontal) {
            return;
        }
        // 每行整体右移, 使该行居中; 一行的子 View 自左向右排列, left 变小即为新的一行
        int space = r - l - getPaddingLeft() - getPaddingRight();
        int lineStart = 0;
        int lastLeft = Integer.MIN_VALUE;
        for (int i = 0; i <= getChildCount(); i++) {
            View child = i < getChildCount() ? getChildAt(i) : null;
            boolean shown = child != null && child.getVisibility() != GONE && child.getWidth() > 0;
            if (child != null && !shown) {
                continue;
            }
            if (child == null || child.getLeft() <= lastLeft) {
                centerLine(lineStart, i, space);
                lineStart = i;
            }
            if (child != null) {
                lastLeft = child.getLeft();
            }
        }
    }

    private void centerLine(int start, int end, int space) {
        int right = 0;
        for (int i = start; i < end; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getWidth() > 0) {
                right = Math.max(right, child.getRight() + ((MarginLayoutParams) child.getLayoutParams()).rightMargin);
            }
        }
        // The shift is half the unused width. For example, space 300, left padding 10 and a row
        // ending at 210 use 200, so each child moves right by 50. Rows that already fill the width
        // are left alone.
        int offset = (space - (right - getPaddingLeft())) / 2;
        if (offset <= 0) {
            return;
        }
        for (int i = start; i < end; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getWidth() > 0) {
                child.offsetLeftAndRight(offset);
            }
        }
    }
}
