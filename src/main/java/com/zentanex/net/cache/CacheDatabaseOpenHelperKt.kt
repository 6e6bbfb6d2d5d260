/*
 * Table and column names shared by the DAO and the helper, plus the accessor for the shared
 * helper.
 */
package com.zentanex.net.cache

import android.content.Context

const val TABLE_NAME: String = "net_cache"

const val URL: String = "url"

const val RESPONSE: String = "response"

fun Context.getCacheDatabase(): CacheDatabaseOpenHelper = CacheDatabaseOpenHelper.getInstance(applicationContext)
