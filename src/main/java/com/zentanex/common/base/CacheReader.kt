/*
 * Looks up the cached response stored for url in the net_cache table. It delivers that response to
 * callBack on the main thread, parsed as a BaseEntity marked with isCache(true), together with an
 * empty message and the given call.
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
import retrofit2.Call

class CacheReader(private val url: String, private val callBack: ((BaseEntity, String, Call<*>) -> Unit)?, private val call: Call<*>) {


    suspend fun read() {
        var data: CacheEntity? = CacheEntity()
        val context = NetConfig.appContext
        context?.also {
            val helper = it.getCacheDatabase()
            helper?.use {
                // parseOpt yields null when no row matches url, and read then delivers nothing.
                data = select("net_cache").whereArgs("url={URL}", "URL" to url).parseOpt(classParser<CacheEntity>())
            }
        }

        withContext(Dispatchers.Main) {
            val result = data?.response ?: return@withContext
            // A call cancelled while the query ran gets no cached data.
            if (call.isCanceled) return@withContext
            callBack?.let {
                it(
                        AbstractRest.gson
                                .fromJson(result.replace("\"last_pg\":0", "\"last_pg\":1"), BaseEntity::class.java)
                                .isCache(true), "", call)
            }
        }
    }
}
