/*
 * Describes what YLPlayerView should play. The view reads only getUrl; the other values travel
 * with the request for its owner.
 */
package com.draralio.sdk.player.ylplayer;

/**
 * 播放请求
 */
public interface PlayRequest {

    boolean cacheEnable();

    int getCoverID();

    String getCustomize1();

    String getCustomize2();

    String getCustomize3();

    String getProducer();

    float getStyle();

    String getTags();

    String getTitle();

    String getUrl();

    String getVideoID();
}
