/*
 * Runs calls whose endpoint method and result type are picked at run time. dynamic hands the
 * method name, the params map and a type string to DynamicService.request, and subscribes the
 * caller's NSubscriber on the main thread. The client is built separately from the base one: it
 * leaves out CommonInterceptor and sets the dispatcher's concurrent request limit to 128. Params
 * are sent as given, with no common params merged and no parseFun step.
 */
package com.draralio.tech.provider.net.rest;

import com.draralio.tech.provider.StethoHelper;
import com.draralio.tech.provider.net.rest.intercepter.BaseInterceptor;
import com.draralio.tech.provider.net.service.DynamicService;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class DynamicRest extends AbstractRest{

    private static DynamicRest _instance;

    /**
     * Double-checked lazy creation; the private constructor runs init, so retrofit and mService
     * are ready when this returns.
     */
    public static DynamicRest instance() {
        if (_instance == null) {
            synchronized (DynamicRest.class) {
                if (_instance == null)
                    _instance = new DynamicRest();
            }
        }
        return _instance;
    }

    private DynamicService mService;

    private DynamicRest() {
        init();
    }

    /**
     * Same timeouts, BaseInterceptor, logging, Stetho and retry settings as the base builder, but
     * without CommonInterceptor.
     */
    @Override
    protected OkHttpClient.Builder getClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.addInterceptor(new BaseInterceptor(null));
        HttpLoggingInterceptor logIntercepter = new HttpLoggingInterceptor();
        logIntercepter.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(logIntercepter);
        //Stetho
        Interceptor stethoInterceptor=StethoHelper.getStethoInterceptor();
        if(stethoInterceptor!=null)builder.addNetworkInterceptor(stethoInterceptor);
        // 设置可以重连
        builder.retryOnConnectionFailure(true);

        // Each client gets its own Dispatcher, and setMaxRequests caps its concurrent calls at 128
        // across all hosts.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(128);
        builder.dispatcher(dispatcher);
        return builder;
    }


    @Override
    protected void setService() {
        mService = retrofit.create(DynamicService.class);
    }

    /**
     * 所有请求，只要返回的类型：BaseEntity
     * @param method api定义的方法名，同NET的method
     * @param params 方法参数
     * @param t 请求返回值类型,BaseEntity的子类
     */

    public void dynamic(String method,Map params,String t,NSubscriber subscriber){
        // A null map becomes an empty HashMap so the service always gets a map. The subscriber
        // receives the raw emission, with no parseFun unwrapping.
        params = params == null ? new HashMap() : params;
        mService.request(method,params,t)
                .compose(schedulersTransformer())
                .subscribe(subscriber);
    }
}
