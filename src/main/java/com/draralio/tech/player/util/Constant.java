/*
 * Holds shared int codes for layout modes, player states and an error. It also keeps a
 * process-wide LRU of play positions keyed by feed id.
 */
package com.draralio.tech.player.util;

import android.text.TextUtils;
import android.util.LruCache;

public class Constant {
    public final static int LAYOUT_LANDSCAPE = 1;
    public final static int LAYOUT_PORTRAIT = 2;
    public final static int LAYOUT_LITTILE = 3;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_PREPARED = 1;
    public final static int STATE_PLAYING = 2;
    public final static int STATE_PAUSED = 3;
    public final static int STATE_PLAYING_BUFFERING_START = 4;
    public final static int STATE_PLAYING_BUFFERING_END = 5;
    public final static int STATE_COMPLETE = 6;
    public final static int STATE_COMPLETE_WITHOUT_AUTOPLAY = 7;
    public final static int STATE_ERROR = 8;
    public final static int STATE_MOBILE = 9;

    public final static int ERROR_EMPTY_URL = 4001;

    /**
     * Evaluates to 86,400,000, which is one day when read as milliseconds.
     */
    public final static long MIN_ALLOW_USE_MOBILE = 24 * 60 * 60 * 1000;

    /**
     * Created lazily on the first save; until then lookups return 0 and removals do nothing.
     */
    private static LruCache<String,Long> mHistorys;

    public static void saveHistory(String feedId,long time){
        if(mHistorys == null){
            // Holds at most 100 entries, each counting as one, so saving a 101st feed evicts the
            // least recently used one.
            mHistorys = new LruCache<>(100);
        }

        if(TextUtils.isEmpty(feedId))
            return;

        mHistorys.put(feedId,time);
    }

    public static long getHistory(String feedId){
        // Both get calls count as access and mark the entry most recently used; a missing entry
        // falls through to 0.
        if(feedId != null && mHistorys != null && mHistorys.get(feedId) != null){
            return mHistorys.get(feedId);
        }

        return 0;
    }

    public static void removeHistory(String feedId){
        if(mHistorys != null && mHistorys.get(feedId) != null){
            mHistorys.remove(feedId);
        }
    }

    /**
     * Key strings for CacheMemoryUtils; PlayerCache stores its play-data stack under PLAY_HISTORY.
     */
    public class cacheKey {
        public static final String PLAY_HISTORY = "play_history";
    }
}
