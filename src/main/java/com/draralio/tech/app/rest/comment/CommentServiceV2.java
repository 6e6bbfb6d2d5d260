/*
 * Retrofit declarations behind CommentRestV2, all under the v2 path prefix. Adding a comment is a
 * form-encoded POST, while deleting, listing and liking are GET requests whose map entries become
 * query parameters.
 */
package com.draralio.tech.app.rest.comment;

import com.draralio.tech.app.entity.comment.AddCommentEntity;
import com.draralio.tech.app.entity.comment.CommentListEntity;
import com.draralio.tech.provider.net.entity.BaseEntity;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CommentServiceV2 {


    @FormUrlEncoded
    @POST("v2/comment/addcomment")
    Observable<Response<AddCommentEntity>> addCommentV2(@FieldMap Map<String, String> params);

    @GET("v2/comment/delcomment")
    Observable<Response<BaseEntity>> delCommentV2(@QueryMap Map<String, String> params);

    /**
     * The list path is batchShow, not commentlist, yet its response is read as the same
     * CommentListEntity.
     */
    @GET("v2/comment/batchShow")
    Observable<Response<CommentListEntity>> commentListV2(@QueryMap Map<String, String> params);


    @GET("v2/comment/like")
    Observable<Response<BaseEntity>> commentLike(@QueryMap Map<String, String> params);
}
