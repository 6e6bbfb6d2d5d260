/*
 * Context extensions that read and write one private SharedPreferences file, named by
 * PreferenceConfig.PREFERENCE_NAME, using each PreferenceKey's name as the key. put picks the
 * typed setter from the runtime type of value, and get picks the typed getter from the type of
 * defaultValue.
 */
package com.draralio.captainamerican

import android.content.Context
import android.content.SharedPreferences

/**
 * 本地简单存储对应的扩展函数类
 *
 */

fun Context.getPreference(): SharedPreferences {
    return this.getSharedPreferences(PreferenceConfig.PREFERENCE_NAME.name, Context.MODE_PRIVATE)
}

/**
 * 存储本地简单存储数据
 */
fun Context.put(key: PreferenceKey, value: Any) {
    val preferences = this.getSharedPreferences(PreferenceConfig.PREFERENCE_NAME.name, Context.MODE_PRIVATE)
    val editor = preferences.edit()
    // Values of any other type match no branch, so nothing is stored, although apply still runs.
    when (value) {
        is String -> editor.putString(key.name, value)
        is Long -> editor.putLong(key.name, value)
        is Int -> editor.putInt(key.name, value)
        is Boolean -> editor.putBoolean(key.name, value)
        is Float -> editor.putFloat(key.name, value)
    }
    // apply updates memory immediately and writes to disk asynchronously, reporting no failure.
    editor.apply()
}

/**
 * 取出本地简单存储数据
 */
fun <T> Context.get(key: PreferenceKey, defaultValue: T): T {
    val preferences = this.getSharedPreferences(PreferenceConfig.PREFERENCE_NAME.name, Context.MODE_PRIVATE)
    var result: T = defaultValue
    // A null default or an unsupported type returns defaultValue unchanged. A key stored under a
    // different type makes the typed getter throw ClassCastException.
    when (defaultValue) {
        is String -> {
            result = preferences.getString(key.name, defaultValue) as T
        }
        is Long -> {
            result = preferences.getLong(key.name, defaultValue) as T
        }
        is Int -> {
            result = preferences.getInt(key.name, defaultValue) as T
        }
        is Boolean -> {
            result = preferences.getBoolean(key.name, defaultValue) as T
        }
        is Float -> {
            result = preferences.getFloat(key.name, defaultValue) as T
        }
    }
    return result
}
