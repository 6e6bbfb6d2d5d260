package com.gallatec.coroutine;

/**
 * 任务执行所在的线程
 */
public enum Dispatcher {
    /**
     * Android 主线程
     */
    MAIN
}
