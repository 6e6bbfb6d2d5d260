/*
 * Declares Retrofit calls that take a full or relative URL per request and return the raw body;
 * GET sends the map as query parameters, POST as a form-encoded body.
 */
package com.zentanex.net

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface CommonService {
  @GET
  fun getData(
    @Url path: String,
    @QueryMap map: Map<String, String>
  ): Call<ResponseBody>

  @POST
  @FormUrlEncoded
  fun postData(
    @Url path: String,
    @FieldMap map: Map<String, String>
  ): Call<ResponseBody>
}
