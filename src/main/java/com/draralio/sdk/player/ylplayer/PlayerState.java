/*
 * YLPlayerView compares value to treat PREPARED through COMPLETE as playable, so ERROR and
 * RELEASE, which lie above STOP, fall outside that range.
 */
package com.draralio.sdk.player.ylplayer;

/**
 * 播放器状态；value 按播放流程递增，RESET 与 STOP 之间为播放中的各阶段
 */
public enum PlayerState {

    RESET(0),
    PREPARING(1),
    PREPARED(2),
    PLAYING(3),
    PAUSE(4),
    COMPLETE(5),
    STOP(6),
    ERROR(7),
    RELEASE(8);

    public final int value;

    PlayerState(int value) {
        this.value = value;
    }
}
