/*
 * Rewrites each outgoing OkHttp request so it carries extra parameters. getParams builds the map,
 * addParams returns a copy of the request with those names added, and intercept sends that copy on
 * down the chain. Subclasses change only getParams, so the adding rules in addParams and the
 * null-to-empty conversion in valueOf apply to all of them. An empty or null map leaves the
 * request object itself untouched.
 */
package com.draralio.tech.provider.net.rest.intercepter;

import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基础参数拦截器
 * 给每个请求补上构造时传入的参数和登录用户的 yltoken；请求里已有的同名参数不覆盖。
 * 表单 POST 补在表单里，其它请求补在 url 上。
 */
public class BaseInterceptor implements Interceptor {

    private final Map mParams;

    /**
     * @param params 每个请求都要带的参数，可为 null
     */
    public BaseInterceptor(Map params) {
        mParams = params;
    }

    /**
     * 要补上的参数
     */
    protected Map getParams() {
        Map params = new HashMap();
        if (mParams != null) params.putAll(mParams);
        // This runs after the constructor map is copied, so a yltoken key in that map is replaced
        // by the signed-in user's token.
        UserEntity user = User.getInstance().getUser();
        // 未登录时不带 yltoken
        if (user != null) params.put("yltoken", user.getYltoken());
        return params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(addParams(chain.request(), getParams()));
    }

    private Request addParams(Request request, Map params) {
        if (params == null || params.isEmpty()) return request;

        RequestBody body = request.body();
        if (body instanceof FormBody) {
            FormBody form = (FormBody) body;
            FormBody.Builder formBuilder = new FormBody.Builder();
            Set<String> names = new HashSet<>();
            for (int i = 0; i < form.size(); i++) {
                names.add(form.name(i));
                // Existing pairs are copied in their encoded form, so they are not encoded a
                // second time; new pairs go through add, which encodes them.
                formBuilder.addEncoded(form.encodedName(i), form.encodedValue(i));
            }
            for (Object key : params.keySet()) {
                String name = String.valueOf(key);
                // The match is against decoded form names. A form holding udid=a with params
                // {udid: b, yltoken: t} becomes udid=a&yltoken=t.
                if (!names.contains(name)) formBuilder.add(name, valueOf(params.get(key)));
            }
            return request.newBuilder().method(request.method(), formBuilder.build()).build();
        }

        // queryParameterNames gives decoded names, matched the same way as in the form branch; a
        // multipart or other non-form body is carried over unchanged.
        HttpUrl url = request.url();
        Set<String> names = url.queryParameterNames();
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Object key : params.keySet()) {
            String name = String.valueOf(key);
            if (!names.contains(name)) urlBuilder.addQueryParameter(name, valueOf(params.get(key)));
        }
        return request.newBuilder().url(urlBuilder.build()).build();
    }

    /**
     * 同 AbstractRest.getParam：参数值不能为 null，null 按 "" 发送
     */
    private static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
