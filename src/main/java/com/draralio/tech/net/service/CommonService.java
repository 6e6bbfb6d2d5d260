/*
 * Two GET endpoints with query-map parameters, each wrapped as an Observable of the Retrofit
 * Response; the relative paths resolve against the base URL the Retrofit instance was built with.
 */
package com.draralio.tech.net.service;

import com.draralio.tech.provider.net.entity.CheckEntity;
import com.draralio.tech.common.entity.InitEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * InitRest 在 Net.getImpUrl() 上只调 init，CommonRest 在默认地址上只调 stevejobs
 */
public interface CommonService {

    @GET("video/init")
    Observable<Response<InitEntity>> init(@QueryMap Map<String, String> queryMap);

    @GET("user/stevejobs")
    Observable<Response<CheckEntity>> stevejobs(@QueryMap Map<String, String> queryMap);
}
