/*
 * Retrofit declarations of the wallet endpoints, built like UserService. Observable<Response<T>>
 * hands back non-2xx replies as values. @QueryMap maps go on the url, and the two @FormUrlEncoded
 * calls send theirs as form bodies, where BaseInterceptor adds its own parameters.
 */
package com.draralio.tech.provider.net.service;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.InviteFriendsEntity;
import com.draralio.tech.provider.net.entity.RichManWalletEntity;
import com.draralio.tech.provider.net.entity.UseInviteCodeEntity;
import com.draralio.tech.provider.net.entity.WalletDetailListEntity;
import com.draralio.tech.provider.net.entity.WithdrawListEntity;
import com.draralio.tech.provider.net.entity.user.MyWalletEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 钱包相关接口，WalletRest 在 Net.getNormalUrl() 上创建
 */
public interface WalletService {

    @GET("hongbao/richmanwallet")
    Observable<Response<RichManWalletEntity>> richmanwallet(@QueryMap Map<String, String> map);

    /**
     * 提现记录，wd_type 与 pg
     */
    @GET("hongbao/withdrawlist")
    Observable<Response<WithdrawListEntity>> withdrawlist(@QueryMap Map<String, String> map);

    /**
     * 身份信息放在表单里，不出现在 url 上
     */
    @FormUrlEncoded
    @POST("hongbao/saveidentity")
    Observable<Response<BaseEntity>> saveidentity(@FieldMap Map<String, String> map);

    /**
     * Replies with a plain BaseEntity; as with the other GETs here, its parameters go on the url.
     */
    @GET("hongbao/exchangecoin")
    Observable<Response<BaseEntity>> exchangeCoin(@QueryMap Map<String, String> map);

    @GET("hongbao/sendsms")
    Observable<Response<BaseEntity>> sendSms(@QueryMap Map<String, String> map);

    /**
     * Posted as a form like saveidentity, but under the user path rather than hongbao, on the same
     * base url.
     */
    @FormUrlEncoded
    @POST("user/bindmobile")
    Observable<Response<BaseEntity>> bindMobile(@FieldMap Map<String, String> map);

    @GET("hongbao/mywallet")
    Observable<Response<MyWalletEntity>> myWallet(@QueryMap Map<String, String> map);

    /**
     * Both this call and useInviteCode take their parameters on the url; each reply is parsed into
     * its own entity type.
     */
    @GET("hongbao/invitefriends")
    Observable<Response<InviteFriendsEntity>> inviteFriends(@QueryMap Map<String, String> map);

    @GET("hongbao/useinvitecode")
    Observable<Response<UseInviteCodeEntity>> useInviteCode(@QueryMap Map<String, String> map);

    /**
     * 收益明细
     */
    @GET("hongbao/cashdetail")
    Observable<Response<WalletDetailListEntity>> cashdetail(@QueryMap Map<String, String> map);

    /**
     * 金币明细
     */
    @GET("hongbao/coindetail")
    Observable<Response<WalletDetailListEntity>> coindetail(@QueryMap Map<String, String> map);
}
