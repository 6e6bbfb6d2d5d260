/*
 * Keeps the pager from taking touch gestures that start over a PlayerView, so the player handles
 * its own drags. On every intercept check it walks its whole child tree depth first. If a
 * PlayerView's on-screen bounds hold the touch point, it declines to intercept; otherwise
 * ViewPager's normal paging logic decides.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.draralio.tech.player.core.PlayerView;

public class CustomViewPager extends ViewPager {

    float startY;
    float startX;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The event's raw screen x and y are compared against screen coordinates, so the hit test
        // lines up wherever the pager sits.
        View target = findDealTouch(this, (int) ev.getRawX(), (int) ev.getRawY());
        // Returning false leaves the event to the children, so a horizontal drag over the player
        // does not turn the page.
        if (target != null) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Depth-first search that returns the first PlayerView, in child order, whose screen rectangle
     * contains the point; a PlayerView that misses the point is still searched if it is also a
     * ViewGroup.
     */
    private View findDealTouch(View view, int x, int y) {
        if (view instanceof PlayerView && isTouchPointInView(view, x, y)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            int count = parent.getChildCount();
            if (count <= 0) return null;
            for (int idx = 0; idx < count; idx++) {
                View result = findDealTouch(parent.getChildAt(idx), x, y);
                if (result != null) return result;
            }
        }
        return null;
    }

    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // Bounds are inclusive on all four edges and use the measured size, so a view at screen x
        // 100 with width 50 matches x from 100 through 150.
        if (y >= top && y <= bottom && x >= left && x <= right) return true;
        return false;
    }
}
