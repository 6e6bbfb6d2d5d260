/*
 * Request result callback; the implementing class must name T, because the request layer reads it
 * to choose the parse type.
 */
package com.draralio.sdk.data.net;

/**
 * sdk 接口回调, 在主线程回调; T 为返回 JSON 解析成的实体
 */
public interface YLCallBack<T> {
    void onSuccess(T data);

    /**
     * @param code 接口返回码(retcode), 网络错误为 http 状态码或 100
     * @param data 返回的原始内容
     * @param msg  错误说明
     */
    void onError(int code, String data, String msg);
}
