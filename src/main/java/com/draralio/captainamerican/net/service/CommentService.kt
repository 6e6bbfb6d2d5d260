/*
 * Retrofit interface for comments: two GETs read the comment and reply lists from query maps, and
 * two form-encoded POSTs send a comment like and a new comment. No request is sent until the
 * returned Call is executed or enqueued, and each Call runs only once.
 */
package com.draralio.captainamerican.net.service

import com.draralio.captainamerican.net.entity.BaseEntity
import com.draralio.captainamerican.net.entity.CommentBackEntity
import com.draralio.captainamerican.net.entity.CommentListEntity
import com.draralio.captainamerican.net.entity.CommentReplyListEntity
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface CommentService {

    /**
     * Each map entry becomes a URL-encoded form field; Retrofit rejects a null key or value when
     * it builds the request, even though the value type is nullable.
     */
    @FormUrlEncoded
    @POST("comment/like")
    fun likeComment(@FieldMap map: Map<String, String?>): Call<BaseEntity>

    @GET("comment/commentlist")
    fun getCommentList(@QueryMap map: Map<String, String?>): Call<CommentListEntity>

    @FormUrlEncoded
    @POST("comment/addcomment")
    fun sendComment(@FieldMap map: Map<String, String?>): Call<CommentBackEntity>

    @GET("comment/replylist")
    fun getReplyList(@QueryMap map: Map<String, String?>): Call<CommentReplyListEntity>

}
