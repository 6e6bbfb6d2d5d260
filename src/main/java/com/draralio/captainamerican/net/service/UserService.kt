/*
 * Retrofit interface for account and social actions: phone code, login, sign-up, third-party login
 * and password calls, profile read and edit, likes, follows, blocking, lists and stats. Each call
 * except the profile edit takes its parameters as a map. The map is sent as form fields on the
 * POSTs and as query parameters on the GETs. Two GETs take their path at call time through @Url,
 * and the profile edit is the only multipart request.
 */
package com.draralio.captainamerican.net.service

import com.draralio.captainamerican.net.entity.BaseEntity
import com.draralio.captainamerican.net.entity.LoginEntity
import com.draralio.captainamerican.net.entity.MobileCheckEntity
import com.draralio.captainamerican.net.entity.MusicListEntity
import com.draralio.captainamerican.net.entity.StatEntity
import com.draralio.captainamerican.net.entity.UserListEntity
import com.draralio.captainamerican.net.entity.VideoListEntity
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface UserService {

    @FormUrlEncoded
    @POST("user/phone/verifycode")
    fun getCode(@FieldMap map: Map<String, String?>): Call<BaseEntity>

    /**
     * Six calls return the same LoginEntity type: phone login, phone sign-up, third-party login,
     * profile read, profile change and lost password.
     */
    @FormUrlEncoded
    @POST("user/phone/login")
    fun loginUser(@FieldMap map: Map<String, String?>): Call<LoginEntity>

    @FormUrlEncoded
    @POST("user/phone/sign")
    fun registerUser(@FieldMap map: Map<String, String?>): Call<LoginEntity>

    @FormUrlEncoded
    @POST("user/third/login")
    fun thirdLoginUser(@FieldMap map: Map<String, String?>): Call<LoginEntity>

    @GET("user/profile")
    fun getUserInfo(@QueryMap map: Map<String, String?>): Call<LoginEntity>

    /**
     * Each non-null Part becomes its own section of the multipart body, and null entries are
     * skipped. Text values must therefore be built as parts too, since no field map is used here.
     */
    @Multipart
    @POST("user/profile/change")
    fun updateUserInfo(@Part params: List<MultipartBody.Part?>?): Call<LoginEntity>

    @FormUrlEncoded
    @POST("user/video/like")
    fun likeVideo(@FieldMap map: Map<String, String?>): Call<BaseEntity>

    @FormUrlEncoded
    @POST("user/audio/like")
    fun collectMusic(@FieldMap map: Map<String, String?>): Call<BaseEntity>

    @GET("user/audio/likelist")
    fun getCollectMusicList(@QueryMap map: Map<String, String?>): Call<MusicListEntity>

    @FormUrlEncoded
    @POST("user/other/like")
    fun followUser(@FieldMap map: Map<String, String?>): Call<BaseEntity>

    /**
     * The path is resolved against the base URL in place of a fixed path, so one method can reach
     * several user-list endpoints. A null path makes Retrofit throw when the request is built.
     */
    @GET
    fun getUserList(@Url path: String?, @QueryMap map: Map<String, String?>): Call<UserListEntity>

    @FormUrlEncoded
    @POST("user/other/block")
    fun blackUser(@FieldMap map: Map<String, String?>): Call<BaseEntity>

    @FormUrlEncoded
    @POST("user/passwd/lost")
    fun lostPassword(@FieldMap map: Map<String, String?>): Call<LoginEntity>

    @FormUrlEncoded
    @POST("user/passwd/change")
    fun changePassword(@FieldMap map: Map<String, String?>): Call<BaseEntity>

    /**
     * Unlike getUserList, this path is non-null, so Kotlin rejects a null before Retrofit sees it.
     */
    @GET
    fun getVideoList(@Url path: String, @QueryMap map: Map<String, String?>): Call<VideoListEntity>

    @GET("user/status")
    fun getStat(@QueryMap map: Map<String, String?>): Call<StatEntity>

    @FormUrlEncoded
    @POST("user/phone/check")
    fun checkUserPhone(@FieldMap map: Map<String, String?>): Call<MobileCheckEntity>

}
