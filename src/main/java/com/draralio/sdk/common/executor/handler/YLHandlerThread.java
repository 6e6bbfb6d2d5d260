/*
 * A HandlerThread that starts in its constructor. It runs at background priority for BACKGROUND
 * and default priority otherwise, and lazily creates one Handler on its looper.
 */
package com.draralio.sdk.common.executor.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.draralio.sdk.common.executor.Dispatcher;

/**
 * 带 Handler 的工作线程; 创建即启动, Dispatcher 决定线程优先级
 */
public class YLHandlerThread extends HandlerThread {

    private Handler handler;

    /**
     * @param name       线程名
     * @param daemon     是否为守护线程
     * @param dispatcher BACKGROUND 为后台优先级, 其他为默认优先级
     */
    public YLHandlerThread(String name, boolean daemon, Dispatcher dispatcher) {
        super(name, dispatcher == Dispatcher.BACKGROUND ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
        setDaemon(daemon);
        start();
    }

    public synchronized Handler getThreadHandler() {
        if (handler == null) {
            // getLooper waits until the started thread has prepared its looper, so the handler
            // always runs on this thread.
            handler = new Handler(getLooper());
        }
        return handler;
    }
}
