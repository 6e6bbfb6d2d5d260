/*
 * Retrofit declarations for the question-and-answer endpoints. All but createQuestion are GET
 * requests with parameters in a query map. createQuestion is a form-encoded POST, and Retrofit
 * accepts @FieldMap only together with @FormUrlEncoded. Every method returns an Observable of the
 * Retrofit Response, with BaseEntity for actions that carry no payload and QuestionListEntity for
 * the list endpoints.
 */
package com.draralio.tech.net.service;

import com.draralio.tech.common.entity.AnswerEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.common.entity.QuestionListEntity;
import com.draralio.tech.common.entity.SingleDataEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 问答接口
 */
public interface QuestionService {

    /**
     * 问题更新数
     */
    @GET("wenda/questionupdate")
    Observable<Response<SingleDataEntity>> questionUpdate(@QueryMap Map<String, String> queryMap);

    /**
     * Parsed into the same QuestionListEntity as relateQuestion, myQuestion and
     * collectQuestionList.
     */
    @GET("wenda/questionlist")
    Observable<Response<QuestionListEntity>> questionList(@QueryMap Map<String, String> queryMap);

    /**
     * 提问，内容放在表单里
     */
    @FormUrlEncoded
    @POST("wenda/addquestion")
    Observable<Response<SingleDataEntity>> createQuestion(@FieldMap Map<String, String> fieldMap);

    /**
     * 相关问题
     */
    @GET("wenda/relatequestion")
    Observable<Response<QuestionListEntity>> relateQuestion(@QueryMap Map<String, String> queryMap);

    /**
     * 问题详情
     */
    @GET("wenda/questionprofile")
    Observable<Response<AnswerEntity>> questionProfile(@QueryMap Map<String, String> queryMap);

    /**
     * 点赞回答／取消，is_del 区分
     */
    @GET("wenda/likeanswer")
    Observable<Response<BaseEntity>> likeAnswer(@QueryMap Map<String, String> queryMap);

    /**
     * Uses a path separate from likeAnswer and returns only a BaseEntity.
     */
    @GET("wenda/dislikeanswer")
    Observable<Response<BaseEntity>> disLikeAnswer(@QueryMap Map<String, String> queryMap);

    /**
     * 收藏问题／取消，is_del 区分
     */
    @GET("wenda/collectquestion")
    Observable<Response<BaseEntity>> collectQuestion(@QueryMap Map<String, String> queryMap);

    /**
     * 我的提问
     */
    @GET("wenda/myquestion")
    Observable<Response<QuestionListEntity>> myQuestion(@QueryMap Map<String, String> queryMap);

    /**
     * Returns only a BaseEntity; the question to delete is identified by the query map contents.
     */
    @GET("wenda/delquestion")
    Observable<Response<BaseEntity>> deleteQuestion(@QueryMap Map<String, String> queryMap);

    /**
     * 收藏的问题
     */
    @GET("wenda/collectquestionlist")
    Observable<Response<QuestionListEntity>> collectQuestionList(@QueryMap Map<String, String> queryMap);

    /**
     * Returns only a BaseEntity, like collectQuestion.
     */
    @GET("wenda/clearcollectquestion")
    Observable<Response<BaseEntity>> clearCollectQuestion(@QueryMap Map<String, String> queryMap);
}
