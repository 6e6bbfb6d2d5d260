/*
 * A list that shows every touch event to an optional observer before normal dispatch; the observer
 * cannot change the outcome.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 能把触摸事件先交给外部监听的列表（用来统计上拉/下拉）
 */
public class YRecyclerView extends RecyclerView {

    private DispatcherListener mDispatcherListener;

    public YRecyclerView(Context context) {
        super(context);
    }

    public YRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDispatchTouchListener(DispatcherListener listener) {
        mDispatcherListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event, including ones that children or the list go on to consume. The
        // listener gets the same event object that is dispatched next, so changing it would change
        // what the list sees.
        if (mDispatcherListener != null) {
            mDispatcherListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface DispatcherListener {
        void dispatchTouchEvent(MotionEvent event);
    }
}
