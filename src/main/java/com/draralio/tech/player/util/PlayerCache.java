/*
 * Keeps a last-in-first-out stack of PlayData in CacheMemoryUtils under the PLAY_HISTORY key:
 * addData pushes, popVideo takes the newest, and each change writes the list back under the same
 * key.
 */
package com.draralio.tech.player.util;

import com.draralio.tech.player.entity.PlayData;

import java.util.ArrayList;

public class PlayerCache {

    public static boolean isEmpty(){
        return CacheMemoryUtils.getInstance().get(Constant.cacheKey.PLAY_HISTORY, new ArrayList<PlayData>()).size() == 0;
    }

    public static void addData(PlayData cache){
        ArrayList<PlayData> caches = CacheMemoryUtils.getInstance().get(Constant.cacheKey.PLAY_HISTORY, new ArrayList<PlayData>());
        caches.add(cache);

        CacheMemoryUtils.getInstance().put(Constant.cacheKey.PLAY_HISTORY, caches);
    }

    public static void deleteHistory(){
        CacheMemoryUtils.getInstance().remove(Constant.cacheKey.PLAY_HISTORY);
    }

    public static PlayData popVideo(){
        ArrayList<PlayData> caches = CacheMemoryUtils.getInstance().get(Constant.cacheKey.PLAY_HISTORY, new ArrayList<PlayData>());
        // On an empty stack get(-1) throws IndexOutOfBoundsException, so callers check isEmpty()
        // first.
        PlayData feedItem = caches.get(caches.size() - 1);
        caches.remove(caches.size() - 1);
        CacheMemoryUtils.getInstance().put(Constant.cacheKey.PLAY_HISTORY, caches);

        return feedItem;
    }
}
