/*
 * Declares a Retrofit interface for the welfare and reward screens. Each method maps one server
 * path to an RxJava Observable of the raw Retrofit Response, so callers see the HTTP status as
 * well as the parsed body. Every method takes all of its request parameters as a single string
 * map, and the map is sent as URL query parameters.
 */
package com.draralio.tech.app.rest.welfare;

import com.draralio.tech.app.entity.welfare.AwardToastEntity;
import com.draralio.tech.app.entity.welfare.CheckInDaysEntity;
import com.draralio.tech.app.entity.welfare.GroupMsgBoxEntity;
import com.draralio.tech.app.entity.welfare.MiNumberEntity;
import com.draralio.tech.app.entity.welfare.ShareRewardEntity;
import com.draralio.tech.app.entity.welfare.SignInRecommendMediaListEntity;
import com.draralio.tech.app.entity.welfare.TaskFinishEntity;
import com.draralio.tech.app.entity.welfare.TaskListEntity;
import com.draralio.tech.app.entity.welfare.WelfareListEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.channel.CpaChannelEntity;
import com.draralio.tech.provider.net.entity.user.FirstLoginEntity;
import com.draralio.tech.provider.net.entity.welfare.GameListEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface WelfareService {


    /**
     * Fetches the reward trend list from user/rewardtrends and parses it into WelfareListEntity.
     */
    @GET("user/rewardtrends")
    Observable<Response<WelfareListEntity>> welfareList(@QueryMap Map<String, String> map);


    @GET("hongbao/newbieaward")
    Observable<Response<TaskFinishEntity>> newbieaward(@QueryMap Map<String, String> map);

    @GET("hongbao/pushvideoaward")
    Observable<Response<AwardToastEntity>> pushAward(@QueryMap Map<String, String> map);

    @GET("hongbao/v2/tasklist")
    Observable<Response<TaskListEntity>> taskList(@QueryMap Map<String, String> map);

    @GET("hongbao/msgbox")
    Observable<Response<GroupMsgBoxEntity>> getMsgBox(@QueryMap Map<String, String> map);

    /**
     * Reads the check-in day data that check-in screens show before a check-in is submitted.
     */
    @GET("user/checkindays")
    Observable<Response<CheckInDaysEntity>> checkindays(@QueryMap Map<String, String> map);


    /**
     * The older check-in call returns only a BaseEntity. The v2 call below returns a recommended
     * media list with its result.
     */
    @GET("user/checkin")
    Observable<Response<BaseEntity>> commitCheckin(@QueryMap Map<String, String> map);

    //签到相关接口
    @GET("user/v2/checkin")
    Observable<Response<SignInRecommendMediaListEntity>> commitV2Checkin(@QueryMap Map<String, String> map);

    /**
     * Requests hongbao/trialapplist and parses the body as the shared provider GameListEntity.
     */
    @GET("hongbao/trialapplist")
    Observable<Response<GameListEntity>> trailList(@QueryMap Map<String, String> map);

    @GET("hongbao/trialaward")
    Observable<Response<AwardToastEntity>> trailAward(@QueryMap Map<String, String> map);


    @POST("hongbao/sharefriends")
    Observable<Response<BaseEntity>> reportShareFriends(@QueryMap Map<String, String> map);


    @GET("activity/xiaomiredbag")
    Observable<Response<MiNumberEntity>> xiaomiredbag(@QueryMap Map<String, String> map);



    /**
     * Uses the v2 path and returns the provider-level FirstLoginEntity rather than a welfare
     * entity.
     */
    @GET("user/v2/firstloginreward")
    Observable<Response<FirstLoginEntity>> firstLoginReward(@QueryMap Map<String, String> map);

    //cpa相关
    @GET("video/cpachannels")
    Observable<Response<CpaChannelEntity>> cpaChannels(@QueryMap Map<String, String> map);

    /**
     * Returns a ShareRewardEntity. It is separate from reportShareFriends, which only reports a
     * share and returns a BaseEntity.
     */
    @GET("user/sharereward")
    Observable<Response<ShareRewardEntity>> shareReward(@QueryMap Map<String, String> map);


}
