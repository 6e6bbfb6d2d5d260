/*
 * Declares one Retrofit GET that returns a VideoListEntity from the channel-head endpoint, with
 * every parameter taken from the query map.
 */
package com.draralio.captainamerican.net.service

import com.draralio.captainamerican.net.entity.VideoListEntity
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface BeautyService {

    @GET("video/v2/spchannelhead")
    fun getBeautyList(@QueryMap map: Map<String, String?>): Call<VideoListEntity>

}
