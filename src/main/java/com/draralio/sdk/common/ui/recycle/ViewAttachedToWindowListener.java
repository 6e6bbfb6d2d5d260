/*
 * Receives holder attach and detach after the holder's own hooks have run.
 */
package com.draralio.sdk.common.ui.recycle;

/**
 * 条目进入、离开窗口
 */
public interface ViewAttachedToWindowListener {
    void onViewAttachedToWindow(BaseViewHolder holder);

    void onViewDetachedFromWindow(BaseViewHolder holder);
}
