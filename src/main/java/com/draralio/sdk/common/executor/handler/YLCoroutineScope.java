/*
 * Hands out one Handler per Dispatcher, starting the IO and BACKGROUND threads on first use, and
 * posts each Runnable wrapped in a cancellable YLJob. Each worker dispatcher has a single daemon
 * thread, so its tasks run one at a time rather than in parallel.
 */
package com.draralio.sdk.common.executor.handler;

import android.os.Handler;
import android.os.Looper;

import com.draralio.sdk.common.executor.Dispatcher;

/**
 * 任务调度: 按 Dispatcher 把任务投递到主线程或工作线程
 */
public class YLCoroutineScope {

    public static final YLCoroutineScope instance = new YLCoroutineScope();

    private Handler mainHandler;
    private YLHandlerThread ioThread;
    private YLHandlerThread backgroundThread;

    private YLCoroutineScope() {
    }

    /**
     * Synchronized, so two first calls cannot start two threads for the same dispatcher. MAIN
     * takes the default branch.
     */
    private synchronized Handler handler(Dispatcher dispatcher) {
        switch (dispatcher) {
            case IO:
                if (ioThread == null) {
                    ioThread = new YLHandlerThread("YL_IO", true, Dispatcher.IO);
                }
                return ioThread.getThreadHandler();
            case BACKGROUND:
                if (backgroundThread == null) {
                    backgroundThread = new YLHandlerThread("YL_BACKGROUND", true, Dispatcher.BACKGROUND);
                }
                return backgroundThread.getThreadHandler();
            default:
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                return mainHandler;
        }
    }

    public YLJob execute(Dispatcher dispatcher, Runnable block) {
        return executeDelay(dispatcher, block, 0);
    }

    /**
     * delay 毫秒后在 dispatcher 的线程执行; 返回的 YLJob 可取消
     */
    public YLJob executeDelay(Dispatcher dispatcher, Runnable block, long delay) {
        Handler handler = handler(dispatcher);
        YLJob job = new YLJob(handler, block);
        // A delay of 0 still posts, so MAIN work requested from the main thread runs only after
        // the current message finishes.
        handler.postDelayed(job, delay);
        return job;
    }
}
