/*
 * Opens a single shared SQLite database named "cache" at version 1 and creates the net_cache table
 * with url as its primary key. Schema upgrades go one version at a time, and each step runs the
 * SQL stored under its "old|new" key.
 */
package com.zentanex.net.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zentanex.common.utils.e
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable

class CacheDatabaseOpenHelper(context: Context) : ManagedSQLiteOpenHelper(context, "cache", null, 1) {

    var map: HashMap<String, String> = hashMapOf(
            "1|2" to ""
    )

    companion object {
        private var instance: CacheDatabaseOpenHelper? = null

        // Synchronized so that concurrent first calls build only one helper, which holds the
        // application context rather than the caller's.
        @Synchronized
        fun getInstance(ctx: Context): CacheDatabaseOpenHelper {
            if (instance == null) {
                instance = CacheDatabaseOpenHelper(ctx.applicationContext)
            }
            return instance!!
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.createTable(TABLE_NAME, true,
                URL to TEXT + PRIMARY_KEY,
                RESPONSE to TEXT)
    }

    /**
     * Going from 1 to 3 looks up "1|2" and then "2|3", and any step with no map entry is skipped.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        for (i in oldVersion until newVersion) {
            upgrade(db, i, i + 1)
        }
    }

    private fun upgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        val key = "$oldVersion|$newVersion"
        val sql = map[key]
        if (sql != null) {
            e("VideoDatabaseOpenHelper", "db update $key")
            db.execSQL(sql)
        }
    }
}
