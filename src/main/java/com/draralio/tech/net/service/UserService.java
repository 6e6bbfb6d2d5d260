/*
 * Retrofit declarations for account, video-action, history, interest-tag and wallet requests. GET
 * methods send the caller's map as URL query parameters, while @FormUrlEncoded POST methods send
 * it as a form body, which @FieldMap requires. Every method emits the whole HTTP Response, so the
 * subscriber checks the status before reading the entity. Retrofit rejects a null key or value in
 * any of these maps.
 */
package com.draralio.tech.net.service;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.common.entity.CdkeyListEntity;
import com.draralio.tech.app.entity.question.ChatroomListEntity;
import com.draralio.tech.common.entity.ExchangeRecordListEntity;
import com.draralio.tech.provider.net.entity.InterestTagEntity;
import com.draralio.tech.provider.net.entity.media.MediaRecordEntity;
import com.draralio.tech.provider.net.entity.ModifyInfoEntity;
import com.draralio.tech.common.entity.MyWalletEntity;
import com.draralio.tech.provider.net.entity.user.UserWrapperEntity;
import com.draralio.tech.common.entity.WalletRecordListEntity;
import com.draralio.tech.common.entity.WithdrawCashEntity;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 用户、历史、收藏和钱包接口；同名接口与 provider.net.service.UserService 地址相同
 */
public interface UserService {

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("feedback/question")
    Observable<Response<BaseEntity>> feedback(@FieldMap Map<String, String> map);

    /**
     * Returns only BaseEntity; the user object comes from login, thirdLogin or logout, which share
     * UserWrapperEntity.
     */
    @FormUrlEncoded
    @POST("user/phone/verifycode")
    Observable<Response<BaseEntity>> getVerifyCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/phone/login")
    Observable<Response<UserWrapperEntity>> login(@FieldMap Map<String, String> map);

    /**
     * A GET, so session parameters travel in the query string rather than a body.
     */
    @GET("user/logout")
    Observable<Response<UserWrapperEntity>> logout(@QueryMap Map<String, String> map);

    /**
     * Like, dislike and collect are separate form posts that all reply with BaseEntity.
     */
    @FormUrlEncoded
    @POST("user/video/like")
    Observable<Response<BaseEntity>> likeVideo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/video/dislike")
    Observable<Response<BaseEntity>> dislikeVideo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/video/collect")
    Observable<Response<BaseEntity>> collectVideo(@FieldMap Map<String, String> map);

    /**
     * Shares its path with modifyUserHeader: here the fields go in a form body, while the avatar
     * upload needs a multipart body and so moves the parameters to the query.
     */
    @FormUrlEncoded
    @POST("user/profile/change")
    Observable<Response<ModifyInfoEntity>> modifyUserName(@FieldMap Map<String, String> map);

    /**
     * 公共参数在 url 上，图片以 avatar 表单项上传
     */
    @Multipart
    @POST("user/profile/change")
    Observable<Response<ModifyInfoEntity>> modifyUserHeader(@QueryMap Map<String, String> map, @Part("avatar\"; filename=\"avatar.jpg") RequestBody avatar);

    /**
     * History and collection lists share MediaRecordEntity, so one parser serves both.
     */
    @GET("user/video/history")
    Observable<Response<MediaRecordEntity>> playHistory(@QueryMap Map<String, String> map);

    /**
     * Deleting and clearing history are GETs, so whatever identifies the entries travels as query
     * values.
     */
    @GET("user/video/delhistory")
    Observable<Response<BaseEntity>> deleteHistory(@QueryMap Map<String, String> map);

    @GET("user/video/clearhistory")
    Observable<Response<BaseEntity>> clearHistory(@QueryMap Map<String, String> map);

    @GET("user/video/collectlist")
    Observable<Response<MediaRecordEntity>> collectList(@QueryMap Map<String, String> map);

    @GET("user/video/clearcollect")
    Observable<Response<BaseEntity>> clearCollect(@QueryMap Map<String, String> map);

    /**
     * Posted under the same feedback path prefix as feedback, as a form body.
     */
    @FormUrlEncoded
    @POST("feedback/report")
    Observable<Response<BaseEntity>> reportVideo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/third/login")
    Observable<Response<UserWrapperEntity>> thirdLogin(@FieldMap Map<String, String> map);

    /**
     * Reading tags returns InterestTagEntity; saving is a GET, so the chosen tags go in the query
     * map.
     */
    @GET("user/interesttag")
    Observable<Response<InterestTagEntity>> getInterestTag(@QueryMap Map<String, String> map);

    @GET("user/saveinteresttag")
    Observable<Response<BaseEntity>> saveInterestTag(@QueryMap Map<String, String> map);

    /**
     * Unlike feedback and reportVideo, badFeedBack is a GET, so its content goes in the query
     * string.
     */
    @GET("user/badfeedback")
    Observable<Response<BaseEntity>> badFeedBack(@QueryMap Map<String, String> map);

    /**
     * 以下钱包接口都带签名参数
     */
    @GET("hongbao/mywallet")
    Observable<Response<MyWalletEntity>> myWallet(@QueryMap Map<String, String> map);

    /**
     * 收入记录
     */
    @GET("hongbao/incomerecord")
    Observable<Response<WalletRecordListEntity>> incomeRecord(@QueryMap Map<String, String> map);

    /**
     * 提现记录
     */
    @GET("hongbao/withdrawrecord")
    Observable<Response<WalletRecordListEntity>> withdrawRecord(@QueryMap Map<String, String> map);

    /**
     * Both bind calls reply with BaseEntity only; no updated user object comes back.
     */
    @FormUrlEncoded
    @POST("user/bindmobile")
    Observable<Response<BaseEntity>> bindMobile(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/bindwechat")
    Observable<Response<BaseEntity>> bindWechat(@FieldMap Map<String, String> map);

    /**
     * 兑换记录
     */
    @GET("hongbao/exchangerecord")
    Observable<Response<ExchangeRecordListEntity>> exchangeRecord(@QueryMap Map<String, String> map);

    /**
     * 提现
     */
    @GET("hongbao/withdrawcash")
    Observable<Response<WithdrawCashEntity>> withdrawCash(@QueryMap Map<String, String> map);

    /**
     * sendSms and exchangeCoin are GETs replying with BaseEntity, unlike the other wallet calls
     * that return typed lists or entities.
     */
    @GET("hongbao/sendsms")
    Observable<Response<BaseEntity>> sendSms(@QueryMap Map<String, String> map);

    @GET("hongbao/exchangecoin")
    Observable<Response<BaseEntity>> exchangeCoin(@QueryMap Map<String, String> map);

    /**
     * 兑换码记录
     */
    @GET("hongbao/withdrawcodelist")
    Observable<Response<CdkeyListEntity>> withdrawCodelist(@QueryMap Map<String, String> map);

    /**
     * 聊天室列表，与 MillionService.chatRoomList 相同
     */
    @GET("zhibo/chatroomlist")
    Observable<Response<ChatroomListEntity>> chatroomlist(@QueryMap Map<String, String> map);
}
