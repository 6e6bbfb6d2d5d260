/*
 * Retrofit endpoints for topic and reply data. All but createTopic are GETs that put the map in
 * the query string. createTopic is a form-encoded POST whose map becomes body fields. Each method
 * returns an Observable of the full Response, so the status and headers stay available to the
 * caller.
 */
package com.draralio.tech.app.rest.topic;

import com.draralio.tech.app.entity.question.TopicDetailEntity;
import com.draralio.tech.app.entity.question.TopicListEntity;
import com.draralio.tech.app.entity.question.TopicReplyDetailEntity;
import com.draralio.tech.app.entity.question.TopicReplyListEntity;
import com.draralio.tech.app.entity.question.UserProfileListEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.topic.CreateTopicEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface TopicService {
    @GET("wenda/v3/topiclist")
    Observable<Response<TopicListEntity>> topicList(@QueryMap Map<String, String> params);

    /**
     * FormUrlEncoded is required for a FieldMap parameter; without it Retrofit rejects this method
     * when it builds the service.
     */
    @FormUrlEncoded
    @POST("wenda/v3/addtopic")
    Observable<Response<CreateTopicEntity>> createTopic(@FieldMap Map<String, String> params);

    @GET("wenda/v2/topicprofile")
    Observable<Response<TopicDetailEntity>> topicprofile(@QueryMap Map<String, String> params);

    @GET("wenda/v2/replydetail")
    Observable<Response<TopicReplyDetailEntity>> replyDetail(@QueryMap Map<String, String> params);

    /**
     * Deletion is sent as a GET, and its response body is parsed only as a plain BaseEntity.
     */
    @GET("wenda/v2/deltopic")
    Observable<Response<BaseEntity>> delTopic(@QueryMap Map<String, String> params);

    /**
     * Shares its path with myJoinTopic; the two declarations differ only in their response type.
     */
    @GET("wenda/v2/mytopic")
    Observable<Response<TopicListEntity>> myCreateTopic(@QueryMap Map<String, String> params);

    @GET("wenda/v2/mytopic")
    Observable<Response<TopicReplyListEntity>> myJoinTopic(@QueryMap Map<String, String> params);

    @GET("wenda/v2/userprofile")
    Observable<Response<UserProfileListEntity>> userProfile(@QueryMap Map<String, String> params);
}
