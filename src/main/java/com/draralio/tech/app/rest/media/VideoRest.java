/*
 * Provides a shared client for video list requests against Net.getImpUrl(). Its OkHttp setup
 * matches RecommendRest except that logging is fixed at NONE. Methods pass parameters through
 * getParam, thread with schedulersTransformer, parse with parseFun, then cast to the concrete
 * entity. The second-level list and the album list retry the network call before threading.
 */
package com.draralio.tech.app.rest.media;

import com.draralio.tech.app.entity.media.SecondCategoryMediaEntity;
import com.draralio.tech.provider.StethoHelper;
import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.net.entity.media.LongVideoAlbumEntity;
import com.draralio.tech.provider.net.entity.media.MoreEntityList;
import com.draralio.tech.provider.net.rest.AbstractRest;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.rest.func.RetryWithDelayFunc;
import com.draralio.tech.provider.net.rest.intercepter.BaseInterceptor;
import com.draralio.tech.provider.net.rest.intercepter.CommonInterceptor;
import com.draralio.tech.provider.net.rest.intercepter.ReportInterceptor;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class VideoRest extends AbstractRest {

    private static VideoRest _instance;
    private VideoService mService;

    /**
     * Lazily builds the single instance, using a locked second null check against concurrent first
     * calls.
     */
    public static VideoRest instance() {
        if (_instance == null) {
            synchronized (VideoRest.class) {
                if (_instance == null) {
                    _instance = new VideoRest();
                }
            }
        }
        return _instance;
    }

    private VideoRest() {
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
        // At NONE the logger passes requests through without recording anything. Unlike
        // RecommendRest, there is no Log.isLoggable check to switch it on.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(loggingInterceptor);
        Interceptor stetho = StethoHelper.getStethoInterceptor();
        // The Stetho network interceptor is attached only when the helper returns a non-null one.
        if (stetho != null) builder.addNetworkInterceptor(stetho);
        builder.retryOnConnectionFailure(true);
        Dispatcher dispatcher = new Dispatcher();
        // Allows up to 128 concurrent requests in total instead of OkHttp's default of 64.
        dispatcher.setMaxRequests(128);
        builder.dispatcher(dispatcher);
        return builder;
    }

    @Override
    protected void setService() {
        mService = retrofit.create(VideoService.class);
    }

    /**
     * 二级频道
     */
    public void getSecondVideoList(Map<String, String> map, NFunc func, NSubscriber subscriber) {
        //合并参数
        mService.secondVideoList(getParam(map))
                //失败后延时重试
                .retryWhen(new RetryWithDelayFunc(3, 5))
                //添加线程调度
                .compose(schedulersTransformer())
                //添加数据解析
                .map(parseFun)
                //添加实际的数据转换
                .map(func == null ? new NFunc() : func)
                .map(baseMediaListEntity ->
                        (SecondCategoryMediaEntity) baseMediaListEntity
                )
                //添加最后订阅逻辑
                .subscribe(subscriber);
    }

    /**
     * Sends a single caller key; for example, id "9" yields id=9 plus getParam's additions. There
     * is no retry, and a parsed entity that is not a MoreEntityList ends in onError.
     */
    public void getMoreVideos(String id, NSubscriber subscriber) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        mService.moreVideo(getParam(map))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(baseMediaListEntity ->
                        (MoreEntityList) baseMediaListEntity)
                .subscribe(subscriber);
    }

    public void getLongVideoAlbumList(Map<String, String> map, NSubscriber subscriber) {
        // retryWhen precedes compose and parseFun, so only errors from the Retrofit call itself
        // are retried. A failed cast to LongVideoAlbumEntity reaches onError without a retry.
        mService.longVideoAlbumList(getParam(map))
                .retryWhen(new RetryWithDelayFunc(3, 5))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(baseEntity -> (LongVideoAlbumEntity) baseEntity)
                .subscribe(subscriber);
    }
}
