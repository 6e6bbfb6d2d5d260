/*
 * Wraps the comment endpoints of a Retrofit service in callback-style calls: listing comments,
 * sending a comment or reply, liking a comment and listing replies. Each public method signs the
 * caller's parameters, runs the blocking request on a background thread and then reports on the UI
 * thread. A reply whose code is "200" reaches success, and every other outcome reaches error with
 * a message string.
 */
package com.draralio.captainamerican.net.rest

import android.util.Log
import com.draralio.captainamerican.net.entity.BaseEntity
import com.draralio.captainamerican.net.entity.CommentBackEntity
import com.draralio.captainamerican.net.entity.CommentListEntity
import com.draralio.captainamerican.net.entity.CommentReplyListEntity
import com.draralio.captainamerican.net.service.CommentService
import com.draralio.tech.provider.net.Net
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class CommentRest : AbstractRest() {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so every caller shares one instance and its one
         * lazily built service.
         */
        val instance : CommentRest by lazy { CommentRest() }
    }

    /**
     * The service is built on first use from mRetrofit, whose address comes from the baseUrl
     * override below.
     */
    private val mService : CommentService by lazy { mRetrofit.create(CommentService::class.java) }

    /**
     * 获取评论列表
     */
    fun getCommentList(params : Map<String,String>,
                       success : ((CommentListEntity) -> Unit)? = null,
                       error : ((String) -> Unit)? = null){
        // execute() blocks until the response arrives, so the request runs inside doAsync and not
        // on the calling thread.
        doAsync {
            try {
                // toMutableMap passes a new map to createSignParams, so the caller's map is left
                // untouched.
                val call = mService.getCommentList(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (call.isSuccessful) {
                        // If the body is null, neither callback fires and the caller hears
                        // nothing.
                        call.body()?.let {
                            // The service's own retcode is checked as a string, so an HTTP 200
                            // carrying retcode "500" still reaches error with retmsg.
                            if (it.retcode == "200") success?.invoke(it)
                            else error?.invoke(it.retmsg)
                        }
                    } else {
                        // For a non-2xx status, the HTTP status message is both logged and handed
                        // to error.
                        Log.e(TAG, call.message())
                        error?.invoke(call.message())
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown by the request or its parsing lands here, and a null
                // message is logged as an empty string.
                Log.e(TAG, e.message ?: "")
                // The caller gets a fixed message in place of the exception text.
                uiThread { error?.invoke("\u7f51\u7edc\u5f02\u5e38\ud83d\ude2b") }
            }
        }
    }

    /**
     * 发送新评论/评论回复
     */
    fun sendComment(params: Map<String, String>,
                    success : ((CommentBackEntity) -> Unit)? = null,
                    error : ((String) -> Unit)? = null){
        doAsync {
            try {
                // This uses the same sign, execute and dispatch flow as getCommentList, but
                // success receives a CommentBackEntity.
                val call = mService.sendComment(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (call.isSuccessful) {
                        call.body()?.let {
                            if (it.retcode == "200") success?.invoke(it)
                            else error?.invoke(it.retmsg)
                        }
                    } else {
                        Log.e(TAG, call.message())
                        error?.invoke(call.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("\u7f51\u7edc\u5f02\u5e38\ud83d\ude2b") }
            }
        }
    }

    /**
     * 点赞评论
     */
    fun likeComment(params : Map<String,String>,
                    success : ((BaseEntity) -> Unit)? = null,
                    error : ((String) -> Unit)? = null){
        doAsync {
            try {
                // The same flow applies here, with the plain BaseEntity passed to success.
                val call = mService.likeComment(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (call.isSuccessful) {
                        call.body()?.let {
                            if (it.retcode == "200") success?.invoke(it)
                            else error?.invoke(it.retmsg)
                        }
                    } else {
                        Log.e(TAG, call.message())
                        error?.invoke(call.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("\u7f51\u7edc\u5f02\u5e38\ud83d\ude2b") }
            }
        }
    }

    /**
     * 获取评论的回复列表
     */
    fun getReplyList(params : Map<String,String>,
                     success : ((CommentReplyListEntity) -> Unit)? = null,
                     error : ((String) -> Unit)? = null){
        doAsync {
            try {
                // The same flow applies here, with a CommentReplyListEntity passed to success.
                val call = mService.getReplyList(createSignParams(params.toMutableMap())).execute()
                uiThread {
                    if (call.isSuccessful) {
                        call.body()?.let {
                            if (it.retcode == "200") success?.invoke(it)
                            else error?.invoke(it.retmsg)
                        }
                    } else {
                        Log.e(TAG, call.message())
                        error?.invoke(call.message())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message ?: "")
                uiThread { error?.invoke("\u7f51\u7edc\u5f02\u5e38\ud83d\ude2b") }
            }
        }
    }

    /**
     * The getter calls Net.getCommentUrl() on each read rather than storing the value.
     */
    override val baseUrl: String
        get() = Net.getCommentUrl()

}
