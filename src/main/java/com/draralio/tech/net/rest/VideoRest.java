/*
 * Fetches play URLs, video details and related videos through VideoService, using its own base URL
 * and HTTP client instead of the inherited ones. All three request methods share one chain: a map
 * with the video id under id, a retry step on the raw service call, then the scheduler
 * transformer, parseFun and a cast to the expected entity. The caller's NSubscriber receives the
 * result. The instance is created lazily and shared.
 */
package com.draralio.tech.net.rest;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.provider.net.entity.media.PlayEntity;
import com.draralio.tech.provider.net.entity.media.VideoInfoEntity;
import com.draralio.tech.provider.net.rest.intercepter.BaseInterceptor;
import com.draralio.tech.provider.net.Net;
import com.draralio.tech.provider.net.rest.func.RetryWithDelayFunc;
import com.draralio.tech.provider.net.rest.intercepter.CommonInterceptor;
import com.draralio.tech.net.service.VideoService;
import com.draralio.tech.net.subscriber.NSubscriber;
import com.draralio.tech.provider.net.rest.AbstractRest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import rx.functions.Func1;

public class VideoRest extends AbstractRest {

    private static final String TAG = VideoRest.class.getSimpleName();
    private VideoService mService;
    private static VideoRest _instance;


    /**
     * Double-checked creation: the lock is entered only while _instance is null, and the second
     * check inside keeps a waiting thread from building another instance.
     */
    public static VideoRest instance() {
        if(_instance == null){
            synchronized (VideoRest.class){
                if(_instance == null){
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

    /**
     * Builds a separate client for the video endpoints. OkHttp runs application interceptors in
     * the order they are added, so the logger, added last, sees headers and params set by
     * BaseInterceptor and CommonInterceptor.
     */
    @Override
    protected OkHttpClient.Builder getClientBuilder() {
        OkHttpClient.Builder clientBuilder  = new OkHttpClient.Builder();
        // The 10 second limit applies only to opening the connection; read and write timeouts keep
        // OkHttp's defaults.
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(new BaseInterceptor(null));
        clientBuilder.addInterceptor(new CommonInterceptor());
        // Level.NONE makes this logger write nothing. Raising the level turns on request logging
        // for this client only.
        clientBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE));
        clientBuilder.retryOnConnectionFailure(true);
        Dispatcher dispatcher = new Dispatcher();
        // Allows up to 128 requests in flight at once on this client, double OkHttp's default of
        // 64. The per-host limit stays at its default.
        dispatcher.setMaxRequests(128);
        clientBuilder.dispatcher(dispatcher);
        return clientBuilder;
    }

    @Override
    protected void setService() {
        mService = retrofit.create(VideoService.class);
    }


    public void getPlayURL(String videoId, NSubscriber subscriber) {
        Map param = new HashMap<>();
        param.put("id", videoId);
        // retryWhen sits before compose and map, so a retry resubscribes to the network call
        // itself. A failure in parseFun or the cast is not retried and goes straight to onError.
        mService.playUrl(getParam(param)).retryWhen(new RetryWithDelayFunc(3,5)).compose(schedulersTransformer()).map(parseFun).map(new Func1<BaseEntity, PlayEntity>() {
            @Override
            public PlayEntity call(BaseEntity entityBase) {
                return (PlayEntity)entityBase;
            }
        }).subscribe(subscriber);
    }


    public void getVideoInfo(String videoId, NSubscriber subscriber){
        Map param = new HashMap<>();
        param.put("id", videoId);
        mService.videoInfo(getParam(param)).retryWhen(new RetryWithDelayFunc(3,5)).compose(schedulersTransformer())
                .map(parseFun).map(new Func1<BaseEntity, VideoInfoEntity>() {
            @Override
            public VideoInfoEntity call(BaseEntity entityBase) {
                return (VideoInfoEntity)entityBase;
            }
        }).subscribe(subscriber);

    }


    public void getRelatedVideos(String videoId, NSubscriber subscriber){
        Map<String, String> param = new HashMap<>();
        param.put("id", videoId);
        mService.relatedVideos(getParam(param)).retryWhen(new RetryWithDelayFunc(3,5)).compose(schedulersTransformer()).map(parseFun).map(new Func1<BaseEntity, MediaListEntity>() {
            @Override
            public MediaListEntity call(BaseEntity entityBase) {
                return (MediaListEntity)entityBase;
            }
        }).subscribe(subscriber);
    }

}
