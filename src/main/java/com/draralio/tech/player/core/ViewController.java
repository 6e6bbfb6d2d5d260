/*
 * Declares the contract that every player overlay controller implements: init with a parent view
 * first, then take data, a message controller, layout and player state codes, speed and award
 * values, show, hide and query the controls, and reset.
 */
package com.draralio.tech.player.core;

import android.view.ViewGroup;

import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.message.IMessageController;

/**
 * ViewController
 * 管理loading  playPause  bufferingController
 */
abstract class ViewController {
    public abstract void init(ViewGroup parent);
    public abstract void setData(PlayData data);
    public abstract void setLayoutState(int state);
    public abstract void setPlayerState(int state);
    public abstract void setMessageController(IMessageController messageController);
    public abstract void showController();
    public abstract void hideController();
    public abstract boolean isShowingController();
    public abstract void setSpeed(float speed);
    public abstract float getSpeed();
    public abstract void reset();
    public abstract void showAward(int award);
}
