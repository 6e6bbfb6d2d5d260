/*
 * Singleton that sends a request to a URL chosen on each call through DynamicService. It runs on
 * an OkHttp client this class builds itself by overriding getClientBuilder. Unlike the other rest
 * classes, dynamic skips parseFun, so the subscriber receives the service's raw result after only
 * the scheduler transform.
 */
package com.draralio.tech.net.rest;

import com.draralio.tech.provider.net.rest.intercepter.BaseInterceptor;
import com.draralio.tech.provider.net.service.DynamicService;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.provider.net.rest.AbstractRest;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class DynamicRest extends AbstractRest {
    private static DynamicRest _instance = null;
    private DynamicService mService;

    public static DynamicRest instance() {
        if (_instance == null) {
            synchronized (DynamicRest.class) {
                if (_instance == null) {
                    _instance = new DynamicRest();
                }
            }
        }

        return _instance;
    }

    private DynamicRest() {
        init();
    }

    @Override
    protected OkHttpClient.Builder getClientBuilder() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Connecting gives up after 10 seconds. Reads and writes each allow up to 30 seconds of
        // inactivity.
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30L, TimeUnit.SECONDS);

        // Added before the logger, so any change BaseInterceptor makes to the request is already
        // in place when the logger sees it.
        clientBuilder.addInterceptor(new BaseInterceptor(null));

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // NONE level keeps request and response bodies and headers out of the log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        clientBuilder.addInterceptor(loggingInterceptor);

        clientBuilder.retryOnConnectionFailure(true);
        Dispatcher dispatcher = new Dispatcher();
        // OkHttp's Dispatcher allows 64 concurrent requests by default. This raises the cap to
        // 128, while the per-host limit keeps its default.
        dispatcher.setMaxRequests(128);
        clientBuilder.dispatcher(dispatcher);

        return clientBuilder;
    }

    @Override
    protected void setService() {
        mService = retrofit.create(DynamicService.class);
    }

    public void dynamic(String url, Map params, String cacheControl, NSubscriber subscriber) {
        // url, params and cacheControl go to the service as given, without the getParam step the
        // other classes use.
        mService.request(url, params, cacheControl)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }
}
