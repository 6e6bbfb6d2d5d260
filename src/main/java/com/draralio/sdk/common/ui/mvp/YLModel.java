/*
 * Base class for data classes. requestData passes url, params and callback unchanged to the shared
 * IYLDataRequest.REQUEST, so every subclass uses one request path.
 */
package com.draralio.sdk.common.ui.mvp;

import com.draralio.sdk.data.net.YLCallBack;
import com.draralio.sdk.data.net.request.IYLDataRequest;

import java.util.Map;

/**
 * 数据层基类; presenter 由 YLPresenter 创建本对象时赋值
 */
public abstract class YLModel<P extends YLPresenter> {
    protected P presenter;

    /**
     * 请求 url, 返回按回调的泛型解析, 在主线程回调
     */
    protected <T> void requestData(String url, Map<String, String> params, YLCallBack<T> callBack) {
        IYLDataRequest.REQUEST.request(url, params, callBack);
    }
}
