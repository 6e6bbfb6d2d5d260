/*
 * Sends channel-list and search-suggestion requests through a single shared AbstractRest client
 * resolved against Net.getNormalUrl(). Its client setup matches VideoRestV2: connect timeout,
 * report, base and common interceptors, a silent logging interceptor, optional Stetho, connection
 * retry and a 128-request dispatcher. Unlike the video client, neither call has a retryWhen step,
 * so a failed request reaches the subscriber without being resent.
 */
package com.draralio.tech.app.rest.other;

import com.draralio.tech.common.entity.RecommendCpChannelEntity;
import com.draralio.tech.app.entity.media.SearchResultEntity;
import com.draralio.tech.provider.StethoHelper;
import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.rest.AbstractRest;
import com.draralio.tech.provider.net.rest.intercepter.BaseInterceptor;
import com.draralio.tech.provider.net.rest.intercepter.CommonInterceptor;
import com.draralio.tech.provider.net.rest.intercepter.ReportInterceptor;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import rx.functions.Func1;

public class HowtosV2 extends AbstractRest {

    /**
     * Built once by instance(), which checks for null both before and inside the class lock.
     */
    private static HowtosV2 _instance;
    private HowtosService mService;

    public static HowtosV2 instance() {
        if (_instance == null)
            synchronized (HowtosV2.class) {
                if (_instance == null) {
                    _instance = new HowtosV2();
                }
            }
        return _instance;
    }

    private HowtosV2() {
        init();
    }

    @Override
    protected String getBaseUrl() {
        return Net.getNormalUrl();
    }

    @Override
    protected OkHttpClient.Builder getClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(new ReportInterceptor());
        builder.addInterceptor(new BaseInterceptor(null));
        builder.addInterceptor(new CommonInterceptor());
        // With Level.NONE this interceptor writes nothing to the log.
        builder.addInterceptor(new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.NONE));
        Interceptor stethoInterceptor = StethoHelper.getStethoInterceptor();
        if (stethoInterceptor != null) {
            builder.addNetworkInterceptor(stethoInterceptor);
        }
        builder.retryOnConnectionFailure(true);
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(128);
        builder.dispatcher(dispatcher);
        return builder;
    }

    @Override
    protected void setService() {
        mService = retrofit.create(HowtosService.class);
    }

    /**
     * The caller's raw map goes to getParam as is. parseFun's result is then cast to
     * SearchResultEntity, and a mismatch arrives as onError on the subscriber.
     */
    public void searchSuggestion(Map map, NSubscriber subscriber) {
        mService.searchSuggestion(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, SearchResultEntity>() {
                    @Override
                    public SearchResultEntity call(BaseEntity baseEntity) {
                        return (SearchResultEntity) baseEntity;
                    }
                })
                .subscribe(subscriber);
    }

    public void getCpChannels(NSubscriber<RecommendCpChannelEntity> subscriber) {
        // Passes null as the parameter map, so whatever getParam adds is all that is sent. There
        // is no cast step, so the subscriber receives parseFun's output directly.
        mService.getCpChannels(getParam(null))
                .compose(schedulersTransformer())
                .map(parseFun)
                .subscribe(subscriber);
    }
}
