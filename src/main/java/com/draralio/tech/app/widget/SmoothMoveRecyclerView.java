package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SmoothMoveRecyclerView extends RecyclerView {

    private boolean mShouldScroll;
    private int mToPosition;
    private boolean mIsSmooth = true;

    public SmoothMoveRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SmoothMoveRecyclerView(Context context) {
        this(context, null);
    }

    public SmoothMoveRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mShouldScroll) {
                    mShouldScroll = false;
                    // This resumes a two-phase move. The first scroll only brings the target on
                    // screen, and a second pass then aligns it to the top.
                    moveToPosition(mToPosition);
                }
            }
        });
    }

    private void moveToPosition(int n) {
        if(n < 0) n = 0;
        //先获取当前显示的第一项和最后一项的Position
        int firstItem = getChildLayoutPosition(getChildAt(0));
        // When no children are laid out, both values come from a null child. The comparisons below
        // assume at least one visible item.
        int lastItem = getChildLayoutPosition(getChildAt(getChildCount() - 1));
        //然后区分情况
        //当要置顶的项在当前显示的第一个项的前面时
        if (n < firstItem){
            scrollToPos(n);
        }else if (n <= lastItem){
            //当要置顶的项已经在屏幕上显示时
            int top = n - firstItem;
            if (top >= 0 && top < getChildCount())
                smoothScrollBy(0, getChildAt(top).getTop());
        }else {
            //当要置顶的项在当前显示的最后一项的后面时
            scrollToPos(n);
            //这里这个变量是用在RecyclerView滚动监听里面的
            mToPosition = n;
            // In smooth mode the flag makes the next scroll-state change trigger a second
            // positioning pass; an instant scroll fires no state change, so it gets none.
            mShouldScroll = mIsSmooth;
        }
    }

    private void scrollToPos(int pos) {
        if (mIsSmooth) {
            smoothScrollToPosition(pos);
        } else {
            scrollToPosition(pos);
        }
    }

    public void moveToPos(int pos) {
        // The mode is stored in a field; only the smooth mode defers a second pass to the scroll
        // listener.
        mIsSmooth = false;
        moveToPosition(pos);
    }

    public void smoothToPos(int pos) {
        mIsSmooth = true;
        moveToPosition(pos);
    }
}
