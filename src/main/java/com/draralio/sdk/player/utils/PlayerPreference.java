/*
 * Stores the most recent short-video record and the time it was saved, in a single preferences
 * table. saveLastMedia always writes a fresh timestamp as well, so the two values stay together.
 * Writes use the asynchronous put; reads fall back to the given default.
 */
package com.draralio.sdk.player.utils;

import com.draralio.sdk.common.util.PreferenceUtil;

public class PlayerPreference {

    public static final String TABLE_NAME = "yl_sdk_"+ "Player";

    private static void putValue(String key, Object value) {
        PreferenceUtil.putAsy(TABLE_NAME, key, value);
    }

    public static <V> V get(String key, V defaultValue) {
        return PreferenceUtil.get(TABLE_NAME, key, defaultValue);
    }

    //最新的一条视频数据(小视频)
    public static String getLastMedia() {
        return get("little_last_media", "");
    }

    /**
     * 获取播放的时间
     */
    public static long getMediaTime() {
        // 0 means no time has been saved yet.
        return get("little_media_time", 0l);
    }

    /**
     * 保存最新的一个[单一视频实体]数据
     */
    public static void saveLastMedia(String media) {
        putValue("little_last_media", media);
        saveMediaTime();
    }

    /**
     * 保存播放的时间
     */
    public static void saveMediaTime() {
        putValue("little_media_time", System.currentTimeMillis());
    }

}
