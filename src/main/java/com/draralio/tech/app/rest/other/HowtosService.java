/*
 * Retrofit GET endpoints for the channel list and search suggestions; each takes its parameters as
 * a query map and emits the full Response wrapped in an Observable.
 */
package com.draralio.tech.app.rest.other;

import com.draralio.tech.common.entity.RecommendCpChannelEntity;
import com.draralio.tech.app.entity.media.SearchResultEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface HowtosService {

    @GET("video/channels")
    Observable<Response<RecommendCpChannelEntity>> getCpChannels(@QueryMap Map<String, String> param);

    @GET("search/suggestions")
    Observable<Response<SearchResultEntity>> searchSuggestion(@QueryMap Map<String, String> param);

}
