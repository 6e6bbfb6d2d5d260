/*
 * Retrofit interface with one form-encoded POST that sends the given map as form fields and emits
 * the raw response, wrapping an OssTokenEntity, as an RxJava Observable.
 */
package com.draralio.tech.provider.net.service.upload;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ReplyService {

    /**
     * 获取OSSToken
     */
    @FormUrlEncoded
    @POST("wenda/v2/getugctoken")
    Observable<Response<OssTokenEntity>> getOssToken(@FieldMap Map<String, String> map);
}
