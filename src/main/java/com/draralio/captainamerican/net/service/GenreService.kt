/*
 * Retrofit GETs for genres: one returns the list of music genres, the other the tracks of a genre
 * as a MusicListEntity, both taking all parameters as a query map.
 */
package com.draralio.captainamerican.net.service

import com.draralio.captainamerican.net.entity.MusicGenreListEntity
import com.draralio.captainamerican.net.entity.MusicListEntity
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface GenreService {

    @GET("genre/genrelist")
    fun getMusicGenreList(@QueryMap map: Map<String, String?>): Call<MusicGenreListEntity>

    @GET("genre/audiolist")
    fun getGenreMusicList(@QueryMap map: Map<String, String?>): Call<MusicListEntity>

}
