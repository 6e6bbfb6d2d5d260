/*
 * Retrofit interface for two GET endpoints, each sending a query map and returning the whole
 * Retrofit Response as an RxJava 1 Observable. CommonRest uses only stevejobs, and InitRest uses
 * only init.
 */
package com.draralio.tech.app.rest.common;

import com.draralio.tech.provider.net.entity.CheckEntity;
import com.draralio.tech.provider.net.entity.InitEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CommonService {

    @GET("video/init")
    Observable<Response<InitEntity>> init(@QueryMap Map<String, String> queryMap);

    @GET("user/stevejobs")
    Observable<Response<CheckEntity>> stevejobs(@QueryMap Map<String, String> queryMap);
}
