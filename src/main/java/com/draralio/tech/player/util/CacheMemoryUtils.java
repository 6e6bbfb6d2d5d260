/*
 * One process-wide map reached through getInstance; each access locks that instance, and entries
 * never expire.
 */
package com.draralio.tech.player.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的内存缓存，按 key 存取任意对象
 */
public class CacheMemoryUtils {

    private static final CacheMemoryUtils INSTANCE = new CacheMemoryUtils();

    private final Map<String, Object> mCache = new HashMap<>();

    public static CacheMemoryUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        mCache.put(key, value);
    }

    /**
     * 没有缓存时返回 defaultValue
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key, T defaultValue) {
        Object value = mCache.get(key);
        // A stored null reads as absent; a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return value == null ? defaultValue : (T) value;
    }

    public synchronized void remove(String key) {
        mCache.remove(key);
    }
}
