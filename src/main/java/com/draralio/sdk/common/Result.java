/*
 * Single-method callback that hands an asynchronous result to its caller.
 */
package com.draralio.sdk.common;

/**
 * 异步结果回调
 *
 * @param <T> 结果类型
 */
public interface Result<T> {
    void callBack(T t);
}
