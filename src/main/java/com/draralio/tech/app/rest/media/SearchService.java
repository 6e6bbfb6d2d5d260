/*
 * Retrofit interface for search-related GET requests. Each takes a query map and returns an
 * Observable of the full Response, and SearchRest casts the parsed entity to the declared body
 * type. The share endpoint lives under video/, not search/.
 */
package com.draralio.tech.app.rest.media;

import com.draralio.tech.app.entity.media.SearchResultEntity;
import com.draralio.tech.app.entity.media.SearchShareMediaListEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface SearchService {

    /**
     * 搜索视频
     */
    @GET("search/video")
    Observable<Response<MediaListEntity>> searchVideo(@QueryMap Map<String, String> queryMap);

    /*搜索分享*/
    @GET("video/h5share")
    Observable<Response<SearchShareMediaListEntity>> searchH5Share(@QueryMap Map<String, String> queryMap);

    /**
     * 搜索标签
     */
    @GET("search/tag")
    Observable<Response<MediaListEntity>> searchTag(@QueryMap Map<String, String> queryMap);

    /**
     * 搜索作者/Cp
     */
    @GET("search/author")
    Observable<Response<CpListEntity>> searchAuthor(@QueryMap Map<String, String> queryMap);


    /**
     * Body type SearchResultEntity; SearchRest's searchHotword casts to exactly this type.
     */
    @GET("search/hotword")
    Observable<Response<SearchResultEntity>> searchHotword(@QueryMap Map<String, String> queryMap);

}
