/*
 * Base for the singleton REST clients. init builds a Retrofit instance from getBaseUrl and
 * getClientBuilder, then calls the subclass's setService, which reads the retrofit field, so
 * setRetrofit must run first. Subclasses build request maps with getParam or getBaseParam and pass
 * them to a Retrofit service that returns an Observable. They then apply schedulersTransformer,
 * map the Response through parseFun and subscribe. Network work runs on the io scheduler and
 * results are delivered on the Android main thread.
 */
package com.draralio.tech.provider.net.rest;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draralio.tech.provider.StethoHelper;
import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.params.CommonParam;
import com.draralio.tech.provider.net.rest.intercepter.BaseInterceptor;
import com.draralio.tech.provider.net.rest.intercepter.CommonInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络请求基类
 */
public abstract class AbstractRest {
    private static final String TAG = "AbstractRest";

    /**
     * Set by setRetrofit and null until init runs; every subclass's setService dereferences it.
     */
    public Retrofit retrofit;

    protected abstract void setService();

    /**
     * Order matters: setService creates the service from retrofit, so swapping these calls would
     * hit a null field.
     */
    protected void init() {
        setRetrofit();
        setService();
    }

    /**
     * 服务器地址
     *
     * @return
     */
    protected String getBaseUrl() {
        return Net.getNormalUrl();
    }

    /**
     * 初始化 retrofit
     *
     * @return
     */
    protected Retrofit setRetrofit() {
        // A lenient Gson lets the converter accept slightly malformed JSON instead of failing the
        // parse.
        String url = getBaseUrl();
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // The client comes from getClientBuilder, so a subclass that overrides it, as DynamicRest
        // does, changes timeouts and interceptors for all of its requests.
        return retrofit = new Retrofit.Builder()
                .client(getClientBuilder().build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(url)
                .build();
    }

    /**
     * 请求参数配置 params
     *
     * @return
     */
    protected OkHttpClient.Builder getClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // Application interceptors run in the order added: BaseInterceptor, then
        // CommonInterceptor, then logging. The Stetho interceptor is a network interceptor and
        // sits closer to the wire.
        builder.addInterceptor(new BaseInterceptor(null));
        builder.addInterceptor(new CommonInterceptor());
        HttpLoggingInterceptor logIntercepter = new HttpLoggingInterceptor();
        // NONE level keeps request and response bodies and headers out of the log.
        logIntercepter.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logIntercepter);
        //Stetho
        Interceptor stethoInterceptor=StethoHelper.getStethoInterceptor();
        // StethoHelper may return null; then no network interceptor is added.
        if(stethoInterceptor!=null)builder.addNetworkInterceptor(stethoInterceptor);
        // 设置可以重连
        builder.retryOnConnectionFailure(true);
        return builder;
    }

    /**
     * 解析 Entity
     *
     * @param response
     * @return
     * @throws Throwable
     */
    protected BaseEntity parseEntity(Response<? extends BaseEntity> response) throws Throwable {
        // Subclasses apply parseFun after observeOn(mainThread), so this normally logs the main
        // thread.
        Log.i(TAG, "Thread:" + Thread.currentThread().getName());
        // An error response with no body becomes a Throwable carrying the HTTP message. If both
        // body and errorBody are null, null is returned.
        if (response.body() == null && response.errorBody() != null)
            throw new Throwable(response.message());
        return response.body();
    }

    /**
     * Func1 cannot throw checked exceptions, so Exceptions.propagate wraps the Throwable and
     * RxJava delivers it to the subscriber's onError.
     */
    protected Func1<Response<? extends BaseEntity>, BaseEntity> parseFun = new Func1<Response<? extends BaseEntity>, BaseEntity>() {
        @Override
        public BaseEntity call(Response<? extends BaseEntity> response) {
            try {
                return parseEntity(response);
            } catch (Throwable e) {
                throw Exceptions.propagate(e);
            }
        }
    };

    /**
     * 设置 线程
     *
     * @return
     */
    protected Observable.Transformer schedulersTransformer() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                // subscribeOn(io) runs the call off the UI thread and unsubscribeOn(io) keeps
                // teardown there. observeOn(mainThread) moves every later operator, including
                // parseFun, and the subscriber onto the UI thread.
                return ((Observable) observable)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 类似 web，getParam("method"，method)
     *
     * @param params
     * @return
     */
    protected Map getParam(Map params) {
        // Common params go in first and caller entries overwrite keys with the same name. For
        // example, a caller 'id'=null replaces any common 'id' and then becomes ''. Entries are
        // put straight into the map that getParams returned.
        Map baseMap = getBaseParam();
        if (params != null) baseMap.putAll(params);
        // map.put 的时候，不准有 null
        for (Object o : baseMap.keySet()) {
            // Null values from either source become empty strings. Only values change, so no key
            // is added or removed while iterating.
            if (baseMap.get(o) == null) baseMap.put(o, "");
        }
        return baseMap;
    }

    /**
     * 类似 web，getParam("method"，method)
     *
     * @return
     */
    protected Map getBaseParam() {
        // Unlike getParam, this leaves null values as they are.
        Map baseMap = CommonParam.instance().getParams();
        return baseMap;
    }
}
