/*
 * Reads the cached response for a request key and delivers it to the callback as a cache-flagged
 * BaseEntity, so callers can show data before the live reply arrives. The database query runs in
 * the caller's dispatcher, and only parsing and the callback run on Main.
 */
package com.zentanex.common.base

import com.zentanex.net.AbstractRest
import com.zentanex.net.NetConfig
import com.zentanex.net.cache.CacheEntity
import com.zentanex.net.cache.getCacheDatabase
import com.zentanex.net.entity.BaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import retrofit2.Call

suspend fun loadCachedResponse(
    cacheKey: String,
    callBack: ((entity: BaseEntity?, msg: String, call: Call<ResponseBody>?) -> Unit)?,
    call: Call<ResponseBody>
) {
    // This default stays in place when there is no context or database, or when no row matches;
    // its empty response is then not delivered.
    var entity: CacheEntity = CacheEntity()
    NetConfig.appContext?.run {
        getCacheDatabase()?.use {
            entity = select("net_cache") // 查询缓存信息
                .whereArgs("url={URL}", "URL" to cacheKey)
                .parseOpt(classParser<CacheEntity>()) ?: entity
        }
    }

    withContext(Dispatchers.Main) {
        val responseBody = entity.response

        // Delivery is skipped if the call was cancelled while the cache was being read, so a
        // cancelled request gets no stale data.
        if (!call.isCanceled && responseBody.isNotEmpty()) {
            callBack?.let {
                // Before parsing, the exact text "last_pg":0 becomes "last_pg":1; a spaced form
                // such as "last_pg": 0 is left unchanged.
                it.invoke(
                    AbstractRest.gson.fromJson(
                        responseBody.replace("\"last_pg\":0", "\"last_pg\":1"),
                        BaseEntity::class.java
                    ).isCache(true), "", call
                )
            }
        }
    }
}
