/*
 * Shared by all callers. handler is synchronized, so concurrent first calls still create a single
 * Handler, and every Job from ExecuteDelay goes into that one main-thread queue, ordered by delay.
 */
package com.gallatec.coroutine.handler;

import android.os.Handler;
import android.os.Looper;

import com.gallatec.coroutine.Dispatcher;

/**
 * Runs blocks on the thread a Dispatcher names, through that thread's Handler.
 */
public class CoroutineLRZContext {

    private static Handler mainHandler;

    private static synchronized Handler handler(Dispatcher dispatcher) {
        // MAIN is the only dispatcher; its Handler is made once, on the main Looper.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Runs block on the dispatcher's thread after delay milliseconds; the returned Job cancels it.
     */
    public static Job ExecuteDelay(Dispatcher dispatcher, Runnable block, long delay) {
        Handler handler = handler(dispatcher);
        Job job = new Job(handler, block);
        // The Job itself is posted, so Job.cancel can remove this exact Runnable; Handler treats a
        // negative delay as zero.
        handler.postDelayed(job, delay);
        return job;
    }
}
