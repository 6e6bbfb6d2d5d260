/*
 * Retrofit calls for video: three GETs return the hottest and similar feeds as VideoListEntity and
 * playback data as VideoPlayEntity, while a form-encoded POST deletes a video. Each takes its
 * parameters as a map.
 */
package com.draralio.captainamerican.net.service

import com.draralio.captainamerican.net.entity.BaseEntity
import com.draralio.captainamerican.net.entity.VideoListEntity
import com.draralio.captainamerican.net.entity.VideoPlayEntity
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface VideoService {

    @GET("feed/video/hotest")
    fun getVideoList(@QueryMap map: Map<String, String?>): Call<VideoListEntity>

    @GET("feed/video/similar")
    fun getSameList(@QueryMap map: Map<String, String?>): Call<VideoListEntity>

    @GET("video/play")
    fun getVideoPlay(@QueryMap map: Map<String, String?>): Call<VideoPlayEntity>

    @FormUrlEncoded
    @POST("video/delvideo")
    fun deleteVideo(@FieldMap map: Map<String, String?>): Call<BaseEntity>

}
