/*
 * Sends signed GET or POST requests through a Retrofit service on a background thread and delivers
 * parsed entities to a callback on the UI thread. Each request first hands its Call to the caller.
 * When caching is requested, it reads a stored response for a key built from the path and unsigned
 * parameters and delivers it marked as cached, while the live request executes synchronously. A
 * response whose code is "200" is delivered marked as not cached and is stored under that key.
 * Other outcomes deliver null with a message, and a failure whose message is "Canceled" produces
 * no callback.
 */
package com.zentanex.net

import android.util.Log
import com.zentanex.net.cache.CacheEntity
import com.zentanex.net.cache.getCacheDatabase
import com.zentanex.net.cache.insertOrUpdate
import com.zentanex.net.entity.BaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.Call

@Suppress("DEPRECATION", "UNCHECKED_CAST")
class CommonRest : AbstractRest() {

    companion object {
        /**
         * Single shared instance, created on first use; mService reads its mRetrofit, so first
         * touching mService also creates the instance.
         */
        val instance: CommonRest by lazy { CommonRest() }
        val mService: CommonService by lazy { instance.mRetrofit.create(CommonService::class.java) }
    }

    /**
     * Reified T lets gson parse into T::class.java; the callbacks are noinline because the
     * background and UI-thread lambdas capture them. callBack receives the entity or null, a
     * message (empty on success) and the Call.
     */
    inline fun <reified T : BaseEntity> getData(path: String, params: MutableMap<String, String>? = null, noinline callBack: ((T?, String?, Call<ResponseBody>?) -> Unit)? = null, noinline call: ((call: Call<ResponseBody>?) -> Unit)? = null, cacheAble: Boolean = false) {
        doAsync {
            try {
                // The params map is copied before signing, so createSignParams never gets the
                // caller's map; a null map becomes an empty one.
                val data = mService.getData(path, createSignParams((params?.toMutableMap() ?: mutableMapOf())))

                uiThread {
                    // The Call is handed out before it runs, which lets the caller cancel it; the
                    // isCanceled checks below react to that.
                    call?.invoke(data)
                }

                val builder = StringBuilder(path)

                // Cache key: the path plus the unsigned params in the map's iteration order. For
                // example, "news/list" with page=2 and size=10 gives "news/list?page=2&size=10"
                // once the trailing "&" is removed. Without params the key is the bare path.
                if (!data.isCanceled && cacheAble && !params.isNullOrEmpty()) {
                    builder.append("?")
                    params.forEach {
                        builder.append("${it.key}=${it.value}")
                        builder.append("&")
                    }
                    builder.deleteCharAt(builder.lastIndex)
                }

                val url = builder.toString()

                if (!data.isCanceled && cacheAble){
                    // The cached read runs in its own coroutine, concurrently with the live
                    // request below, so nothing here orders the cached delivery relative to the
                    // fresh one.
                    GlobalScope.launch(Dispatchers.Default) {
                        // When there is no context, no database or no stored row, an empty
                        // CacheEntity stands in, and its response is still parsed, and passed on when that yields an entity.
                        val cache = NetConfig.appContext?.getCacheDatabase()?.use {
                            select("net_cache")
                                    .whereArgs("url={URL}", "URL" to url)
                                    .exec { parseOpt(classParser<CacheEntity>()) }
                        } ?: CacheEntity()

                        withContext(Dispatchers.Main) {
                            val response = cache.response
                            // Checked again on the main thread because the caller may have
                            // cancelled while the database was being read.
                            if(!data.isCanceled){
                                // Occurrences of "last_pg":0 are rewritten to 1 before parsing,
                                // and the entity is flagged through isCache(true).
                                gson.fromJson(response.replace("\"last_pg\":0", "\"last_pg\":1"), T::class.java)?.let { entity -> callBack?.let { it(entity.isCache(true) as T, "", data) } }
                            }
                        }
                    }
                }

                // execute blocks this background thread until the response arrives; network errors
                // and cancellation surface as exceptions handled in the catch block.
                val response = data.execute()

                val json = response.body()?.string()

                // A null body gives a null json string, and gson returns null for null input, so
                // base can be null; that case reaches the else branch with a null message.
                val base = gson.fromJson(json, T::class.java)

                uiThread {
                    if (response.isSuccessful) {
                        if (base?.code == "200") {
                            callBack?.let { it(base.isCache(false) as T, "", data) }

                            // Only a "200" response is stored under url, so a failed response
                            // never replaces a cached one.
                            if (cacheAble && json != null && url.isNotEmpty()) {
                                insertOrUpdate(url, json)
                            }
                        } else {
                            callBack?.let { it(null, base?.msg, data) }
                        }
                    } else {
                        // HTTP failures report the status code as the message, such as "404".
                        Log.e(TAG, response.code().toString())
                        callBack?.let { it(null, response.code().toString(), data) }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message.toString())
                // A failure whose message is exactly "Canceled" is treated as caller cancellation
                // and gets no callback; any other failure reports a network-error message with a
                // null Call.
                if (e.message != "Canceled"){
                    uiThread {
                        callBack?.let { it(null, "网络异常，${e.message}", null) }
                    }
                }
            }
        }
    }

    inline fun <reified T : BaseEntity> postData(path: String, params: MutableMap<String, String>? = null, noinline callBack: ((T?, String?, Call<ResponseBody>?) -> Unit)? = null, noinline call: ((call: Call<ResponseBody>?) -> Unit)? = null, cacheAble: Boolean = false) {
        doAsync {
            try {
                // Same flow as getData, differing only in sending the signed params through
                // mService.postData.
                val data = mService.postData(path, createSignParams((params?.toMutableMap() ?: mutableMapOf())))

                uiThread {
                    call?.invoke(data)
                }

                val builder = StringBuilder(path)

                if (!data.isCanceled && cacheAble && !params.isNullOrEmpty()) {
                    builder.append("?")
                    params.forEach {
                        builder.append("${it.key}=${it.value}")
                        builder.append("&")
                    }
                    builder.deleteCharAt(builder.lastIndex)
                }

                val url = builder.toString()

                if (!data.isCanceled && cacheAble){
                    GlobalScope.launch(Dispatchers.Default) {
                        // Same lookup as in getData: the row whose url column equals the key, or
                        // an empty CacheEntity when none is found.
                        val cache = NetConfig.appContext?.getCacheDatabase()?.use {
                            select("net_cache")
                                    .whereArgs("url={URL}", "URL" to url)
                                    .exec { parseOpt(classParser<CacheEntity>()) }
                        } ?: CacheEntity()

                        withContext(Dispatchers.Main) {
                            val response = cache.response
                            if(!data.isCanceled) {
                                gson.fromJson(response.replace("\"last_pg\":0", "\"last_pg\":1"), T::class.java)?.let { entity -> callBack?.let { it(entity.isCache(true) as T, "", data) } }
                            }
                        }
                    }
                }

                val response = data.execute()

                val json = response.body()?.string()

                val base = gson.fromJson(json, T::class.java)

                uiThread {
                    if (response.isSuccessful) {
                        if (base?.code == "200") {
                            callBack?.let { it(base.isCache(false) as T, "", data) }

                            if (cacheAble && json != null && url.isNotEmpty()) {
                                insertOrUpdate(url, json)
                            }
                        } else {
                            callBack?.let { it(null, base?.msg, data) }
                        }
                    } else {
                        Log.e(TAG, response.code().toString())
                        callBack?.let { it(null, response.code().toString(), data) }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message.toString())
                if (e.message != "Canceled"){
                    uiThread {
                        callBack?.let { it(null, "网络异常，${e.message}", null) }
                    }
                }
            }
        }
    }
}
