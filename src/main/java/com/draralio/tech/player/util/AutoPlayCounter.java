/*
 * Counts autoplayed items against the serial-play preference; callers bump count() after each
 * autoplay and ask canAutoPlay() before the next one.
 */
package com.draralio.tech.player.util;

import com.draralio.tech.common.util.Preference;
import com.draralio.tech.provider.preference.PreferenceItem;

/**
 * 自动播放计数，达到配置的连播条数后关闭自动播放
 */
public class AutoPlayCounter {
    private static int count = 0;

    public static boolean canAutoPlay(){
        int serialCount = Preference.instance().getInt(PreferenceItem.PREF_SERIAl_PLAY);

        if(count < serialCount)
            return true;

        // Reaching the cap clears the counter, so one refusal starts a fresh run: with a cap of 3
        // and three count() calls, the check fails once, and the next check passes.
        count = 0;
        return false;
    }

    public static void count(){
        count ++;
    }

    public static void reset(){
        count = 0;
    }

    public static int get(){
        return count;
    }
}
