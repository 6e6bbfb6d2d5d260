/*
 * Looks up a cached response by url and, unless the Call was canceled, delivers it to callBack on
 * the main thread, flagged with isCache(true).
 */
package com.zentanex.common.base

import com.zentanex.net.AbstractRest
import com.zentanex.net.NetConfig
import com.zentanex.net.cache.CacheEntity
import com.zentanex.net.cache.getCacheDatabase
import com.zentanex.net.entity.BaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.whereArgs
import retrofit2.Call

suspend fun loadCache(url: String, callBack: ((BaseEntity?, String?, Call<*>?) -> Unit)?, call: Call<*>) {
    // Returns without calling back when there is no app context, no cache database, or no row for
    // the url.
    val cacheResult = NetConfig.appContext?.let { it.getCacheDatabase() }?.use {
        select("net_cache")
                .whereArgs("url={URL}", "URL" to url).parseOpt(classParser<CacheEntity>())
    } ?: return
    withContext(Dispatchers.Main) {
        // Every "last_pg":0 in the stored JSON is rewritten to "last_pg":1 before parsing.
        val response = cacheResult.response?.replace("\"last_pg\":0", "\"last_pg\":1")
        if (!call.isCanceled) {
            callBack?.invoke(AbstractRest.gson.fromJson(
                    response,
                    BaseEntity::class.java
            ).isCache(true), "", call)
        }
    }
}
