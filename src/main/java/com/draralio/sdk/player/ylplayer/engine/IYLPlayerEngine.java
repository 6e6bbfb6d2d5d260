/*
 * Extends the player contract with MediaInfo overloads: play with an anchor view, picture width
 * and an optional style, preloading, and the four check calls keyed by media entity rather than by
 * ID. setPage, videoLoop and withController are narrowed to return the engine, so chained calls
 * keep the engine methods.
 */
package com.draralio.sdk.player.ylplayer.engine;

import android.view.ViewGroup;

import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.player.ylplayer.PlayerStyle;
import com.draralio.sdk.player.ylplayer.ui.IYLPlayerUI;

public interface IYLPlayerEngine extends IYLPlayer {

    public MediaInfo getCurrentInfo();

    public IYLPlayerEngine play(MediaInfo mediaInfo, ViewGroup anchorView, int picWidth);
    public IYLPlayerEngine play(MediaInfo mediaInfo, ViewGroup anchorView, int picWidth, PlayerStyle style);

    public void prePlay(MediaInfo mediaInfo);
    public boolean checkPlay(MediaInfo mediaInfo);
    public boolean checkPause(MediaInfo mediaInfo);
    public boolean checkResume(MediaInfo mediaInfo);
    public boolean checkStop(MediaInfo mediaInfo);
    public IYLPlayerEngine setPage(String page);
    public IYLPlayerEngine videoLoop(boolean videoLoop);
    public IYLPlayerEngine withController(IYLPlayerUI iyLPlayerUI);
    public void lock();

}
