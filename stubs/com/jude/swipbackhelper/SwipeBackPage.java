// Stand-in for SwipeBackHelper (com.jude:swipebackhelper), written from the app's callers.
package com.jude.swipbackhelper;

/**
 * Swipe-back settings of one activity: whether swiping back is on, and the share of the screen
 * width, from the left edge, where a swipe may start.
 */
public final class SwipeBackPage {

    /**
     * Only stored here; unlike the library, no swipe gesture is installed.
     */
    private boolean swipeBackEnable;
    private float swipeEdgePercent;

    SwipeBackPage() {
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.swipeBackEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float percent) {
        this.swipeEdgePercent = percent;
        return this;
    }
}
