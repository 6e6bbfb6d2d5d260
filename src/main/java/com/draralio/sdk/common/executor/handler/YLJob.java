package com.draralio.sdk.common.executor.handler;

import android.os.Handler;

/**
 * 投递到某个线程的任务; cancel() 后未执行的任务不再执行
 */
public class YLJob implements Runnable {

    private final Handler handler;
    private final Runnable block;
    private volatile boolean cancelled;

    YLJob(Handler handler, Runnable block) {
        this.handler = handler;
        this.block = block;
    }

    @Override
    public void run() {
        if (!cancelled) {
            block.run();
        }
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(this);
    }
}
