/*
 * Keeps one cached response string per URL in the net_cache table and runs every database call on
 * a background coroutine. insertOrUpdate looks the URL up, then inserts or updates the row inside
 * one transaction. getCache reads the row and hands its response back on the main thread, and
 * clearNetCache deletes all rows. All three do nothing when NetConfig.appContext is null.
 */
package com.zentanex.net.cache

import com.zentanex.net.NetConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.transaction
import org.jetbrains.anko.db.update

/**
 * An empty URL is dropped, and the write is launched without waiting, so callers get no completion
 * signal.
 */
fun insertOrUpdate(url: String, json: String) {
    if (url.isEmpty()) {
        return
    }
    val cacheEntity = CacheEntity(url, json)
    GlobalScope.launch(Dispatchers.Default) {
        NetConfig.appContext?.getCacheDatabase()?.use {
            transaction {
                // "{$URL}" becomes "{url}", the placeholder that whereArgs fills from the URL
                // pair.
                select("net_cache").whereArgs("url={$URL}", URL to cacheEntity.url).exec {
                    if (count <= 0) {
                        //插入数据
                        insert("net_cache", URL to cacheEntity.url, RESPONSE to cacheEntity.response)
                    } else {
                        update("net_cache", URL to cacheEntity.url, RESPONSE to cacheEntity.response).whereArgs("url={$URL}", URL to cacheEntity.url).exec()

                    }
                    close()
                }
            }
        }
    }
}

/**
 * The callback always runs on the main thread and gets an empty string when there is no row or no
 * context.
 */
fun getCache(url: String, cacheBack: (String) -> Unit) {
    GlobalScope.launch(Dispatchers.Default) {
        var cacheEntity = CacheEntity()
        NetConfig.appContext?.getCacheDatabase()?.use {
            val parser = classParser<CacheEntity>()
            // A missing row keeps the empty default entity
            this.select("net_cache")
                    .whereArgs("url={$URL}", URL to url)
                    .exec { parseOpt(parser) }?.let {
                        cacheEntity = it
                    }
        }
        withContext(Dispatchers.Main) {
            cacheBack(cacheEntity.response)
        }
    }
}

fun clearNetCache() {
    GlobalScope.launch(Dispatchers.Default) {
        NetConfig.appContext?.getCacheDatabase()?.use {
            execSQL("DELETE FROM $TABLE_NAME")
        }
    }
}
