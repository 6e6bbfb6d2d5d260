/*
 * Stores json as the cached response for url in net_cache, one row per url. Inside a transaction
 * it counts the rows for url, inserts when there are none and otherwise updates the existing rows.
 * It runs on the calling thread, and nothing is written if no app context or cache database is
 * available.
 */
package com.zentanex.common.base

import com.zentanex.net.NetConfig
import com.zentanex.net.cache.CacheEntity
import com.zentanex.net.cache.getCacheDatabase
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.transaction
import org.jetbrains.anko.db.update

class CacheWriter(private val url: String, private val json: String) {


    fun write() {
        val data = CacheEntity(url, json)
        NetConfig.appContext?.also {
            val helper = it.getCacheDatabase()
            helper?.use {
                transaction {
                    select("net_cache").whereArgs("url={URL}", "URL" to data.url).exec {
                        if (count <= 0) {
                            insert("net_cache", "url" to data.url, "response" to data.response)
                        } else {
                            update("net_cache", "url" to data.url, "response" to data.response)
                                    .whereArgs("url={URL}", "URL" to data.url).exec()
                        }
                        // Closes the cursor from the count query once the insert or update is
                        // done.
                        close()
                    }
                }
            }
        }
    }
}
