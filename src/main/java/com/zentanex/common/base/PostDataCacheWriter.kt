/*
 * Uses the cursor's row count to decide whether the owner's url already has a net_cache row. It
 * inserts a new url and response row when there is none, and otherwise updates the matching row.
 */
package com.zentanex.common.base

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.update

class PostDataCacheWriter(
        private val step: PostDataStep,
        private val db: SQLiteDatabase
) : (Cursor) -> Unit {

    override fun invoke(it: Cursor) {
        if (it.count <= 0) {
            db.insert("net_cache", "url" to step.owner.entity.url, "response" to step.owner.entity.response)
        } else {
            db.update("net_cache", "url" to step.owner.entity.url, "response" to step.owner.entity.response)
                    .whereArgs("url={URL}", "URL" to step.owner.entity.url)
                    .exec()
        }
        // The cursor is closed here, so the caller must not read from it afterward.
        it.close()
    }
}
