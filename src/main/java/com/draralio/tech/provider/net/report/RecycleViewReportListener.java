/*
 * Measures how far a RecyclerView scrolled vertically during each gesture. When scrolling stops,
 * it decides from the sign and size of that distance whether the gesture was a pull down or a pull
 * up, and checks whether that event type was registered. The running total is reset at each drag
 * start and built up in onScrolled.
 */
package com.draralio.tech.provider.net.report;

import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

public class RecycleViewReportListener extends RecyclerView.OnScrollListener implements IReportV {
    /**
     * Sum of dy since the last drag started. A positive value means the content moved toward its
     * end. The total keeps growing through any fling until the state becomes idle.
     */
    private int scrollY;
    private HashSet<Report.EventType> types = new HashSet<>(4);

    /**
     * Replaces the previous set instead of adding to it. Passing the same type twice keeps one
     * entry.
     */
    public void setEventType(Report.EventType... type) {
        types.clear();
        for (Report.EventType t : type) {
            types.add(t);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Resetting here measures each gesture on its own instead of adding onto the previous one.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            scrollY = 0;
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The threshold is the device's scaled touch slop in pixels. For example, with a slop
            // of 24, a total of 30 counts as down, -30 counts as up, and anything from -24 to 24
            // is neither.
            if (scrollY > ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop()) {
                //down
                if (types.contains(Report.EventType.PULL_DOWN)) {
                }
            } else if (scrollY < -ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop()) {
                //up
                if (types.contains(Report.EventType.PULL_UP)) {
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollY += dy;
    }

    @Override
    public void setDelayTime(long time) {

    }

    @Override
    public void setShowPolicy(long percent) {

    }
}
