/*
 * Retrofit calls for publishing video: one form-encoded POST returns an OssTokenEntity, and
 * another returns a ReleaseVideoEntity. Both send only form fields and no file body.
 */
package com.draralio.captainamerican.net.service

import com.draralio.captainamerican.net.entity.OssTokenEntity
import com.draralio.captainamerican.net.entity.ReleaseVideoEntity
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UploadService {

    @FormUrlEncoded
    @POST("video/getugctoken")
    fun getOssToken(@FieldMap map: Map<String, String?>): Call<OssTokenEntity>

    @FormUrlEncoded
    @POST("video/addvideo")
    fun releaseVideo(@FieldMap map: Map<String, String?>): Call<ReleaseVideoEntity>

}
