/*
 * Runs a signed POST synchronously inside an Anko async block and reports every outcome on the UI
 * thread. When caching is on, it first builds a key from the path and the unsigned params and
 * starts loadCachedResponse, so the callback may fire with cached data before the live result. A
 * successful reply with code "200" is then stored through CacheRowWriter inside a transaction. The
 * Call is handed to onCall early so that callers can cancel it.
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

class PostDataRequest(
    private val rest: CommonRest,
    private val path: String,
    private val params: Map<String, String>?,
    private val onCall: ((Call<ResponseBody>) -> Unit)?,
    private val cacheAble: Boolean,
    private val callBack: ((entity: BaseEntity?, msg: String, call: Call<ResponseBody>?) -> Unit)?
) : Function1<AnkoAsyncContext<CommonRest>, Unit> {
    override fun invoke(it: AnkoAsyncContext<CommonRest>) {
        try {
            val mService = CommonRest.mService

            // 执行网络请求
            val call = mService.postData(path, rest.createSignParams(params?.toMutableMap() ?: mutableMapOf()))

            // 返回请求Call（用于取消接口请求）
            it.uiThread {
                // This is posted to the UI thread, so the caller may receive the Call after
                // execute has already started.
                onCall?.invoke(call)
            }

            // 获取请求url
            val tempBuilder = StringBuilder(path)

            if (!call.isCanceled && cacheAble) {
                if (params != null && params.isNotEmpty()) {
                    tempBuilder.append("?")
                    for ((key, value) in params) {
                        // The key uses the unsigned params in map order. For example, path "list"
                        // with {page=1, size=10} gives "list?page=1&size=10".
                        tempBuilder.append(key + "=" + value)
                        tempBuilder.append("&")
                    }
                    tempBuilder.deleteCharAt(tempBuilder.lastIndex) // 删除最后一个多余的 & 符号
                }

                val cacheKey = tempBuilder.toString()

                // 读取本地缓存数据
                GlobalScope.launch(Dispatchers.Default) {
                    loadCachedResponse(cacheKey, callBack, call)
                }
            }

            // 发送请求
            val res = call.execute()

            val responseBody = res.body()?.string()

            // A null or empty body parses to null, which is reported as a failure below.
            val entity: BaseEntity? = AbstractRest.gson.fromJson(responseBody, BaseEntity::class.java)

            it.uiThread {
                if (res.isSuccessful) {
                    if (entity != null && entity.code == "200") {
                        callBack?.invoke(entity.isCache(false), "", call)

                        // The cache key comes from tempBuilder, which holds only the path unless
                        // caching was on and the call was not cancelled when the key was built.
                        if (cacheAble && responseBody != null) {
                            val temp: String = tempBuilder.toString()

                            if (temp.isNotEmpty()) {
                                // 开始缓存响应数据到本地数据库
                                GlobalScope.launch(Dispatchers.Default) {
                                    val cacheEntry = CacheEntity(temp, responseBody)

                                    NetConfig.appContext?.getCacheDatabase()?.use {
                                        // Select and write share one transaction, so the existence
                                        // check and the insert or update happen together.
                                        transaction {
                                            select("net_cache")
                                                .whereArgs("url={URL}", "URL" to cacheEntry.url)
                                                .exec(CacheRowWriter(cacheEntry, this))
                                        }
                                    }
                                }
                            }
                        }
                    } else
                        callBack?.invoke(null, entity?.msg ?: "", call)
                } else {
                    // A non-2xx HTTP status is passed on as the message text, for example "500".
                    Log.e(rest.TAG, res.code().toString())
                    callBack?.invoke(null, res.code().toString(), call)
                }
            }
        } catch (err: Exception) {
            Log.e(rest.TAG, err.message.toString())
            // Cancellation is recognised only by the exact message "Canceled". Any other exception
            // is reported with a null Call.
            if (err.message != "Canceled") // 主动取消请求不当作网络异常处理
                it.uiThread { callBack?.invoke(null, "网络异常，${err.message}", null) }
        }
    }
}
