package com.draralio.tech.net.service;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.common.entity.CategoryListEntity;
import com.draralio.tech.provider.net.entity.media.MediaListEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 分类接口，CategoryRest 把解析结果再转成这里声明的类型
 */
public interface CategoryService {

    /**
     * 我的分类
     */
    @GET("user/mycategory")
    Observable<Response<CategoryListEntity>> mycategory(@QueryMap Map<String, String> queryMap);

    /**
     * 选择分类，只返回 BaseEntity
     */
    @GET("user/selectcategory")
    Observable<Response<BaseEntity>> selectCategory(@QueryMap Map<String, String> queryMap);

    /**
     * 推荐历史
     */
    @GET("video/recommendhistory")
    Observable<Response<MediaListEntity>> recommendHistory(@QueryMap Map<String, String> queryMap);
}
