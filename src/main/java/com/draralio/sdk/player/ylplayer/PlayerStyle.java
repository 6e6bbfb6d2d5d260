/*
 * YLPlayerView divides the width by value, so only STYLE_16_9 fixes the height.
 */
package com.draralio.sdk.player.ylplayer;

/**
 * 画面比例；value 为宽高比，0 表示填满容器
 */
public enum PlayerStyle {

    STYLE_MATCH(0f),
    STYLE_16_9(16f / 9f);

    public final float value;

    PlayerStyle(float value) {
        this.value = value;
    }
}
