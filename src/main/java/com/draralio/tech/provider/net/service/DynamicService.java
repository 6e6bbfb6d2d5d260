package com.draralio.tech.provider.net.service;

import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 任意地址的请求（如埋点上报），地址由调用方给全
 */
public interface DynamicService {

    /**
     * @param url          完整地址
     * @param params       请求参数，原样放在 url 上
     * @param cacheControl Cache-Control 请求头，空串表示不指定
     */
    @GET
    Observable<BaseEntity> request(@Url String url, @QueryMap Map<String, String> params, @Header("Cache-Control") String cacheControl);
}
