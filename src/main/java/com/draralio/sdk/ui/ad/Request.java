/*
 * Base class for ad HTTP GET requests made with OkHttp. request turns the parameter map into query
 * parameters, sets a User-Agent header and can append a timestamp and an HMAC-SHA256 sign. It then
 * enqueues the call. Results arrive on OkHttp threads and are posted to a shared main-looper
 * Handler. There, status 200 goes to Callback.success with the body, and every other outcome goes
 * to Callback.error. The OkHttpClient is built on first use for each instance, and the Handler
 * once per process.
 */
package com.draralio.sdk.ui.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSLogcat;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 网络请求
 */

public abstract class Request {

    public final static String TAG = "QianPai.Request";

    /**
     * Built on the first getClient call and reused for every later request made by this instance.
     */
    private OkHttpClient mOkHttp;

    private static final String SDK_SECRET = "YOUR_SDK_SECRET";

    /**
     * volatile so that the double-checked creation in getHandler publishes a fully built Handler
     * to other threads.
     */
    private static volatile Handler handler;

    protected void request(String url, Map<String, String> param, Callback callback) {
        request(url, false, param, callback);
    }
    protected void request(final String url, boolean needEncode, Map<String, String> param, final Callback callback) {
        // An empty URL is only logged, and the callback is never invoked.
        if (TextUtils.isEmpty(url)) {
            FSLogcat.e(TAG, "request url is empty");
            return;
        }
        HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
        if (param != null && !param.isEmpty()) {
            for (Map.Entry<String, String> entity : param.entrySet()) {
                // addQueryParameter percent-encodes keys and values, and String.valueOf turns a
                // null value into the text "null".
                httpBuilder.addQueryParameter(entity.getKey(), String.valueOf(entity.getValue()));
            }
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(httpBuilder.build()).header("User-Agent", FSDevice.Wifi.getUserAgent()).build();
        // Signing runs on the fully built URL so the sign covers every parameter; the rebuilt
        // request keeps the method and sets the same User-Agent again.
        if (needEncode) {
            HttpUrl httpUrl = encodeUrl(request);
            okhttp3.Request req = request.newBuilder()
                    .method(request.method(), request.body())
                    .header("User-Agent", FSDevice.Wifi.getUserAgent())
                    .url(httpUrl).build();
            request = req;
        }
        getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        sendFail(url, 100, e, callback);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String data;
                try {
                    // The body is read on the OkHttp thread because string() blocks; a read
                    // failure goes through onFailure and is reported as code 100. The body is read
                    // even for non-200 replies.
                    data = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than 200, such as 404, produces error(404, "net not
                        // avaialbe"), and the body is discarded.
                        if (response.code() != 200) {
                            sendFail(url, response.code(), new Exception("net not avaialbe"), callback);
                        } else {
                            sendSuccess(data, callback);
                        }
                    }
                });
            }
        });
    }

    private void sendSuccess(String result, Callback callback) {
        if (callback == null) return;
        callback.success(result);
    }

    private void sendFail(String url, int errorcode, Exception e, Callback callback) {
        // With a null callback the result is silently dropped.
        if (callback == null) return;

        callback.error(errorcode, e.getMessage());
    }

    public OkHttpClient getClient() {
        if (mOkHttp == null) {
            // Connect waits up to 15 seconds, while reads and writes wait up to 10 seconds each.
            mOkHttp = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return mOkHttp;
    }

    private static Handler getHandler() {
        if (handler == null){
            // Double-checked locking creates one Handler on the main looper, so every callback
            // runs on the UI thread.
            synchronized (Request.class){
                if (handler == null){
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    /**
     * 给url加上timestamp和sign参数
     * @param request
     * @return
     */
    private HttpUrl encodeUrl(okhttp3.Request request) {
        // The timestamp is added before signing so it is among the signed parameters; the sign is
        // added afterwards and is not itself signed.
        long timestamp = System.currentTimeMillis();
        HttpUrl.Builder builder = request.url().newBuilder().addQueryParameter("timestamp", String.valueOf(timestamp));
        String sign = getSign(builder.build(), timestamp);
        builder.addQueryParameter("sign", sign);
        return builder.build();
    }

    /**
     * 获取sign值
     * path + 按key排序的参数（跳过空key），用密钥+timestamp做HmacSHA256
     *
     * @param httpUrl
     * @return
     */
    private String getSign(HttpUrl httpUrl, long timestamp) {
        // For path /s with params b=2 and a=1 plus timestamp T, the signed text is
        // "/sa1b2timestampT". The HMAC key is the secret followed by the decimal digits of T.
        String method = httpUrl.encodedPath();
        Set<String> set = httpUrl.queryParameterNames();
        // The TreeSet orders keys by natural String order, so uppercase keys sort before lowercase
        // ones; for a repeated key, queryParameter returns only its first value.
        TreeSet<String> treeSet = new TreeSet<>();
        treeSet.addAll(set);
        StringBuilder builder = new StringBuilder(method);
        for (String key : treeSet) {
            if (TextUtils.isEmpty(key)) continue;
            String param = httpUrl.queryParameter(key);
            builder.append(key + param);
        }
        // path + key1value1key2value2
        String sign = "";
        try {
            String signContent = SDK_SECRET + timestamp;
            sign = sdkEncode(signContent, builder.toString().trim());
        } catch (Exception e) {
            // If signing throws, the stack trace is printed and an empty sign is appended.
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * HmacSHA256 签名，结果 Base64 编码
     */
    public static String sdkEncode(String keystr, String strSrc) throws Exception {
        // Base64.DEFAULT ends the output with a newline, so a 32-byte HMAC becomes 44 characters
        // plus a newline, and trim removes that newline.
        try {
            byte[] key = keystr.getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(key, "HMACSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signingKey);
            byte[] result = mac.doFinal(strSrc.getBytes("UTF-8"));
            return Base64.encodeToString(result, Base64.DEFAULT).trim();
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm or encoding, is rethrown wrapped with its
            // cause.
            throw new Exception("sdkDecode fail", e);
        }
    }

    /**
     * success receives the raw body of a 200 reply; error receives either the HTTP status or 100
     * for transport failures, along with a message.
     */
    public interface Callback {
        void success(String response);
        void error(int code, String msg);
    }
}
