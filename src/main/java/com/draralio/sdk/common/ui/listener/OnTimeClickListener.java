/*
 * Lets onTimeClick run at most once per interval, timed with elapsedRealtime.
 */
package com.draralio.sdk.common.ui.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击: 间隔内的再次点击被忽略
 */
public abstract class OnTimeClickListener implements View.OnClickListener {

    private final long interval;
    private long lastClickTime;

    public OnTimeClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // 0 means no click yet. Only accepted clicks reset the time, so with a 500 ms interval,
        // clicks at 1000, 1300 and 1600 ms run the first and third.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        onTimeClick(view);
    }

    public abstract void onTimeClick(View view);
}
