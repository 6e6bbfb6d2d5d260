/*
 * Receives the resolved address as a Play, or an error message.
 */
package com.draralio.sdk.player.ylplayer;

import com.draralio.sdk.data.entity.Play;

/**
 * 播放地址解析回调
 */
public interface PlayUrlCallBack {

    void onPlayUrl(Play play);

    void onError(String msg);
}
