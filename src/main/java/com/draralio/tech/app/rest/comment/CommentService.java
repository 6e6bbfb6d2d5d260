/*
 * Retrofit declarations behind CommentRest. Reads are GET requests that send the map as query
 * parameters, writes are form-encoded POSTs that send it as fields, and each call returns the raw
 * Response in an Observable.
 */
package com.draralio.tech.app.rest.comment;

import com.draralio.tech.app.entity.comment.AddCommentEntity;
import com.draralio.tech.app.entity.comment.CommentDetailEntity;
import com.draralio.tech.app.entity.comment.CommentListEntity;
import com.draralio.tech.app.entity.comment.CommentReasonListEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CommentService {
    @GET("comment/commentlist")
    Observable<Response<CommentListEntity>> commentList(@QueryMap Map<String, String> params);

    /**
     * replyList's response is read as CommentDetailEntity, not the CommentListEntity used for
     * commentList.
     */
    @GET("comment/replylist")
    Observable<Response<CommentDetailEntity>> replyList(@QueryMap Map<String, String> params);

    /**
     * FormUrlEncoded is needed with FieldMap; Retrofit rejects a FieldMap parameter on a method
     * without it.
     */
    @FormUrlEncoded
    @POST("comment/addcomment")
    Observable<Response<AddCommentEntity>> addComment(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comment/delcomment")
    Observable<Response<BaseEntity>> delComment(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comment/like")
    Observable<Response<BaseEntity>> likeComment(@FieldMap Map<String, String> params);

    @GET("comment/reasonlist")
    Observable<Response<CommentReasonListEntity>> reasonList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("comment/report")
    Observable<Response<BaseEntity>> report(@FieldMap Map<String, String> params);

}
