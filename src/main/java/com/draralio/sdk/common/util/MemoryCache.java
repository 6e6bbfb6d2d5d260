/*
 * Lazily created process singleton wrapping an LruCache of 100 entries, where each value counts as
 * one entry regardless of its size.
 */
package com.draralio.sdk.common.util;

import android.util.LruCache;

/**
 * 进程内缓存, 按 id 存放最近用到的数据(作者、视频), 最多 100 条
 */
public class MemoryCache {

    private static MemoryCache instance;

    private final LruCache<String, Object> cache = new LruCache<>(100);

    public static MemoryCache getInstance() {
        if (instance == null) {
            synchronized (MemoryCache.class) {
                if (instance == null)
                    instance = new MemoryCache();
            }
        }
        return instance;
    }

    private MemoryCache() {
    }

    public void put(String key, Object value) {
        // Null keys and values are dropped here, since LruCache rejects them.
        if (key == null || value == null) return;
        cache.put(key, value);
    }

    /**
     * 没有缓存或缓存的不是 clazz 类型时为 null
     */
    public <T> T get(String key, Class<T> clazz) {
        if (key == null) return null;
        Object value = cache.get(key);
        // isInstance is false for null, so a miss and a type mismatch both return null.
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }
}
