/*
 * Retrofit calls for feedback: two form-encoded POSTs send a report and a question, and a GET goes
 * to any given URL and returns the raw body.
 */
package com.draralio.captainamerican.net.service

import com.draralio.captainamerican.net.entity.BaseEntity
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ReportService {

    @FormUrlEncoded
    @POST("feedback/report")
    fun reportUserOrVideo(@FieldMap map: Map<String, String?>): Call<BaseEntity>

    @FormUrlEncoded
    @POST("feedback/question")
    fun feedBack(@FieldMap map: Map<String, String?>): Call<BaseEntity>

    @GET
    fun report(@Url url: String?, @QueryMap map: Map<String, Any?>): Call<ResponseBody>

}
