/*
 * The adding rules are the same as in BaseInterceptor, but getParams is replaced outright, so the
 * null constructor map and the base yltoken lookup are never used.
 */
package com.draralio.tech.provider.net.rest.intercepter;

import com.draralio.tech.provider.net.params.CommonParam;

import java.util.Map;

/**
 * 公共参数拦截器
 * 给每个请求补上 CommonParam 的公共参数（udid、model、ver、登录后的 yltoken 等）；
 * 已经由 getParam 带上的参数不会重复添加。
 */
public class CommonInterceptor extends BaseInterceptor {

    public CommonInterceptor() {
        super(null);
    }

    @Override
    protected Map getParams() {
        return CommonParam.instance().getParams();
    }
}
