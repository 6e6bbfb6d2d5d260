/*
 * Upserts one url/response pair into the net_cache table: writeCache wraps a CacheEntity in
 * CacheEntityWriter and passes it to the cache database's use block, whose invoke then inserts or
 * updates inside one transaction.
 */
package com.zentanex.common.base

import android.database.sqlite.SQLiteDatabase
import com.zentanex.net.NetConfig
import com.zentanex.net.cache.CacheEntity
import com.zentanex.net.cache.getCacheDatabase
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.transaction
import org.jetbrains.anko.db.update
import org.jetbrains.anko.db.whereArgs

class CacheEntityWriter(private val entity: CacheEntity) : (SQLiteDatabase) -> Unit {
    /**
     * Runs inside an Anko transaction, so the lookup and the write commit together or roll back
     * together on an exception.
     */
    override fun invoke(db: SQLiteDatabase) = db.transaction {
        db.select("net_cache")
                .whereArgs("url={URL}", "URL" to entity.url)
                .exec {
                    // An empty cursor means the url is new, so a row is inserted; otherwise every
                    // row matching the url gets the new response.
                    if (count <= 0) {
                        db.insert("net_cache", "url" to entity.url, "response" to entity.response)
                    } else {
                        db.update("net_cache", "url" to entity.url, "response" to entity.response)
                                .whereArgs("url={URL}", "URL" to entity.url)
                                .exec()
                    }
                    close()
                }
    }

}

// Stores the response for the given url in the cache database
fun writeCache(url: String, response: String) {
    // Without an app context or a cache database, nothing is written and no error is raised.
    val context = NetConfig.appContext ?: return
    context.getCacheDatabase()?.use(CacheEntityWriter(CacheEntity(url = url, response = response)))
}
