package com.draralio.sdk.common.event;

/**
 * 订阅方法在哪个线程被调用
 */
public enum ThreadMode {
    /**
     * 主线程; 在主线程 post 时直接调用, 否则切到主线程
     */
    MAIN
}
