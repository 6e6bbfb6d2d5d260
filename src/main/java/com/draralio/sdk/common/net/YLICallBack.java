/*
 * Receives a request's outcome. On success it gets onSuccess with the data; on failure,
 * YLCommonRequest calls onError and then onErrorWithInfo for the same failure.
 */
package com.draralio.sdk.common.net;

/**
 * 通用请求回调, 在主线程回调
 */
public interface YLICallBack<T> {
    void onSuccess(T data);

    /**
     * @param code    http 状态码, 网络不通为 100
     * @param msg     错误说明
     * @param netData 返回的原始内容
     */
    void onError(int code, String msg, String netData);

    /**
     * 同一次失败的详细信息
     *
     * @param tag  请求的 url
     * @param info 异常信息
     * @param type "net" 网络不通, "http" 状态码不是 200
     */
    void onErrorWithInfo(int code, String tag, String info, String netData, String type);
}
