/*
 * Declares the Retrofit GET endpoints for video data. Each method sends its map as query
 * parameters and returns an Observable of the whole Response, so the caller receives the status
 * and headers along with the parsed body.
 */
package com.draralio.tech.app.rest.media;

import com.draralio.tech.app.entity.media.SecondCategoryMediaEntity;
import com.draralio.tech.provider.net.entity.media.LongVideoAlbumEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;
import com.draralio.tech.provider.net.entity.media.MoreEntityList;
import com.draralio.tech.provider.net.entity.media.PlayEntity;
import com.draralio.tech.provider.net.entity.media.VideoInfoEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface VideoService {

    /**
     * playUrl, videoInfo and relatedVideos are the three endpoints VideoRestV2 calls. Their paths
     * resolve against the base URL of the Retrofit instance that creates this service.
     */
    @GET("video/play")
    Observable<Response<PlayEntity>> playUrl(@QueryMap Map<String, String> param);

    @GET("video/detail")
    Observable<Response<VideoInfoEntity>> videoInfo(@QueryMap Map<String, String> param);

    @GET("video/relate")
    Observable<Response<MediaListEntity>> relatedVideos(@QueryMap Map<String, String> param);

    @GET("video/videolist")
    Observable<Response<SecondCategoryMediaEntity>> secondVideoList(@QueryMap Map<String, String> param);

    @GET("video/mediaepisode")
    Observable<Response<LongVideoAlbumEntity>> longVideoAlbumList(@QueryMap Map<String, String> param);

    @GET("video/v2/onemore")
    Observable<Response<MoreEntityList>> moreVideo(@QueryMap Map<String, String> param);
}
