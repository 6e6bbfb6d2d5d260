/*
 * A horizontal list meant to sit inside a vertically scrolling parent. On each gesture it decides
 * whether its ancestors may intercept touches.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌在纵向列表里的横向列表: 横向拖动时不让父布局拦截, 纵向拖动交还父布局
 */
public class HorizontalRecyclerView extends RecyclerView {

    /**
     * Position of the last ACTION_DOWN. Moves are measured from here, not from the previous move.
     */
    private float mDownX;
    private float mDownY;

    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Blocks interception from the start so the parent cannot take the gesture before
                // its direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // A mostly horizontal drag, ties included, keeps the gesture here. For example, dx
                // 30 and dy 10 block the parent, while dx 5 and dy 20 let it intercept.
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
