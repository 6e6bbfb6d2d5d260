/*
 * Fetches one signed GET on a background thread and reports the result to callBack on the main
 * thread. invoke builds the Call, shows it to the caller's block, starts loadCache in parallel
 * when caching is on, executes the Call synchronously and, on a 200 code, stores the raw body
 * under the path-plus-query key. Network and cached results are flagged through isCache, and
 * either may arrive first.
 */
package com.zentanex.common.base

import android.util.Log
import com.zentanex.net.AbstractRest
import com.zentanex.net.CommonRest
import com.zentanex.net.entity.BaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import retrofit2.Call

class GetDataBlock(
        private val rest: CommonRest,
        private val path: String,
        private val params: Map<String, String?>?,
        private val call: (Call<*>.() -> Unit)?,
        private val cacheAble: Boolean,
        private val callBack: ((BaseEntity?, String?, Call<*>?) -> Unit)?
) :
        ((AnkoAsyncContext<CommonRest>) -> Unit) {
    override fun invoke(ctx: AnkoAsyncContext<CommonRest>) {
        try {
            val data = CommonRest.mService.getData(
                    path,
                    rest.createSignParams(params ?: mutableMapOf())
            )
            ctx.uiThread { call?.invoke(data) }

            // Key example: path list with params {page=1, size=null} gives list?page=1&size=null;
            // a null value is written as null, and pairs follow the map's iteration order.
            val key: StringBuilder = StringBuilder(path)
            if (!data.isCanceled && cacheAble) {
                if (params != null) {
                    if (params.isNotEmpty()) {
                        key.append("?")
                        params.forEach {
                            key.append("${it.key}=${it.value}")
                            key.append("&")
                        }
                        key.deleteCharAt(key.lastIndex)
                    }
                }
                GlobalScope.launch(Dispatchers.Default) {
                    loadCache(key.toString(), callBack, data)
                }
            }
            val response = data.execute()
            // Gson returns null for a null body, which is why the code check below is null-safe.
            val baseEntity: String? = response.body()?.string()
            val entity = AbstractRest.gson.fromJson(
                    baseEntity,
                    BaseEntity::class.java
            )
            ctx.uiThread {
                if (response.isSuccessful) {
                    // Any other code, or a null body, takes the else branch and passes the
                    // entity's msg.
                    if (entity?.code == "200") {
                        callBack?.invoke(entity.isCache(false), "", data)
                        //主动缓存
                        if (cacheAble) {
                            if (baseEntity != null) {
                                val url = key.toString()
                                if (url.isNotEmpty()) {
                                    GlobalScope.launch(Dispatchers.Default) {
                                        writeCache(url, baseEntity)
                                    }
                                }
                            }
                        }
                    } else {
                        callBack?.invoke(null, entity?.msg, data)
                    }
                } else {
                    Log.e(rest.TAG, response.code().toString())
                    // A non-2xx HTTP status is passed as the message, for example "404".
                    callBack?.invoke(null, response.code().toString(), data)
                }
            }
        } catch (e: Exception) {
            Log.e(rest.TAG, e.message)
            // A canceled Call reports no error to callBack.
            if (e.message != "Canceled") {
                ctx.uiThread { callBack?.invoke(null, "网络异常，${e.message}", null) }
            }
        }
    }

}
