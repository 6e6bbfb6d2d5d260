/*
 * Pull container that adds a header and a footer label as its own first children and treats the
 * first other child as content. onInterceptTouchEvent claims a vertical drag only when content
 * cannot scroll further that way; onTouchEvent then moves the content by half the finger distance
 * and updates the label, and a release past the threshold locks the state and calls the listener.
 * While refreshing or loading no drags are taken until close() resets state and position.
 */
package com.draralio.sdk.common.ui.widget.jelly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载容器: 内容(第一个子 view)滑到顶部后继续下拉超过阈值松手触发 onRefresh,
 * 滑到底部后继续上拉超过阈值松手触发 onLoadMore; 数据回来后调用 close() 复位。
 */
public class RefreshLayout extends FrameLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private final TextView headerText;
    private final TextView footerText;
    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener onRefreshListener;
    private int state = STATE_IDLE;
    private float downY;
    private boolean dragging;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The threshold is 60 dp in pixels, also used as the label height and as the offset held
        // while refreshing or loading.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        headerText = createText(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footerText = createText(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private TextView createText(int gravity) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setVisibility(GONE);
        // Labels get the threshold height, so content held one threshold away uncovers exactly one
        // label.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, threshold, gravity);
        addView(text, params);
        return text;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setTextColor(int color) {
        headerText.setTextColor(color);
        footerText.setTextColor(color);
    }

    /**
     * 结束刷新或加载, 内容回到原位
     */
    public void close() {
        state = STATE_IDLE;
        moveContent(0);
        headerText.setVisibility(GONE);
        footerText.setVisibility(GONE);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Labels are added in the constructor, before any inflated children, so the first
            // other child is the content.
            if (child != headerText && child != footerText) {
                return child;
            }
        }
        return null;
    }

    private void moveContent(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        // With no content, or a refresh or load in progress, touches keep the default handling.
        if (content == null || state != STATE_IDLE) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // canScrollVertically(-1) is false when content is at its top, so a downward pull
                // beyond touchSlop starts a refresh drag; the bottom case mirrors it.
                if ((dy > touchSlop && !content.canScrollVertically(-1))
                        || (dy < -touchSlop && !content.canScrollVertically(1))) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance gives resistance: with the 60 dp threshold, the finger
                // must travel 120 dp before a release triggers.
                moveContent(dy / 2);
                TextView text = dy > 0 ? headerText : footerText;
                text.setVisibility(VISIBLE);
                text.setText(Math.abs(dy / 2) >= threshold ? "松开刷新" : (dy > 0 ? "下拉刷新" : "上拉加载"));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Without a listener every release just resets, even past the threshold.
                if (Math.abs(dy / 2) >= threshold && onRefreshListener != null) {
                    if (dy > 0) {
                        state = STATE_REFRESHING;
                        moveContent(threshold);
                        headerText.setText("正在刷新...");
                        onRefreshListener.onRefresh();
                    } else {
                        state = STATE_LOADING;
                        moveContent(-threshold);
                        footerText.setText("正在加载...");
                        onRefreshListener.onLoadMore();
                    }
                } else {
                    close();
                }
                return true;
            default:
                return true;
        }
    }
}
