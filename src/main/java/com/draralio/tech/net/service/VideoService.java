/*
 * Retrofit GET declarations for a video's play address, its detail and its related list; each
 * sends the caller's map as query parameters and emits the whole HTTP response for the subscriber
 * to check.
 */
package com.draralio.tech.net.service;

import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.provider.net.entity.media.PlayEntity;
import com.draralio.tech.provider.net.entity.media.VideoInfoEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 视频接口，VideoRest 在 Net.getImpUrl() 上创建
 */
public interface VideoService {

    @GET("video/play")
    Observable<Response<PlayEntity>> playUrl(@QueryMap Map<String, String> param);

    @GET("video/detail")
    Observable<Response<VideoInfoEntity>> videoInfo(@QueryMap Map<String, String> param);

    @GET("video/relate")
    Observable<Response<MediaListEntity>> relatedVideos(@QueryMap Map<String, String> param);
}
