package com.draralio.sdk.common;

/**
 * 回调类
 *
 * @param <T> 结果类型泛型
 */
public interface CallBack<T> {
    /**
     * 回调接口
     * @return 回调的结果
     */
    T callBack();
}
