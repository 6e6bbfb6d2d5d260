/*
 * Retrofit interface for the head and tail feed requests of the v3 recommend and v2 channel paths.
 * All four declare ChannelMediaListEntity as the body, and RecommendRest parses it and passes it
 * to an NFunc.
 */
package com.draralio.tech.app.rest.media;

import com.draralio.tech.app.entity.media.ChannelMediaListEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface RecommendService {

    /**
     * Of the four requests, only this one is retried by RecommendRest.
     */
    @GET("video/v3/head")
    Observable<Response<ChannelMediaListEntity>> recommendHead(@QueryMap Map<String, String> queryMap);

    @GET("video/v3/tail")
    Observable<Response<ChannelMediaListEntity>> recommendTail(@QueryMap Map<String, String> queryMap);

    @GET("video/v2/channelhead")
    Observable<Response<ChannelMediaListEntity>> channelHead(@QueryMap Map<String, String> queryMap);

    @GET("video/v2/channeltail")
    Observable<Response<ChannelMediaListEntity>> channelTail(@QueryMap Map<String, String> queryMap);

}
