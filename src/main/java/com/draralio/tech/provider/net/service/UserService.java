/*
 * Retrofit declarations of the user endpoints. Each method returns Observable<Response<T>>, so a
 * non-2xx reply arrives as a value carrying its status and body; only failures such as a lost
 * connection arrive as errors. With @FormUrlEncoded the map is sent as the form body, and
 * BaseInterceptor adds its parameters there. With @QueryMap the map goes on the url.
 * modifyUserHeader is multipart, so its map and the interceptor parameters both go on the url. Its
 * part name embeds quotes so the header reads name="avatar"; filename="avatar.jpg". Retrofit
 * rejects a null value in any of these maps.
 */
package com.draralio.tech.provider.net.service;

import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.FeedInterestListEntity;
import com.draralio.tech.provider.net.entity.InterestTagEntity;
import com.draralio.tech.provider.net.entity.ModifyInfoEntity;
import com.draralio.tech.provider.net.entity.NotifyInfoEntity;
import com.draralio.tech.provider.net.entity.WatchAwardEntity;
import com.draralio.tech.provider.net.entity.media.MediaRecordEntity;
import com.draralio.tech.provider.net.entity.user.UserWrapperEntity;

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
 * 用户相关接口，UserRest 在 Net.getNormalUrl() 上创建
 */
public interface UserService {

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("feedback/question")
    Observable<Response<BaseEntity>> feedback(@FieldMap Map<String, String> map);

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("user/phone/verifycode")
    Observable<Response<BaseEntity>> getVerifyCode(@FieldMap Map<String, String> map);

    /**
     * 手机号登录
     */
    @FormUrlEncoded
    @POST("user/phone/login")
    Observable<Response<UserWrapperEntity>> login(@FieldMap Map<String, String> map);

    /**
     * 登出
     */
    @GET("user/logout")
    Observable<Response<UserWrapperEntity>> logout(@QueryMap Map<String, String> map);

    /**
     * 喜欢／取消，is_del 区分
     */
    @FormUrlEncoded
    @POST("user/video/like")
    Observable<Response<BaseEntity>> likeVideo(@FieldMap Map<String, String> map);

    /**
     * 不喜欢／取消，is_del 区分
     */
    @FormUrlEncoded
    @POST("user/video/dislike")
    Observable<Response<BaseEntity>> dislikeVideo(@FieldMap Map<String, String> map);

    /**
     * 收藏／取消收藏，is_del 区分
     */
    @FormUrlEncoded
    @POST("user/video/collect")
    Observable<Response<BaseEntity>> collectVideo(@FieldMap Map<String, String> map);

    /**
     * 修改头像：公共参数在 url 上，图片以 avatar 表单项上传
     */
    @Multipart
    @POST("user/profile/change")
    Observable<Response<ModifyInfoEntity>> modifyUserHeader(@QueryMap Map<String, String> map, @Part("avatar\"; filename=\"avatar.jpg") RequestBody avatar);

    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("user/profile/change")
    Observable<Response<ModifyInfoEntity>> modifyUserName(@FieldMap Map<String, String> map);

    /**
     * 播放历史
     */
    @GET("user/video/history")
    Observable<Response<MediaRecordEntity>> playHistory(@QueryMap Map<String, String> map);

    /**
     * A query-string GET like playHistory, but the reply is parsed only as a plain BaseEntity
     * rather than a MediaRecordEntity.
     */
    @GET("user/video/delhistory")
    Observable<Response<BaseEntity>> deleteHistory(@QueryMap Map<String, String> map);

    /**
     * Also a GET, so every parameter, yltoken included, appears in the request url rather than in
     * a body.
     */
    @GET("user/video/clearhistory")
    Observable<Response<BaseEntity>> clearHistory(@QueryMap Map<String, String> map);

    /**
     * 收藏列表
     */
    @GET("user/video/collectlist")
    Observable<Response<MediaRecordEntity>> collectList(@QueryMap Map<String, String> map);

    /**
     * Takes the same query-map form as collectList, but only the BaseEntity fields come back.
     */
    @GET("user/video/clearcollect")
    Observable<Response<BaseEntity>> clearCollect(@QueryMap Map<String, String> map);

    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("feedback/report")
    Observable<Response<BaseEntity>> reportVideo(@FieldMap Map<String, String> map);

    /**
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("user/third/login")
    Observable<Response<UserWrapperEntity>> thirdLogin(@FieldMap Map<String, String> map);

    /**
     * 兴趣标签
     */
    @GET("user/interesttag")
    Observable<Response<InterestTagEntity>> getInterestTag(@QueryMap Map<String, String> map);

    /**
     * The chosen tags go as query parameters, unlike the form-posted calls, so a long selection
     * makes the url longer.
     */
    @GET("user/saveinteresttag")
    Observable<Response<BaseEntity>> saveInterestTag(@QueryMap Map<String, String> map);

    /**
     * 保存反馈标签
     */
    @GET("user/savefeedinteresttag")
    Observable<Response<BaseEntity>> saveFeedInterestTag(@QueryMap Map<String, String> map);

    /**
     * 不感兴趣／负反馈
     */
    @GET("user/badfeedback")
    Observable<Response<BaseEntity>> badFeedBack(@QueryMap Map<String, String> map);

    /**
     * 消息
     */
    @GET("user/notifyinfo")
    Observable<Response<NotifyInfoEntity>> notifyInfo(@QueryMap Map<String, String> map);

    /**
     * 观看有礼
     */
    @GET("hongbao/watchaward")
    Observable<Response<WatchAwardEntity>> watchAward(@QueryMap Map<String, String> map);

    /**
     * The reply is parsed into FeedInterestListEntity; as with getInterestTag, the parameters go
     * on the url.
     */
    @GET("user/feedinterest")
    Observable<Response<FeedInterestListEntity>> feedInterest(@QueryMap Map<String, String> map);

    /**
     * 上传安装的 app 包名，列表可能很长，放在表单里
     */
    @FormUrlEncoded
    @POST("user/uploadapps")
    Observable<Response<BaseEntity>> uploadApps(@FieldMap Map<String, String> map);

    /**
     * 上报推送 id
     */
    @GET("user/reportpush")
    Observable<Response<BaseEntity>> reportPush(@QueryMap Map<String, String> map);

    /**
     * 注销账号
     */
    @GET("user/userdel")
    Observable<Response<BaseEntity>> userDel(@QueryMap Map<String, String> map);
}
