/*
 * Retrofit endpoint that GETs any absolute URL and streams the response body rather than buffering
 * it.
 */
package com.draralio.tech.app.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RetrofitInterface {

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);
}
