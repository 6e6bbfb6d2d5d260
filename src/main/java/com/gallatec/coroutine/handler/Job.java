/*
 * Wraps a block with a volatile cancelled flag that run checks first. handler is kept only so
 * cancel can remove the pending post.
 */
package com.gallatec.coroutine.handler;

import android.os.Handler;

/**
 * A block posted to a Handler; cancel() keeps it from running if it has not run yet.
 */
public class Job implements Runnable {

    private final Handler handler;
    private final Runnable block;
    private volatile boolean cancelled;

    protected Job(Handler handler, Runnable block) {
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
        // Setting the flag first also stops a run that was already taken off the queue but has not
        // yet reached its check.
        cancelled = true;
        handler.removeCallbacks(this);
    }
}
