/*
 * Wraps one shared OkHttp client with 60-second connect, read and write timeouts, and sends
 * asynchronous GET requests through it, either for a byte range of a file or for the whole
 * resource. No result comes back from these methods; responses and failures reach the caller's
 * Callback on OkHttp's worker threads.
 */
package com.draralio.tech.download.util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {


    private final static long CONNECT_TIMEOUT = 60;
    private final static long READ_TIMEOUT    = 60;
    private final static long WRITE_TIMEOUT   = 60;
    private OkHttpClient mOkHttpClient;
    private static HttpUtil mInstance;


    public HttpUtil(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        mOkHttpClient = builder.build();
    }


    /**
     * HTTP ranges include both ends, so start 0 and end 99 asks for 100 bytes.
     */
    public void downloadFileByRange(String url,long start,long end,Callback callback) throws IOException {

        Request request = new Request.Builder()
                .header("RANGE", "bytes=" + start + "-" + end)
                .url(url)
                .build();
        doAsync(request,callback);
    }



    /**
     * Sends a plain GET; reading the length from the response is left to the callback.
     */
    public void getContentLength(String url, Callback callback) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        doAsync(request,callback);
    }


    private void doAsync(Request request,Callback callback)throws IOException{
        mOkHttpClient.newCall(request).enqueue(callback);
    }


    private Response doSync(Request request) throws IOException {
        return mOkHttpClient.newCall(request).execute();
    }



    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static HttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtil();
                }
            }
        }
        return mInstance;
    }

}
