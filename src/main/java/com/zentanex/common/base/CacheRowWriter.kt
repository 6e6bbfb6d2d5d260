/*
 * Writes one response into the net_cache table as the callback of a select. A cursor with no rows
 * leads to an insert; otherwise the row whose url matches is updated. The cursor is closed
 * afterwards in both cases.
 */
package com.zentanex.common.base

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zentanex.net.cache.CacheEntity
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.update

class CacheRowWriter(
    private val entity: CacheEntity,
    private val database: SQLiteDatabase
) : Function1<Cursor, Unit> {
    /**
     * 根据查询结果插入或更新缓存记录
     */
    override fun invoke(result: Cursor) {
        // 缓存记录不存在
        if (result.count <= 0) {
            database.insert(
                "net_cache",
                "url" to entity.url,
                "response" to entity.response
            )
        }
        // 缓存记录已存在
        else {
            // Both columns are rewritten, and url keeps the same value because it is also the
            // match condition.
            database.update(
                "net_cache",
                "url" to entity.url,
                "response" to entity.response
            ).whereArgs("url={URL}", "URL" to entity.url).exec()
        }

        // 释放cursor资源
        result.close()
    }
}
