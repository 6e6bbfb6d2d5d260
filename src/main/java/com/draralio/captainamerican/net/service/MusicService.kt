/*
 * Retrofit calls for audio: two GETs return MusicListEntity pages for the hottest feed and for a
 * search, and a form-encoded POST sends upload details.
 */
package com.draralio.captainamerican.net.service

import com.draralio.captainamerican.net.entity.BaseEntity
import com.draralio.captainamerican.net.entity.MusicListEntity
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface MusicService {

    @GET("feed/audio/hotest")
    fun getMusicList(@QueryMap map: Map<String, String?>): Call<MusicListEntity>

    @GET("audio/search")
    fun getSearchList(@QueryMap map: Map<String, String?>): Call<MusicListEntity>

    /**
     * No multipart body here, so no file bytes travel with this request; only the map's entries
     * are sent, as form fields.
     */
    @FormUrlEncoded
    @POST("audio/upload")
    fun uploadMusic(@FieldMap map: Map<String, String?>): Call<BaseEntity>

}
