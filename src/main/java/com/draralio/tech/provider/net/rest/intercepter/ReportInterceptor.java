/*
 * A request whose url contains no ApiEvent url passes straight through, untimed. For the rest,
 * report builds a map of api, time and code, all as strings, and sends it through ReportUtil
 * whether the call returns or throws.
 */
package com.draralio.tech.provider.net.rest.intercepter;

import com.draralio.tech.provider.net.report.ApiEvent;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 接口上报拦截器
 * 请求的是 ApiEvent 中的接口时，记录耗时和 http 状态码，以 SERVERAPI 事件上报；请求本身不做改动。
 */
public class ReportInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        ApiEvent apiEvent = getApiEvent(request.url().toString());
        if (apiEvent == null) return chain.proceed(request);

        // Only proceed is timed. The figure covers the network and any later interceptors up to
        // the response headers; reading the body afterwards is not counted.
        long start = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // 网络异常按 -1 上报，异常照常抛给调用方
            report(apiEvent, System.currentTimeMillis() - start, -1);
            throw e;
        }
        report(apiEvent, System.currentTimeMillis() - start, response.code());
        return response;
    }

    /**
     * ApiEvent 的 url 以 "?" 结尾，只匹配带参数的同名接口
     */
    private ApiEvent getApiEvent(String url) {
        for (ApiEvent apiEvent : ApiEvent.values()) {
            // When several event urls occur in one request url, the first match in declaration
            // order wins.
            if (url.contains(apiEvent.getUrl())) return apiEvent;
        }
        return null;
    }

    private void report(ApiEvent apiEvent, long time, int code) {
        Map params = new HashMap();
        params.put("api", apiEvent.getReportKey());
        params.put("time", String.valueOf(time));
        params.put("code", String.valueOf(code));
        ReportUtil.instance().report(ReportUtil.EVENT.SERVERAPI, params);
    }
}
