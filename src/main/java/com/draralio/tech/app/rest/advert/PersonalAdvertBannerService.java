/*
 * Retrofit declaration of the banner-list GET. Every map entry is sent as a query parameter, and
 * the raw Response comes back wrapped in an Observable.
 */
package com.draralio.tech.app.rest.advert;

import com.draralio.tech.app.entity.advert.PersonalAdvertBannerListEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PersonalAdvertBannerService {

    @GET("hongbao/bannerlist")
    Observable<Response<PersonalAdvertBannerListEntity>> getBannerList(@QueryMap Map<String, String> params);
}
