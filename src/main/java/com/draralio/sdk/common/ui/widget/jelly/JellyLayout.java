/*
 * FrameLayout that forwards each change of its own scroll offset to a single optional listener,
 * passing this view with the new and old offsets.
 */
package com.draralio.sdk.common.ui.widget.jelly;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下拉容器: 自身滚动位置变化时通知 OnScrollChangeListener(下拉时 t 为负)
 */
public class JellyLayout extends FrameLayout {

    private OnScrollChangeListener onScrollChangeListener;

    public JellyLayout(Context context) {
        super(context);
    }

    public JellyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        onScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The offsets are this layout's own scroll position, set by scrollTo or scrollBy on it,
        // not scrolling inside its children.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(View view, int l, int t, int oldl, int oldt);
    }
}
