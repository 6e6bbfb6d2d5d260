/*
 * Retrofit GET declarations for creator-related endpoints, all taking a query map and returning an
 * Observable of the Retrofit Response. Five methods repeat the paths and return types found in
 * FollowService, so a change to one of those endpoints must be made in both interfaces.
 */
package com.draralio.tech.net.service;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.common.entity.CpDetailEntity;
import com.draralio.tech.common.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.common.entity.RecommendCpChannelEntity;
import com.draralio.tech.common.entity.RecommendCpEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * CP 相关接口；CpRest 把解析结果转成这里声明的类型
 */
public interface CpService {

    /**
     * 申请成为创作者
     */
    @GET("author/iamcp")
    Observable<Response<BaseEntity>> cpClaim(@QueryMap Map<String, String> queryMap);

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
     * 获取CP详情信息
     */
    @GET("video/cpinfo")
    Observable<Response<CpDetailEntity>> cpInfoDetail(@QueryMap Map<String, String> queryMap);

    /**
     * 获取CP所在页面的视频数据列表
     */
    @GET("video/cpvideos")
    Observable<Response<MediaListEntity>> cpVideos(@QueryMap Map<String, String> queryMap);

    /**
     * 关注／取消关注，is_del 区分
     */
    @GET("user/v2/follow")
    Observable<Response<BaseEntity>> followCp(@QueryMap Map<String, String> queryMap);

    /**
     * Returns the same CpListEntity type as myFocus, so both lists parse through one model.
     */
    @GET("user/reccps")
    Observable<Response<CpListEntity>> getRecommendCps(@QueryMap Map<String, String> queryMap);

    /**
     * Parsed into RecommendCpEntity, unlike the CpListEntity returned by getRecommendCps.
     */
    @GET("video/recommendcp")
    Observable<Response<RecommendCpEntity>> recommendCp(@QueryMap Map<String, String> queryMap);

    /**
     * Same path and model as FollowService.getCpChannels.
     */
    @GET("video/channels")
    Observable<Response<RecommendCpChannelEntity>> getCpChannels(@QueryMap Map<String, String> queryMap);
}
