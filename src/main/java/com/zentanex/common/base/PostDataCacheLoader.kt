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

class PostDataCacheLoader(
        private val url: String,
        private val holder: PostDataInlined,
        private val call: Call<*>
) {

    /**
     * Reads the cached response for url and delivers it on the main thread, flagged as cached.
     */
    suspend fun load() {
        val entity = NetConfig.appContext?.getCacheDatabase()?.use {
            select("net_cache")
                    .whereArgs("url={URL}", "URL" to url)
                    .exec { parseOpt(classParser<CacheEntity>()) }
        } ?: CacheEntity()
        withContext(Dispatchers.Main) {
            val text = entity.response
            // Checked on the main thread, so a call cancelled while the database read ran gets no
            // callback, and neither does an empty response when nothing is stored.
            if (!call.isCanceled && text.isNotEmpty()) {
                holder.callBack
                        ?.invoke(AbstractRest.gson
                                .fromJson(text.replace("\"last_pg\":0", "\"last_pg\":1"), BaseEntity::class.java)
                                .isCache(true), "", call)
            }
        }
    }
}
