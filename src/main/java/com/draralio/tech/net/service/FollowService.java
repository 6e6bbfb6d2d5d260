/*
 * Declares five GET endpoints with query-map parameters. Each path, return type and method name
 * matches a method in CpService, so both interfaces call the same server routes.
 */
package com.draralio.tech.net.service;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.common.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.common.entity.RecommendCpChannelEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 关注相关接口，与 CpService 中的同名接口地址相同
 */
public interface FollowService {

    /**
     * 获取用户关注的CP列表
     */
    @GET("user/myfocus")
    Observable<Response<CpListEntity>> myFocus(@QueryMap Map<String, String> queryMap);

    /**
     * 获取已关注CP的更新视频列表
     */
    @GET("video/followupdate")
    Observable<Response<MediaListEntity>> myFollowsUpdate(@QueryMap Map<String, String> queryMap);

    /**
     * Matches CpService.getRecommendCps in path and model.
     */
    @GET("user/reccps")
    Observable<Response<CpListEntity>> getRecommendCps(@QueryMap Map<String, String> queryMap);

    /**
     * Parsed as RecommendCpChannelEntity, the same model CpService uses for this path.
     */
    @GET("video/channels")
    Observable<Response<RecommendCpChannelEntity>> getCpChannels(@QueryMap Map<String, String> queryMap);

    /**
     * 关注／取消关注，is_del 区分
     */
    @GET("user/v2/follow")
    Observable<Response<BaseEntity>> followCp(@QueryMap Map<String, String> queryMap);
}
