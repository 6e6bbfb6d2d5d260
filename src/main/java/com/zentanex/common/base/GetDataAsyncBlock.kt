/*
 * Runs a GET request on an Anko background context and delivers the outcome to callbacks on the UI
 * thread. The new Call is first handed to `call` so the caller can track or cancel it. When
 * caching is on, a key is built from the path and unsigned params, and a cache save is started
 * before the request runs. The body is parsed as a BaseEntity. Code "200" delivers it as
 * non-cached and stores the raw body under that key; any other result delivers null with a
 * message.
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
import org.jetbrains.anko.uiThread
import retrofit2.Call
import retrofit2.Response

class GetDataAsyncBlock<T : BaseEntity>(
        private val rest: CommonRest,
        private val path: String,
        private val params: Map<String, String>?,
        private val call: ((Call<ResponseBody>) -> Unit)?,
        private val cacheAble: Boolean,
        private val callBack: ((T?, msg: String, Call<ResponseBody>?) -> Unit)?)
    : (AnkoAsyncContext<CommonRest>) -> Unit {

    override fun invoke(it: AnkoAsyncContext<CommonRest>) {
        try {
            // Params are signed before sending, and a null map becomes an empty linked map, so
            // signing always gets a map.
            val data = CommonRest.mService.getData(path, rest.createSignParams(params ?: linkedMapOf()))
            // This is posted before execute, so the handle is available for cancelling while the
            // request is still in flight.
            it.uiThread { call?.invoke(data) }
            val url = StringBuilder(path)

            if (!data.isCanceled && cacheAble) {
                // Cache key: path followed by the unsigned query parameters
                if (params != null && params.isNotEmpty()) {
                    url.append("?")
                    params.forEach {
                        url.append("${it.key}=${it.value}")
                        url.append("&")
                    }
                    // This drops the trailing "&", so {a=1, b=2} gives "path?a=1&b=2".
                    url.deleteCharAt(url.lastIndex)
                }
                val cUrl = url.toString()
                GlobalScope.launch(Dispatchers.Default) {
                    // This runs on the Default dispatcher alongside the request and receives the
                    // not-yet-executed call.
                    saveGetDataCache(cUrl, this@GetDataAsyncBlock, data)
                }
            }

            val response: Response<ResponseBody> = data.execute()

            val body = response.body()?.string()

            // A null or empty body makes fromJson return null, which is reported below with the
            // HTTP code as the message.
            val entity: BaseEntity? = AbstractRest.gson.fromJson(body, BaseEntity::class.java)

            it.uiThread {
                if (response.isSuccessful)
                    // Only code "200" counts as success; otherwise the message is the entity's
                    // msg, or the HTTP code if there is none.
                    if (entity != null && entity.code == "200") {
                        callBack?.invoke(entity.isCache<T>(false), "", data)
                        if (cacheAble && body != null) {
                            val cUrl = url.toString()
                            if (cUrl.isNotEmpty())
                                GlobalScope.launch(Dispatchers.Default) {
                                    NetConfig.appContext?.getCacheDatabase()?.use(CacheEntityWriter(CacheEntity(cUrl, body)))
                                }
                        }
                    } else
                        callBack?.invoke(null, entity?.msg ?: response.code().toString(), data)
                else {
                    Log.e(rest.TAG, response.code().toString())
                    callBack?.invoke(null, response.code().toString(), data)
                }
            }

        } catch (e: Exception) {
            Log.e(rest.TAG, e.message)
            // Cancelled calls fail with the message "Canceled"; these are logged but never
            // reported to the callback.
            if (e.message != "Canceled") {
                it.uiThread { callBack?.invoke(null, "网络异常，${e.message}", null) }
            }
        }
    }
}
