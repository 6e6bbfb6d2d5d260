/*
 * Provides a shared client for the recommend and channel feed requests against Net.getImpUrl(),
 * using its own OkHttp setup. Each method passes parameters through getParam, threads the stream
 * with schedulersTransformer and parses it with parseFun. It then applies the caller's NFunc, or a
 * new default NFunc when null, before the subscriber runs. Only getRecommendHead also retries the
 * network call.
 */
package com.draralio.tech.app.rest.media;

import com.draralio.tech.provider.StethoHelper;
import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.net.rest.AbstractRest;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.rest.func.RetryWithDelayFunc;
import com.draralio.tech.provider.net.rest.intercepter.BaseInterceptor;
import com.draralio.tech.provider.net.rest.intercepter.CommonInterceptor;
import com.draralio.tech.provider.net.rest.intercepter.ReportInterceptor;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class RecommendRest extends AbstractRest {

    private static RecommendRest _instance;
    private RecommendService mService;

    /**
     * Lazily creates the one instance; the locked second null check prevents duplicate creation by
     * racing threads.
     */
    public static RecommendRest instance() {
        if (_instance == null) {
            synchronized (RecommendRest.class) {
                if (_instance == null) {
                    _instance = new RecommendRest();
                }
            }
        }
        return _instance;
    }

    private RecommendRest() {
        init();
    }

    @Override
    protected String getBaseUrl() {
        return Net.getImpUrl();
    }

    @Override
    protected OkHttpClient.Builder getClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.addInterceptor(new ReportInterceptor());
        builder.addInterceptor(new BaseInterceptor(null));
        builder.addInterceptor(new CommonInterceptor());
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies, only when the OkHttp tag is set to
        // DEBUG on the device; otherwise nothing is logged.
        loggingInterceptor.setLevel(Log.isLoggable("OkHttp", Log.DEBUG)
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(loggingInterceptor);
        Interceptor stetho = StethoHelper.getStethoInterceptor();
        // Stetho is attached as a network interceptor only when the helper returns one; a null
        // return simply skips it.
        if (stetho != null) builder.addNetworkInterceptor(stetho);
        builder.retryOnConnectionFailure(true);
        Dispatcher dispatcher = new Dispatcher();
        // Raises the overall concurrent-request cap from OkHttp's default of 64 to 128; the
        // per-host limit stays at its default.
        dispatcher.setMaxRequests(128);
        builder.dispatcher(dispatcher);
        return builder;
    }

    @Override
    protected void setService() {
        mService = retrofit.create(RecommendService.class);
    }

    public void getRecommendTail(Map map, NFunc func, NSubscriber subscriber) {
        // The caller's func is applied after parseFun, so it receives the parsed entity, not the
        // Response. Passing null falls back to a fresh NFunc on each call.
        mService.recommendTail(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(func == null ? new NFunc() : func)
                .subscribe(subscriber);
    }


    /**
     * Same pipeline as getChannelTail, with no retry, unlike getRecommendHead.
     */
    public void getChannelHead(Map<String, String> map, NFunc func, NSubscriber subscriber) {
        //合并参数
        mService.channelHead(getParam(map))
                //添加线程调度
                .compose(schedulersTransformer())
                //添加数据解析
                .map(parseFun)
                //添加实际的数据转换
                .map(func == null ? new NFunc() : func)
                //添加最后订阅逻辑
                .subscribe(subscriber);
    }

    public void getChannelTail(Map<String, String> map, NFunc func, NSubscriber subscriber) {
        //合并参数
        mService.channelTail(getParam(map))
                //添加线程调度
                .compose(schedulersTransformer())
                //添加数据解析
                .map(parseFun)
                //添加实际的数据转换
                .map(func == null ? new NFunc() : func)
                //添加最后订阅逻辑
                .subscribe(subscriber);
    }


    /**
     * retryWhen sits before compose and parseFun, so only errors the Retrofit observable emits,
     * such as I/O failures, cause a resubscription. A non-2xx reply arrives as a Response, not an
     * error. Failures in parsing or func go straight to the subscriber.
     */
    public void getRecommendHead(Map<String, String> map, NFunc func, NSubscriber subscriber) {
        //合并参数
        mService.recommendHead(getParam(map))
                //失败后延时重试
                .retryWhen(new RetryWithDelayFunc(3, 5))
                //添加线程调度
                .compose(schedulersTransformer())
                //添加数据解析
                .map(parseFun)
                //添加实际的数据转换
                .map(func == null ? new NFunc() : func)
                //添加最后订阅逻辑
                .subscribe(subscriber);
    }

}
