/*
 * Sends plain GET requests through one shared OkHttp client and delivers the raw response text on
 * the main thread. requestGet adds params to the URL as query parameters. Every failure goes
 * through fail: network errors carry code 100 and type "net", and non-200 responses carry their
 * status and "http".
 */
package com.draralio.sdk.common.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 不带公共参数的普通请求, 返回原始文本
 */
public class YLCommonRequest {

    public static final YLCommonRequest request = new YLCommonRequest();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 15 s to connect and 10 s per read. A timeout arrives in onFailure and is reported as code
     * 100.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS).build();

    private YLCommonRequest() {
    }

    public void requestGet(final String url, Map<String, String> params, final YLICallBack<String> callBack) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            // An unparseable url fails before any call is made, but still arrives later through
            // the main handler.
            fail(callBack, 100, url, "url error", "", "net");
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter encodes names and values. A null value adds the name with no
                // value.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, 100, url, e.getMessage(), "", "net");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body;
                try {
                    // The body is read on OkHttp's thread before the status check, so error
                    // responses still hand their text to onError.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    fail(callBack, 100, url, e.getMessage(), "", "net");
                    return;
                }
                // Only exactly 200 counts as success, so a 201 or 204 is reported as an http
                // failure.
                if (response.code() != 200) {
                    fail(callBack, response.code(), url, response.message(), body, "http");
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onSuccess(body);
                    }
                });
            }
        });
    }

    private void fail(final YLICallBack<String> callBack, final int code, final String tag, final String info,
                      final String netData, final String type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check happens on the main thread. Both error methods run for the same
                // failure, onError first.
                if (callBack == null) return;
                callBack.onError(code, info, netData);
                callBack.onErrorWithInfo(code, tag, info, netData, type);
            }
        });
    }
}
