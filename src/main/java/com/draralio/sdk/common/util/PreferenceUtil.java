/*
 * Static helpers over private SharedPreferences files opened through the application context from
 * BaseApp.get(). edit picks the typed put from the value's runtime class, and get picks the typed
 * getter from the default's class, so writer and reader must use the same type for a key.
 */
package com.draralio.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.draralio.tech.common.BaseApp;

/**
 * sdk 本地存储, 每个 table 是一个 SharedPreferences 文件; 值按类型存取(String, Boolean, Integer,
 * Long, Float)
 */
public class PreferenceUtil {

    private static SharedPreferences getSp(String table) {
        return BaseApp.get().getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor edit(String table, String key, Object value) {
        SharedPreferences.Editor editor = getSp(table).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double, is stored as its toString text; a null value is
            // written as a null String, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        return editor;
    }

    /**
     * 立即写入
     */
    public static void put(String table, String key, Object value) {
        // commit writes to disk on the calling thread, and its success result is ignored.
        edit(table, key, value).commit();
    }

    /**
     * 异步写入文件
     */
    public static void putAsy(String table, String key, Object value) {
        // apply updates memory at once and writes the file in the background.
        edit(table, key, value).apply();
    }

    /**
     * 按默认值的类型读取
     */
    @SuppressWarnings("unchecked")
    public static <V> V get(String table, String key, V defaultValue) {
        SharedPreferences sp = getSp(table);
        Object value;
        if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else {
            // Reading a key that was stored under a different type throws ClassCastException from
            // SharedPreferences.
            value = sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
        return (V) value;
    }
}
