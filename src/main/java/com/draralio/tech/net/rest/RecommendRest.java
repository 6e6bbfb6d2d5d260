/*
 * Singleton for RecommendService calls, sent to the base URL from Net.getImpUrl through an OkHttp
 * client this class configures itself. All three calls follow getParam, schedulersTransformer,
 * parseFun and then an NFunc step, using the caller's func or a new NFunc when func is null.
 * getRecommendTop alone retries the network call through RetryWithDelayFunc before the rest of the
 * pipeline.
 */
package com.draralio.tech.net.rest;

import com.draralio.tech.provider.net.rest.intercepter.BaseInterceptor;
import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.rest.func.RetryWithDelayFunc;
import com.draralio.tech.provider.net.rest.intercepter.CommonInterceptor;
import com.draralio.tech.net.service.RecommendService;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.provider.net.rest.AbstractRest;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class RecommendRest extends AbstractRest {
    private static RecommendRest _instance = null;
    private static final String TAG = RecommendRest.class.getSimpleName();
    private RecommendService mService;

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
        // Same base URL as InitRest, so both differ from the classes that keep the inherited
        // getBaseUrl.
        return Net.getImpUrl();
    }

    @Override
    protected OkHttpClient.Builder getClientBuilder() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Only the connect timeout is set, so reads and writes keep OkHttp's 10-second defaults,
        // shorter than the 30 seconds DynamicRest allows.
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);

        // Interceptors run in the order added: BaseInterceptor, then CommonInterceptor, then the
        // logger, which sees the request after both have run.
        clientBuilder.addInterceptor(new BaseInterceptor(null));
        clientBuilder.addInterceptor(new CommonInterceptor());
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        clientBuilder.addInterceptor(loggingInterceptor);

        clientBuilder.retryOnConnectionFailure(true);
        Dispatcher dispatcher = new Dispatcher();
        // Raises OkHttp's default of 64 concurrent requests to 128, the same cap DynamicRest uses.
        dispatcher.setMaxRequests(128);
        clientBuilder.dispatcher(dispatcher);

        return clientBuilder;
    }

    @Override
    protected void setService() {
        mService = retrofit.create(RecommendService.class);
    }

    public void getRecommendTail(Map param, NFunc func, NSubscriber subscriber) {
        // When func is null, a new NFunc is made on each call, so the map stage always runs.
        mService.recommendTail(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(func == null ? new NFunc() : func)
                .subscribe(subscriber);
    }

    public void getChannelMedia(Map<String, String> param, NFunc func, NSubscriber subscriber) {
        // Runs the same four stages as getRecommendTail. Here param is typed Map<String, String>,
        // but it goes through the same getParam.
        mService.channelHead(getParam(param))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(func == null ? new NFunc() : func)
                .subscribe(subscriber);
    }

    public void getRecommendTop(Map<String, String> param, NFunc func, NSubscriber subscriber) {
        // retryWhen sits before compose and parseFun, so it resubscribes only the raw service
        // call. Errors thrown by parseFun or func are not retried and go straight to the
        // subscriber.
        mService.recommendTop(getParam(param))
                .retryWhen(new RetryWithDelayFunc(3, 5))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(func == null ? new NFunc() : func)
                .subscribe(subscriber);
    }
}
