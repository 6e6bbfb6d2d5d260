/*
 * Slides a list row sideways to uncover a menu view placed just past its right edge, and supplies
 * the RecyclerView touch listener that drives it. The row only changes its scroll offset: dragBy
 * follows the finger between 0 and the menu width, while open and close animate through a Scroller
 * that computeScroll steps on each draw. The listener decides when a gesture becomes a horizontal
 * swipe, feeds moves to the captured row and settles it on release. It tracks at most one open
 * row, so a touch elsewhere closes that row first.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List row that slides left to show a menu. The first child is the content and fills the row; the
 * second child is the menu, laid out just past the right edge and revealed by scrolling the row.
 * The drag itself is driven by OnSwipeItemTouchListener on the RecyclerView.
 */
public class SwipeItemLayout extends FrameLayout {

    private final Scroller mScroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places every child first. The menu is then moved so its left edge sits at
        // the end of the content area, keeping its vertical position, which hides it until the row
        // scrolls.
        super.onLayout(changed, left, top, right, bottom);
        View menu = getMenu();
        if (menu != null) {
            int menuLeft = right - left - getPaddingRight();
            menu.layout(menuLeft, menu.getTop(), menuLeft + menu.getMeasuredWidth(), menu.getBottom());
        }
    }

    /**
     * Only the second child is treated as the menu. Any further children stay where FrameLayout
     * placed them.
     */
    private View getMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getMenuWidth() {
        View menu = getMenu();
        // Uses the laid-out width, so it is 0 before the first layout and the row cannot open
        // then.
        return menu == null ? 0 : menu.getWidth();
    }

    private void dragBy(int dx) {
        // Clamps the offset between closed and fully open. For example, with a 200 px menu, a
        // scroll of 150 plus dx 80 stops at 200.
        int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
        scrollTo(x, 0);
    }

    private void smoothTo(int x) {
        // Stopping any running animation lets the new target take over from wherever the row
        // currently is.
        mScroller.abortAnimation();
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    public void open() {
        smoothTo(getMenuWidth());
    }

    public void close() {
        smoothTo(0);
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * Handles the swipe gesture of SwipeItemLayout rows for a RecyclerView. A horizontal drag on a
     * row is taken over from the list; a touch elsewhere closes the row that is open. With
     * intercept off (e.g. in edit mode) rows are closed and touches go to the list untouched.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int mTouchSlop;
        private final int mMinFlingVelocity;
        private boolean mIntercept = true;
        /**
         * Row under the current gesture's down point, or null when the touch landed on anything
         * that is not a swipe row.
         */
        private SwipeItemLayout mCaptured;
        private SwipeItemLayout mOpened;
        private boolean mDragging;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private VelocityTracker mVelocityTracker;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        public void setIntercept(boolean intercept) {
            mIntercept = intercept;
            if (!intercept && mOpened != null) {
                mOpened.close();
                mOpened = null;
            }
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (!mIntercept) {
                return false;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    mDragging = false;
                    mDownX = mLastX = e.getX();
                    mDownY = e.getY();
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mCaptured = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // Returning true claims the rest of this gesture for the listener.
                    // onTouchEvent then ignores it because mDragging is false, so the touch only
                    // closes the open row.
                    if (mOpened != null && mOpened != mCaptured) {
                        // A touch on another row only closes the open one.
                        mOpened.close();
                        mOpened = null;
                        return true;
                    }
                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    }
                    // The tracker is reused across gestures and cleared here so earlier motion
                    // does not affect the fling speed.
                    mVelocityTracker.clear();
                    mVelocityTracker.addMovement(e);
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (mCaptured == null) {
                        return false;
                    }
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(e);
                    }
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    // Displacement is measured from the down point. A move becomes a swipe only
                    // when horizontal travel passes the slop and outweighs vertical travel, so
                    // mostly vertical moves stay with the list.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mDragging = true;
                        // Restarting from the current point keeps the row from jumping by the slop
                        // distance when dragging begins.
                        mLastX = e.getX();
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                }
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (!mDragging || mCaptured == null) {
                return;
            }
            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(e);
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left gives a positive step and uncovers the menu. For
                    // example, moving from x 300 to 280 scrolls the row 20 px further open.
                    mCaptured.dragBy((int) (mLastX - e.getX()));
                    mLastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    float velocityX = 0;
                    if (mVelocityTracker != null) {
                        // Velocity is in pixels per second. A negative value means the finger was
                        // moving left, which opens the row.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        velocityX = mVelocityTracker.getXVelocity();
                    }
                    // A fling decides the direction; otherwise the row settles to the nearer end.
                    boolean open;
                    if (Math.abs(velocityX) > mMinFlingVelocity) {
                        open = velocityX < 0;
                    } else {
                        // Example with a 200 px menu: an offset of 120 opens the row and 90 closes
                        // it.
                        open = mCaptured.getScrollX() > mCaptured.getMenuWidth() / 2;
                    }
                    if (open) {
                        mCaptured.open();
                        mOpened = mCaptured;
                    } else {
                        mCaptured.close();
                        mOpened = null;
                    }
                    mDragging = false;
                    mCaptured = null;
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
