/*
 * One eagerly built, app-wide player configuration reached through config(). It starts with no
 * player callback, a default theme colour and caching on.
 */
package com.draralio.sdk.player.ylplayer;

import android.graphics.Color;

import com.draralio.sdk.player.ylplayer.callback.OnPlayerCallBack;

/**
 * 播放器全局配置
 */
public class YLPlayerConfig {

    private static final YLPlayerConfig config = new YLPlayerConfig();

    private OnPlayerCallBack playerCallBack;
    /**
     * Parsed once, when the class loads.
     */
    private int themeColor = Color.parseColor("#FF4A4A");
    private boolean cacheEnable = true;

    public static YLPlayerConfig config() {
        return config;
    }

    public OnPlayerCallBack getPlayerCallBack() {
        return playerCallBack;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public boolean isCacheEnable() {
        return cacheEnable;
    }
}
