/*
 * Retrofit interface of CP-related GET endpoints. Each takes a query map and returns an Observable
 * of the full Response. Its declared body type is the type CpRest later casts the parsed entity
 * to, so changing one without the other makes that cast fail in onError.
 */
package com.draralio.tech.app.rest.cp;

import com.draralio.tech.app.entity.cp.CpDetailEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.FollowInfoEntity;
import com.draralio.tech.provider.net.entity.RecommendCpEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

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
     * CpRest fills cp_id, is_del and referpage for this call and reads the body only as
     * BaseEntity.
     */
    @GET("user/v2/follow")
    Observable<Response<BaseEntity>> followCp(@QueryMap Map<String, String> queryMap);

    /**
     * Declares the same CpListEntity body as myFocus, so CpRest handles both with one cast type.
     */
    @GET("user/reccps")
    Observable<Response<CpListEntity>> getRecommendCps(@QueryMap Map<String, String> queryMap);


    /**
     * CpRest subscribes with a typed RecommendCpEntity subscriber and applies no extra cast.
     */
    @GET("video/recommendcp")
    Observable<Response<RecommendCpEntity>> recommendCp(@QueryMap Map<String, String> queryMap);

    /**
     * Called by CpRest with no caller parameters.
     */
    @GET("user/followinfo")
    Observable<Response<FollowInfoEntity>> getCpFollowInfo(@QueryMap Map<String, String> queryMap);


}
