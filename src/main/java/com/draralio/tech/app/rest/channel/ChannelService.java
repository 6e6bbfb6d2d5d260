/*
 * Retrofit declarations for the three channel GET endpoints. Each sends the map's entries as query
 * parameters and returns the raw Response in an Observable; selectChannel's body is read only as a
 * BaseEntity.
 */
package com.draralio.tech.app.rest.channel;

import com.draralio.tech.app.entity.channel.ChannelBlockEntity;
import com.draralio.tech.app.entity.channel.ChannelListEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ChannelService {
    @GET("user/v4/mychannels")
    Observable<Response<ChannelListEntity>> getChannels(@QueryMap Map<String, String> params);

    @GET("user/selectchannel")
    Observable<Response<BaseEntity>> selectChannel(@QueryMap Map<String, String> params);

    @GET("video/channelblock")
    Observable<Response<ChannelBlockEntity>> getDailyChoice(@QueryMap Map<String, String> params);

}
