/*
 * Retrofit GET declarations for the top, tail and channel-head recommendation lists; each sends
 * the caller's map as URL query parameters and emits the full HTTP response, so the subscriber
 * must check its status.
 */
package com.draralio.tech.net.service;

import com.draralio.tech.common.entity.ChannelMediaListEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 推荐接口，都返回 ChannelMediaListEntity，再由调用方的 NFunc 转换
 */
public interface RecommendService {

    @GET("video/v3/top")
    Observable<Response<ChannelMediaListEntity>> recommendTop(@QueryMap Map<String, String> queryMap);

    @GET("video/v3/tail")
    Observable<Response<ChannelMediaListEntity>> recommendTail(@QueryMap Map<String, String> queryMap);

    @GET("video/v2/channelhead")
    Observable<Response<ChannelMediaListEntity>> channelHead(@QueryMap Map<String, String> queryMap);
}
