/*
 * Retrofit declarations for two GET endpoints that send every entry of the given map as a query
 * parameter; each returns an rx Observable of the full Retrofit Response, so callers see the HTTP
 * status as well as the parsed body.
 */
package com.draralio.tech.net.service;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.common.entity.ChannelListEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ChannelService {

    /**
     * 我的频道
     */
    @GET("user/v4/mychannels")
    Observable<Response<ChannelListEntity>> getChannels(@QueryMap Map<String, String> params);

    /**
     * 选择频道，只返回 BaseEntity
     */
    @GET("user/selectchannel")
    Observable<Response<BaseEntity>> selectChannel(@QueryMap Map<String, String> params);
}
