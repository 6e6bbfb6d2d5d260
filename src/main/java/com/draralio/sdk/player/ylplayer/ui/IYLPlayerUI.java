/*
 * Contract for the view layer the engine drives. The engine builds or fetches its view when
 * attaching to an anchor and resets it before each play. It pushes buffering, state, progress,
 * volume, speed and full-screen changes to it, and binds or unbinds it through playerEngine.
 */
package com.draralio.sdk.player.ylplayer.ui;

import android.view.View;
import android.view.ViewGroup;

import com.draralio.sdk.player.ylplayer.PlayerState;
import com.draralio.sdk.player.ylplayer.engine.IYLPlayerEngine;
import com.draralio.sdk.reprotlib.body.player.PlayData;

/**
 * 播放器 UI 控制层
 */
public interface IYLPlayerUI {

    View createView(ViewGroup parent);

    View getView();

    /**
     * 控制层根布局的 id
     */
    int getRootID();

    IYLPlayerUI itemUI(IYLPlayerUI itemUI);

    void hide();

    void show();

    void showBuffer();

    void hideBuffer();

    void onFull();

    void onExitFull();

    IYLPlayerUI playerEngine(IYLPlayerEngine engine);

    void onPlayStateChange(PlayData playData, PlayerState from, PlayerState to);

    void onProgress(PlayData playData);

    void setSeekBarPaddingBottom(int paddingPx);

    void onSpeedChange(float speed);

    void onVolumeChange(int currentVolume, int maxVolume);

    void resetUI();
}
