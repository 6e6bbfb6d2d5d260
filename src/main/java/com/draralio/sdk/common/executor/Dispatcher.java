package com.draralio.sdk.common.executor;

/**
 * 任务执行所在的线程
 */
public enum Dispatcher {
    /**
     * Android 主线程
     */
    MAIN,
    /**
     * 网络、文件读写
     */
    IO,
    /**
     * 后台低优先级任务
     */
    BACKGROUND
}
