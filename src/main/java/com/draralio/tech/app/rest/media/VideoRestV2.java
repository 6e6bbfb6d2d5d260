/*
 * Fetches video data (play address, detail, related list) through Retrofit, using a single shared
 * client built on AbstractRest. The constructor calls the inherited init(), and this class
 * supplies the base URL, the OkHttp client setup and the service object through its three
 * overrides. Each public call puts the id under "id" and passes the map through getParam. It then
 * retries via RetryWithDelayFunc, applies schedulersTransformer and parses with parseFun, then
 * runs an optional caller NFunc. Finally it casts to the endpoint's entity for the subscriber.
 */
package com.draralio.tech.app.rest.media;

import com.draralio.tech.provider.StethoHelper;
import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.provider.net.entity.media.PlayEntity;
import com.draralio.tech.provider.net.entity.media.VideoInfoEntity;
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

import rx.functions.Func1;

public class VideoRestV2 extends AbstractRest{

    /**
     * Created lazily by instance(). The outer null check skips the lock once the object exists,
     * and the inner one stops two threads that both saw null from each building one.
     */
    private static VideoRestV2 _instance;
    /**
     * Assigned only in setService, so it stays null until that override has run.
     */
    private VideoService mService;

    public static VideoRestV2 instance(){
        if(_instance == null)
            synchronized (VideoRestV2.class){
                if(_instance == null){
                    _instance = new VideoRestV2();
                }
            }
        return _instance;
    }
    /**
     * Private, so instance() is the only way to obtain an object.
     */
    private VideoRestV2(){
        init();
    }

    @Override
    protected String getBaseUrl() {
        return Net.getImpUrl();
    }

    @Override
    protected OkHttpClient.Builder getClientBuilder(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors added with addInterceptor run in the order added, before a connection is
        // opened. The report, base and common interceptors therefore see each request in that
        // order, ahead of the logging interceptor.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(new ReportInterceptor());
        builder.addInterceptor(new BaseInterceptor(null));
        builder.addInterceptor(new CommonInterceptor());
        // NONE level keeps request and response bodies and headers out of the log.
        builder.addInterceptor(new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.NONE));
        // Stetho is attached as a network interceptor, so it sees the request as sent on the
        // connection. When the helper returns null, it is skipped.
        Interceptor stethoInterceptor = StethoHelper.getStethoInterceptor();
        if (stethoInterceptor != null) {
            builder.addNetworkInterceptor(stethoInterceptor);
        }
        builder.retryOnConnectionFailure(true);
        // A dedicated dispatcher raises the total concurrent request cap to 128, while the
        // per-host cap keeps the OkHttp default.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(128);
        builder.dispatcher(dispatcher);
        return builder;
    }

    @Override
    protected void setService() {
        mService = retrofit.create(VideoService.class);
    }

    /**
     * 获取视频播放地址
     */
    public void getPlayURL(String vid, NFunc func, NSubscriber subscriber) {
        Map<String, String> param = new HashMap<>();
        param.put("id", vid);

        // retryWhen sits before compose, so a retry resubscribes to the Retrofit call and sends
        // the request again. A new NFunc takes the place of a null func, so the chain always has
        // the same steps. If the value reaching the cast is not a PlayEntity, map turns the
        // ClassCastException into onError on the subscriber.
        mService.playUrl(getParam(param))
                .retryWhen(new RetryWithDelayFunc(3, 5))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(func == null ? new NFunc<BaseEntity, BaseEntity>() : func)
                .map(new Func1<BaseEntity, PlayEntity>() {
                    @Override
                    public PlayEntity call(BaseEntity baseEntity) {
                        return (PlayEntity) baseEntity;
                    }
                })
                .subscribe(subscriber);
    }

    public void getVideoInfo(String id, NSubscriber subscriber) {
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        // Same chain as getPlayURL but without a caller NFunc step, so parseFun's result goes
        // straight to the cast.
        mService.videoInfo(getParam(param))
                .retryWhen(new RetryWithDelayFunc(3, 5))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(new Func1<BaseEntity, VideoInfoEntity>() {
                    @Override
                    public VideoInfoEntity call(BaseEntity baseEntity) {
                        return (VideoInfoEntity) baseEntity;
                    }
                })
                .subscribe(subscriber);
    }

    public void getRelatedVideos(String id, NFunc func, NSubscriber subscriber) {
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        // Mirrors getPlayURL, including the optional NFunc, but ends in a cast to MediaListEntity.
        mService.relatedVideos(getParam(param))
                .retryWhen(new RetryWithDelayFunc(3, 5))
                .compose(schedulersTransformer())
                .map(parseFun)
                .map(func == null ? new NFunc<BaseEntity, BaseEntity>() : func)
                .map(new Func1<BaseEntity, MediaListEntity>() {
                    @Override
                    public MediaListEntity call(BaseEntity baseEntity) {
                        return (MediaListEntity) baseEntity;
                    }
                })
                .subscribe(subscriber);
    }
}
