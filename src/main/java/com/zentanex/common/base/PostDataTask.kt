/*
 * Posts signed parameters to a path from an Anko async block and hands the call to onCall on the
 * main thread. It then executes the call synchronously and delivers the parsed BaseEntity or an
 * error message to the callback, also on the main thread. With cacheAble set, a key built from the
 * path and parameters is passed to saveCacheEntry before execution. After a code 200 response, the
 * body is wrapped in a CacheEntity for cacheQuery.
 */
package com.zentanex.common.base

import android.util.Log

import com.zentanex.net.AbstractRest
import com.zentanex.net.CommonRest
import com.zentanex.net.NetConfig
import com.zentanex.net.cache.CacheEntity
import com.zentanex.net.cache.getCacheDatabase
import com.zentanex.net.entity.BaseEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.transaction
import org.jetbrains.anko.uiThread

import retrofit2.Call

class PostDataTask(
    private val rest: CommonRest,
    private val path: String,
    private val params: Map<String, String?>?,
    private val onCall: ((Call<ResponseBody>) -> Unit)?,
    private val cacheAble: Boolean,
    private val callBack: ((entity: BaseEntity?, msg: String, call: Call<ResponseBody>?) -> Unit)?
) : (AnkoAsyncContext<CommonRest>) -> Unit {

    override fun invoke(ctx: AnkoAsyncContext<CommonRest>) {

        try {

            val mService = CommonRest.mService

            // Null params become an empty map before signing.
            val call = mService.postData(path, rest.createSignParams(params ?: linkedMapOf()))

            // This is posted to the main thread, so onCall may run after the execution below has
            // started.
            ctx.uiThread {
                onCall?.invoke(call)
            }

            // cache key: path plus the request parameters as a query string
            val builder = StringBuilder(path)

            // Example: path "user/info" with params id=5, t=null gives "user/info?id=5&t=null",
            // because the loop leaves a trailing & that deleteCharAt removes. This step is skipped
            // when the call is already cancelled.
            if (!call.isCanceled && cacheAble) {
                if (params.isNullOrEmpty().not()) {
                    builder.append("?")
                    for ((key, value) in params!!) {
                        builder.append("$key=$value")
                        builder.append("&")
                    }
                    builder.deleteCharAt(builder.lastIndex)
                }

                val path = builder.toString()

                val scope = GlobalScope
                scope.launch(Dispatchers.Default) { saveCacheEntry(path, rest, call) }
            }

            // Blocks this background thread until the response arrives.
            val execute = call.execute()

            // Reading the body as a string consumes it, and a non-2xx response has a null body
            // here.
            val body = execute.body()?.string()

            // Gson on a null body yields null, which is then reported to the callback as an error.
            val entity = AbstractRest.gson.fromJson(body, BaseEntity::class.java)

            ctx.uiThread {
                if (execute.isSuccessful) {
                    // This code is the entity's own string field, separate from the HTTP status.
                    if (entity?.code == "200") {

                        callBack?.invoke(entity.isCache(false), "", call)

                        if (cacheAble && body != null && builder.isNotEmpty()) {
                            val scope = GlobalScope
                            // Runs off the main thread, selecting net_cache rows whose url equals
                            // the cache key and handing the result to cacheQuery.
                            scope.launch(Dispatchers.Default) {
                                val cacheEntity = CacheEntity(builder.toString(), body)
                                val database = NetConfig.appContext?.getCacheDatabase()
                                database?.use{
                                    transaction {
                                        select("net_cache")
                                            .whereArgs(
                                                "url={URL}",
                                                "URL" to cacheEntity.url
                                            )
                                            .exec {
                                                cacheQuery(cacheEntity)
                                            }
                                    }
                                }
                            }
                        }
                    } else {
                        // A null entity on an HTTP success reports the status code as the message,
                        // for example "200".
                        callBack?.invoke(null, entity?.msg ?: "${execute.code()}", call)
                    }
                } else {
                    Log.e(rest.TAG, "${execute.code()}")
                    callBack?.invoke(null, "${execute.code()}", call)
                }
            }
        } catch (e: Exception) {
            Log.e(rest.TAG, e.message.toString())

            // Exceptions with the message "Canceled" report nothing, and others reach the callback
            // with a null call, so PostDataCallback skips its removal step.
            if (e.message != "Canceled") {
                ctx.uiThread {
                    callBack?.invoke(null, "网络异常，${e.message}", null)
                }
            }
        }
    }
}
