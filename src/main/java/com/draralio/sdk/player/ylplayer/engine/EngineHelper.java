/*
 * Holds playback settings as package-visible fields that code in the engine package reads and
 * writes directly. The only behaviour is clear(), which drops the video id and the view,
 * controller and callback references. It keeps coverId, radius, loop, page and style.
 */
package com.draralio.sdk.player.ylplayer.engine;

import android.view.ViewGroup;

import com.draralio.sdk.player.ylplayer.PlayerStyle;
import com.draralio.sdk.player.ylplayer.callback.OnPlayerCallBack;
import com.draralio.sdk.player.ylplayer.ui.IYLPlayerUI;

/**
 * 云引擎的本地数据，播放前同步到底层引擎
 */
class EngineHelper {

    String videoId;
    ViewGroup anchorView;
    int coverId;
    ViewGroup container;
    IYLPlayerUI controller;
    OnPlayerCallBack playerCallBack;
    int radius;
    boolean loop;
    String page = "";
    PlayerStyle style = PlayerStyle.STYLE_MATCH;

    void clear() {
        videoId = null;
        anchorView = null;
        container = null;
        controller = null;
        playerCallBack = null;
    }
}
